/*
 * Shows a transaction slip and lets the user save it as an image. onCreate decodes the "bitmap"
 * byte-array extra into the image view through getBitmapFromByte and fills labels from the
 * "payInfo" extra via initData. It wires one button to close the screen and the other to render a
 * layout to a bitmap and store it with ImageUtils.saveImage25. The decoded image lives in the
 * bitmap field, which is recycled when a new one is decoded and in onDestroy.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.BaseMapActivity;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.ImageUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;

public class ShowSalesSlipActivity extends BaseMapActivity {

	private TextView tv_account;
	private TextView tv_amount;
	private TextView tv_date;
	private TextView tv_name;
	private TextView tv_tran_type;
	private ProgressDialog mProDialog;
	private TextView tv_sale_slip;
	private TextView tv_trans_method;
	private TextView tv_pay_account;
	private Button mBtnAdd, mBtnSave;
	private TextView branchId;

	private TextView systemId;
	private ImageView imgView;
	private LinearLayout linearLayout2;
	/**
	 * Decoded slip image, owned here and recycled when replaced or on destroy.
	 */
	Bitmap bitmap = null;
	private LocationInfo cityLocationInfo = null;

	// 将返回的byte数组转化为图片
	public Bitmap getBitmapFromByte(byte[] temp) {
		if (temp != null) {
			// The old bitmap is recycled before decoding so two decoded images are never held at
			// once.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at 1/8 of the width and height, e.g. an 800x480 image becomes 100x60, a 64th
			// of the pixels.
			options.inSampleSize = 8;
			// decodeByteArray returns null for undecodable bytes, which leaves the image view
			// empty.
			bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length,
					options);
			return bitmap;
		} else {
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sales_slip);
		BaseActivity.acticityContext = ShowSalesSlipActivity.this;
		initTitle(R.string.hint_new_password);
		// A missing extra gives null, so getBitmapFromByte returns null and no image is shown.
		byte[] data = getIntent().getByteArrayExtra("bitmap");

		imgView = (ImageView) findViewById(R.id.systemId);
		linearLayout2 = (LinearLayout) findViewById(R.id.et_password_confirm);
		imgView.setImageBitmap(getBitmapFromByte(data));// 把bitmap放到ImageView里

		tv_sale_slip = (TextView) findViewById(R.id.linearLayout7);
		// MessageFormat substitutes the second resource string into the placeholders of the first.
		tv_sale_slip.setText(MessageFormat.format(
				getResources().getString(R.string.text_jfpay_swiper_status),
				getResources().getString(R.string.template)));
		tv_trans_method = (TextView) findViewById(R.id.RelativeLayout021);
		tv_trans_method.setText(MessageFormat.format(
				getResources().getString(R.string.text_union_account),
				getResources().getString(R.string.template)));

		mBtnAdd = (Button) findViewById(R.id.shareBtn);
		mBtnSave = (Button) findViewById(R.id.btn_bank);

		mBtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowSalesSlipActivity.this.finish();
			}
		});

		mBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 将签购单布局绘制为图片并保存
				linearLayout2.setDrawingCacheEnabled(true);
				// UNSPECIFIED specs let the layout take its full natural size rather than the
				// screen's, so the saved image is not clipped.
				linearLayout2.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
						0, View.MeasureSpec.UNSPECIFIED));
				linearLayout2.layout(0, 0, linearLayout2.getMeasuredWidth(),
						linearLayout2.getMeasuredHeight());
				// Measure and layout run first so the cache is built at the measured size.
				linearLayout2.buildDrawingCache();
				// This local shadows the bitmap field; it is the view's drawing cache and is not
				// recycled here.
				Bitmap bitmap = linearLayout2.getDrawingCache();
				if (bitmap != null) {
					String path = ImageUtils.saveImage25(
							ShowSalesSlipActivity.this, bitmap);
					// A null path is reported as missing external storage and the screen stays
					// open for another try; a null drawing cache shows nothing at all.
					if (path != null) {
						Toast.makeText(ShowSalesSlipActivity.this, "保存成功",
								Toast.LENGTH_SHORT).show();
						ShowSalesSlipActivity.this.finish();
					} else {
						Toast.makeText(ShowSalesSlipActivity.this, "请插入SD卡",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		tv_account = (TextView) findViewById(R.id.tv_name);
		tv_amount = (TextView) findViewById(R.id.TextView04);
		branchId = (TextView) findViewById(R.id.RelativeLayout022);
		tv_date = (TextView) findViewById(R.id.TextView09);
		tv_tran_type = (TextView) findViewById(R.id.ivHead);

		systemId = (TextView) findViewById(R.id.RelativeLayout045);
		tv_pay_account = (TextView) findViewById(R.id.branchId);

		// When the extra is absent, initData is skipped and the labels keep their layout text.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");

		if (payInfo != null)
			initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Frees the decoded slip image before the activity goes.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		super.onDestroy();
	}

	private void initData() {
		String merchantName = payInfo.getMerchantName();

		if (!StringUtils.isBlank(merchantName) && !"null".equals(merchantName)) {
		}
		// Each label takes one PayInfo field as is, except the amount, which passes through
		// MoneyEncoder.decodeFormat, and the time, which is joined to the date with a space.
		tv_account.setText(payInfo.getOrderDesc());
		tv_pay_account.setText(payInfo.getCardNumId());
		branchId.setText(payInfo.getTermId());
		tv_amount.setText(MoneyEncoder.decodeFormat(payInfo.getRealAmt()));
		systemId.setText(payInfo.getSystemId());
		tv_tran_type.setText(payInfo.getTranType());
		tv_date.setText(payInfo.getTranDate() + " " + payInfo.getTranTime());

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

}
