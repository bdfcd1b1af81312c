package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bbpos.emvswipe.EmvSwipeController;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.swiper.SwiperReaderActivity;
import com.vallanor.impay.ui.yjqb.R;

import java.util.Hashtable;

/**
 * 刷卡器自助检测,也是音频(耳机孔)刷卡器的刷卡页面(swiper_mode 0)。
 * 没有 payInfo 时:选择刷卡器类型(存为 swiper_mode),检测音频刷卡器并记下它的 KSN;
 * 从终端收款打开(type=1)时检测成功即返回。有 payInfo 时:用音频刷卡器刷卡,做 payInfo 要做的事。
 */
public class SelfCheckSwiperActivity extends SwiperReaderActivity implements CMySwiperStateListener {

	/** 选中的蓝牙刷卡器是否为 M361(带打印) */
	public static boolean isM361 = false;
	/** 蓝牙搜索时按名称找的刷卡器 */
	public static final String[] M360_DEVICE_NAMES = { "M360" };
	public static final String[] M361_DEVICE_NAMES = { "M361" };
	/** 检测到的音频刷卡器的 KSN */
	public static String device_ksn = "";

	private static final String[] SWIPER_NAMES = { "音频刷卡器", "M360蓝牙刷卡器", "M361蓝牙打印刷卡器", "蓝牙刷卡器",
			"艾创蓝牙刷卡器", "M188蓝牙刷卡器", "V50蓝牙刷卡器" };
	private static final int[] SWIPER_MODES = { 0, 3006, 3011, 3007, 3008, 3009, 3010 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initReaderView(R.string.reader_title_self_check);
		if (checkOnly) {
			lv_reader.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, SWIPER_NAMES));
			lv_reader.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			int mode = mSettings.getInt("swiper_mode", 0);
			for (int i = 0; i < SWIPER_MODES.length; i++) {
				if (SWIPER_MODES[i] == mode) {
					lv_reader.setItemChecked(i, true);
				}
			}
			lv_reader.setOnItemClickListener((parent, view, position, id) -> {
				mSettings.edit().putInt("swiper_mode", SWIPER_MODES[position]).commit();
				isM361 = SWIPER_MODES[position] == 3011;
				tv_state.setText(getString(R.string.reader_chosen) + SWIPER_NAMES[position]);
			});
			btn_start.setText(R.string.reader_check);
		} else {
			lv_reader.setVisibility(View.GONE);
			btn_start.setText(R.string.reader_start_swipe);
		}
		btn_start.setOnClickListener(v -> {
			if (!HeadsetPlugReceiver.isCheckDevice) {
				tv_state.setText(R.string.reader_plug_in);
			} else {
				tv_state.setText(R.string.reader_checking);
				MyBaseEmvswipeLister.emvSwipeController.startAudio();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(), this);
	}

	@Override
	public void onDevicePlugged() {
		if (checkOnly) {
			MyBaseEmvswipeLister.emvSwipeController.getKsn();
		} else if ("BankCardNum".equals(payInfo.getDoAction())) {
			MyBaseEmvswipeLister.emvSwipeController.getEmvCardNumber();
		} else {
			MyBaseEmvswipeLister.emvSwipeController.checkCard();
		}
	}

	@Override
	public void onNoDeviceDetected() {
		tv_state.setText(R.string.reader_not_found);
	}

	@Override
	public void onReturnKsn(Hashtable<String, String> ksnData) {
		device_ksn = ksnData.get("ksn");
		mSettings.edit().putInt("swiper_mode", 0).commit();
		tv_state.setText(getString(R.string.reader_check_ok) + device_ksn);
		if (getIntent().getIntExtra("type", 0) == 1) {
			finish();
		}
	}

	@Override
	public void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode) {
		tv_state.setText(R.string.reader_swipe);
	}

	@Override
	public void onReturnEmvCardNumber(String cardNumber) {
		onCardNumber(cardNumber);
	}

	@Override
	public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult result, Hashtable<String, String> decodeData) {
		if (result == EmvSwipeController.CheckCardResult.MCR) {
			onCardRead(decodeData);
		} else {
			tv_state.setText(R.string.bad_swipe);
		}
	}

	@Override
	public void onError(EmvSwipeController.Error errorState, String errorMessage) {
		tv_state.setText(getString(R.string.reader_error) + errorMessage);
	}
}
