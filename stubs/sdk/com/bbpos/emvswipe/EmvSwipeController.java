/*
 * Stand-in for the closed BBPOS EMV Swipe SDK (com.bbpos.emvswipe.EmvSwipeController), the card reader
 * that plugs into the headset jack. Only the members the app calls. Written from the app's calls.
 *
 * It plays the same reader as the WisePad stand-in, from the same system properties: reader.ksn (unset
 * means no reader is detected), reader.pan / reader.expiry / reader.track2 (the swiped card; no
 * reader.pan means a bad swipe), and reader.audio_profile: the audio settings that auto-config finds
 * for this phone (unset means the reader's default settings fit). Callbacks arrive on the main looper.
 */
package com.bbpos.emvswipe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bbpos.wisepad.WisePadController;

import java.util.Hashtable;

public class EmvSwipeController {

	public enum Error { FAIL_TO_START_AUDIO, COMM_LINK_UNINITIALIZED }
	public enum DisplayText { }
	public enum CheckCardResult { BAD_SWIPE, MCR }
	public enum TransactionResult { }
	public enum CheckCardMode { SWIPE }
	public enum StartEmvResult { }
	public enum NfcDataExchangeStatus { }
	public enum TerminalSettingStatus { }
	public enum AutoConfigError { }
	public enum BatteryStatus { }

	/** The callbacks this reader sends. */
	public interface EmvSwipeControllerListener {
		void onDevicePlugged();
		void onNoDeviceDetected();
		void onError(Error error, String message);
		void onReturnKsn(Hashtable<String, String> ksnData);
		void onWaitingForCard(CheckCardMode mode);
		void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData);
		void onReturnEmvCardNumber(String cardNumber);
		void onAutoConfigProgressUpdate(double percentage);
		void onAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings);
	}

	private final EmvSwipeControllerListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean started;

	public EmvSwipeController(Context context, EmvSwipeControllerListener listener) {
		this.listener = listener;
	}

	/** Starts talking to the reader through the headset jack. */
	public void startAudio() {
		started = present();
		main.post(() -> {
			if (started) listener.onDevicePlugged();
			else listener.onNoDeviceDetected();
		});
	}

	public void stopAudio() {
		started = false;
	}

	public void resetEmvSwipeController() {
		started = false;
	}

	public void getKsn() {
		if (notStarted()) return;
		Hashtable<String, String> ksn = new Hashtable<String, String>();
		ksn.put("ksn", System.getProperty("reader.ksn"));
		main.post(() -> listener.onReturnKsn(ksn));
	}

	/** Waits for a card, then reports the swiped card's data or a bad swipe. */
	public void checkCard() {
		if (notStarted()) return;
		main.post(() -> {
			listener.onWaitingForCard(CheckCardMode.SWIPE);
			Hashtable<String, String> card = WisePadController.readCard();
			listener.onReturnCheckCardResult(card == null ? CheckCardResult.BAD_SWIPE : CheckCardResult.MCR, card);
		});
	}

	/** Reads the card number of a swiped card; a bad swipe is reported as a check-card result. */
	public void getEmvCardNumber() {
		if (notStarted()) return;
		final String pan = System.getProperty("reader.pan");
		main.post(() -> {
			if (pan == null) listener.onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, null);
			else listener.onReturnEmvCardNumber(pan);
		});
	}

	/** Tries the audio settings on the reader and reports the ones that work for this phone. */
	public void startAutoConfig() {
		if (!present()) {
			main.post(() -> listener.onError(Error.FAIL_TO_START_AUDIO, "no reader"));
			return;
		}
		final String profile = System.getProperty("reader.audio_profile");
		main.post(() -> {
			listener.onAutoConfigProgressUpdate(50);
			listener.onAutoConfigProgressUpdate(100);
			listener.onAutoConfigCompleted(profile == null, profile);
		});
	}

	private static boolean present() {
		return System.getProperty("reader.ksn") != null;
	}

	private boolean notStarted() {
		if (started) return false;
		main.post(() -> listener.onError(Error.COMM_LINK_UNINITIALIZED, "reader not started"));
		return true;
	}
}
