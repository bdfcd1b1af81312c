/*
 * Captures a handwritten signature and submits the card payment carried in the incoming payInfo,
 * with the signature attached as a Base64 PNG. SignView records touches into one Path. The OK
 * button refuses an empty path, renders the path to PNG, keeps the bytes in signBytes and queues
 * the request fields before startAction. handleResult checks the result code itself, fills
 * payInfo's slip fields from the JSON print info, opens the sales slip and returns the same
 * signature bytes to the caller.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 持卡人签名：刷卡页读到卡后带 payInfo（卡号、密码、订单）进入，签名后提交 JFPalCardPay（附签名图片 signPic）。
 * 成功时打开签购单 ShowSalesSlipActivity，并以 151 返回（from_handsign、handsign_bitmap、dev_print_info）；失败以 152 返回。
 * cityLocationInfo 是应用启动时设置、定位后更新的当前位置，酒店查询等页面共用。
 */
public class HandSignActivity extends BaseActivity {

	/**
	 * Static, so the value is shared across the process and outlives this activity; nothing in
	 * this class reads or writes it.
	 */
	public static LocationInfo cityLocationInfo;

	private SignView signView;
	/**
	 * Set when OK is pressed and the request is sent; handleResult reuses these same bytes for the
	 * slip and for the returned data.
	 */
	private byte[] signBytes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hand_sign);
		initTitle(R.string.title_hand_sign);
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		initNetwork();
		((TextView) findViewById(R.id.tv_sign_amount)).setText(MessageFormat.format(
				getResources().getString(R.string.text_confirm_amount), payInfo.getTransactAmount()));
		signView = new SignView(this);
		((LinearLayout) findViewById(R.id.ll_sign)).addView(signView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
		findViewById(R.id.btn_sign_clear).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				signView.clear();
			}
		});
		findViewById(R.id.btn_sign_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (signView.path.isEmpty()) {
					showToast(getResources().getString(R.string.msg_sign_empty));
					return;
				}
				signBytes = signView.toPng();
				payInfo.setDoAction("JFPalCardPay");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("cardInfo", payInfo.getCardNum());
				AddHashMap("cardPassword", payInfo.getCardPwd());
				AddHashMap("merchantId", payInfo.getMerchantId());
				AddHashMap("productId", payInfo.getProductId());
				AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
				AddHashMap("orderId", payInfo.getOrderId());
				// NO_WRAP keeps the Base64 text free of line breaks inside the request field.
				AddHashMap("signPic", Base64.encodeToString(signBytes, Base64.NO_WRAP));
				startAction(getResources().getString(R.string.msg_wait_to_pay), false);
			}
		});
	}

	/** 成功与失败的应答都会到这里（见 BaseActivity），需自己判断返回码 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Any code other than "0000" ends the page with 152, so the caller sees a failure and no
		// slip is shown.
		if (!"0000".equals(xmlData.getResultValue())) {
			// 当面付款的应答 BaseActivity 不做提示
			if ("0002000002".equals(payInfo.getMerchantId())) {
				showToast(String.valueOf(xmlData.getResultMessage()));
			}
			setResult(152);
			finish();
			return;
		}
		String printInfo = xmlData.getPrintInfo();
		try {
			JSONObject json = new JSONObject(printInfo);
			payInfo.setCardNumId(json.optString("cardNo"));
			payInfo.setTermId(json.optString("psamNo"));
			payInfo.setSystemId(json.optString("transLogo"));
			payInfo.setTranType(json.optString("type"));
			// The split uses limit 2, so any further spaces stay in the time part; a value with no
			// space gives a one-element array and an empty time.
			String[] date = json.optString("date").split(" ", 2);
			payInfo.setTranDate(date[0]);
			payInfo.setTranTime(date.length > 1 ? date[1] : "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent slip = new Intent(this, ShowSalesSlipActivity.class);
		slip.putExtra("bitmap", signBytes);
		slip.putExtra("payInfo", payInfo);
		startActivity(slip);
		Intent data = new Intent();
		data.putExtra("from_handsign", true);
		data.putExtra("handsign_bitmap", signBytes);
		data.putExtra("dev_print_info", printInfo);
		setResult(151, data);
		finish();
	}

	/** 手写签名板 */
	static class SignView extends View {
		final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignView(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN starts a new stroke at the touch point; every other action, MOVE and UP
			// included, extends the current stroke with a straight segment.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			// Returning true claims the gesture, so the later MOVE events keep arriving.
			return true;
		}

		void clear() {
			path.reset();
			invalidate();
		}

		byte[] toPng() {
			// Width and height are clamped to at least 1 because createBitmap throws on zero,
			// which is the size before the view is laid out.
			Bitmap bmp = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			// The view's white background is not part of the path, so it is painted here;
			// otherwise the strokes would sit on transparent pixels.
			canvas.drawColor(Color.WHITE);
			canvas.drawPath(path, paint);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the format ignores the quality argument 100.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		}
	}
}
