/*
 * Stand-in for the closed BBPOS WisePad SDK (com.bbpos.wisepad.WisePadController), the Bluetooth
 * mPOS card reader (M360/M361/M188). Only the members the app calls. Written from the app's calls.
 *
 * A card reader is a device; this stand-in plays one reader. Its data comes from system properties:
 *   reader.ksn     the reader's KSN; unset means no reader is found (a scan times out)
 *   reader.pan     the card number of the card swiped; unset means the swipe fails (BAD_SWIPE)
 *   reader.expiry  the card's expiry (YYMM)
 *   reader.track2  the card's track-2 data
 * A swiped card is reported with maskedPAN, expiryDate, ksn and finalMessage, the data block the
 * reader hands to the server: "ksn|pan|expiry|track2". The stand-in reads stripe cards only, so no
 * chip (ICC) flow or TLV data is ever reported. Callbacks arrive on the main looper, as from the device.
 * The reader found is BluetoothAdapter.getRemoteDevice("00:11:22:33:44:55"); its name is whatever the
 * Bluetooth stack knows (under Robolectric a test sets it with ShadowBluetoothDevice.setName).
 */
package com.bbpos.wisepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class WisePadController {

	public enum Error { CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE,
		INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR,
		FAIL_TO_START_BTV2, FAIL_TO_START_BTV4, FAIL_TO_START_AUDIO, INVALID_FUNCTION_IN_CURRENT_MODE,
		COMM_LINK_UNINITIALIZED, BTV2_ALREADY_STARTED, BTV4_ALREADY_STARTED, BTV4_NOT_SUPPORTED }
	public enum BatteryStatus { LOW }
	public enum CheckCardMode { SWIPE_OR_INSERT }
	public enum CheckCardResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, TRACK2_ONLY, USE_ICC_CARD }
	public enum TransactionType { GOODS, INQUIRY }
	public enum CurrencyCharacter { YUAN }
	public enum EmvOption { START }
	public enum TransactionResult { APPROVED, TERMINATED, DECLINED, CANCEL }
	public enum DisplayText { }
	public enum PrintResult { SUCCESS }

	/** The callbacks this reader sends. */
	public interface WisePadStateChangedListener {
		void onReturnScanResults(List<BluetoothDevice> devices);
		void onScanTimeout();
		void onConnected(BluetoothDevice device);
		void onError(Error error, String message);
		void onWaitingForCard();
		void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData);
		void onReturnMagStripeCardNumber(CheckCardResult result, String cardNumber);
		void onReturnAmountConfirmResult(boolean isSuccess);
		void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data);
		void onRequestPrintData(int index, boolean isReprint);
		void onReturnPrintResult(PrintResult result);
		void onWaitingReprintOrPrintNext();
	}

	/** The stand-in reader's Bluetooth address. */
	private static final String READER_ADDRESS = "00:11:22:33:44:55";

	private final WisePadStateChangedListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothDevice connected;
	private int printCount;
	private int printed;

	public WisePadController(Context context, WisePadStateChangedListener listener) {
		this.listener = listener;
	}

	/** Reports the one reader in range, or a timeout when there is none. Names are not filtered. */
	public void startScan(String[] deviceNames, int timeout) {
		main.post(() -> {
			if (System.getProperty("reader.ksn") == null) {
				listener.onScanTimeout();
			} else {
				listener.onReturnScanResults(Collections.singletonList(
						BluetoothAdapter.getDefaultAdapter().getRemoteDevice(READER_ADDRESS)));
			}
		});
	}

	public void stopScan() {
	}

	public void connect(BluetoothDevice device) {
		main.post(() -> {
			if (System.getProperty("reader.ksn") == null) {
				listener.onError(Error.COMM_ERROR, "no reader");
			} else {
				connected = device;
				listener.onConnected(device);
			}
		});
	}

	/** Reads the card number of a swiped card. */
	public void getMagStripeCardNumber() {
		if (notConnected()) return;
		final String pan = System.getProperty("reader.pan");
		main.post(() -> listener.onReturnMagStripeCardNumber(pan == null ? CheckCardResult.BAD_SWIPE : CheckCardResult.MCR, pan));
	}

	/** Waits for a card, then reports the swiped card's data or a bad swipe. */
	public void checkCard(Hashtable<String, Object> data) {
		if (notConnected()) return;
		main.post(() -> {
			listener.onWaitingForCard();
			Hashtable<String, String> card = readCard();
			listener.onReturnCheckCardResult(card == null ? CheckCardResult.BAD_SWIPE : CheckCardResult.MCR, card);
		});
	}

	/** The stand-in reads no chip, so an EMV transaction ends at once. */
	public void startEmv(Hashtable<String, Object> data) {
		main.post(() -> listener.onReturnTransactionResult(TransactionResult.TERMINATED, new Hashtable<String, String>()));
	}

	/** The amount is shown on the reader and the cardholder confirms it. */
	public void setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType type,
			CurrencyCharacter[] currencyCharacters) {
		if (notConnected()) return;
		main.post(() -> listener.onReturnAmountConfirmResult(true));
	}

	/** A null result tells the reader that online processing failed. */
	public void sendOnlineProcessResult(String tlv) {
		main.post(() -> listener.onReturnTransactionResult(tlv == null ? TransactionResult.DECLINED
				: TransactionResult.APPROVED, new Hashtable<String, String>()));
	}

	public void sendFinalConfirmResult(boolean isConfirmed) {
	}

	public void selectApplication(int index) {
	}

	public void sendTerminalTime(String terminalTime) {
	}

	public void startPrinting(int numOfData, int timeout) {
		printCount = numOfData;
		printed = 0;
		main.post(() -> listener.onRequestPrintData(0, false));
	}

	public void sendPrintData(byte[] data) {
		printed++;
		main.post(() -> {
			if (printed < printCount) {
				listener.onRequestPrintData(printed, false);
			} else {
				listener.onReturnPrintResult(PrintResult.SUCCESS);
				listener.onWaitingReprintOrPrintNext();
			}
		});
	}

	public void cancelSetAmount() {
	}

	public void cancelCheckCard() {
	}

	public void cancelPinEntry() {
	}

	/** The stand-in sends no TLV data, so there is nothing to decode. */
	public static Hashtable<String, String> decodeTlv(String tlv) {
		return new Hashtable<String, String>();
	}

	private boolean notConnected() {
		if (connected != null) return false;
		main.post(() -> listener.onError(Error.COMM_LINK_UNINITIALIZED, "reader not connected"));
		return true;
	}

	/** The swiped card's data from the system properties, or null when no card reads (shared with the audio reader stand-in). */
	public static Hashtable<String, String> readCard() {
		String pan = System.getProperty("reader.pan");
		if (pan == null) return null;
		String ksn = System.getProperty("reader.ksn", "");
		String expiry = System.getProperty("reader.expiry", "");
		String track2 = System.getProperty("reader.track2", "");
		Hashtable<String, String> card = new Hashtable<String, String>();
		card.put("maskedPAN", pan.length() > 10 ? pan.substring(0, 6) + "*".repeat(pan.length() - 10) + pan.substring(pan.length() - 4) : pan);
		card.put("expiryDate", expiry);
		card.put("ksn", ksn);
		card.put("finalMessage", ksn + "|" + pan + "|" + expiry + "|" + track2);
		return card;
	}
}
