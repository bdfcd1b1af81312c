/*
 * Shows one lesson's details: it reads the LessionDetail that MyClassActivity passes under
 * "class_detail", fills the text views from it and loads the lesson picture into a
 * CustomImageView.
 */
package com.vallanor.impay.score;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

//课程详情

public class MyClassDetailActivity extends BaseActivity {

	private TextView tv_class_name;
	private TextView tv_class_teacher;
	private TextView tv_class_id;
	private TextView tv_class_address;
	private TextView tv_class_date;
	private TextView tv_class_pnumber;
	private CustomImageView iv_icon_img;
	DisplayImageOptions options;

	/**
	 * Set once in initUI from the intent. Every view on this screen is filled from it.
	 */
	private LessionDetail classDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_class_detail_activity);

		initTitle("课程详情");
		initUI();
	}

	public void initUI() {

		// This requires the starting intent to carry extras holding a LessionDetail under the same
		// key that MyClassActivity writes when a row is clicked.
		classDetail = (LessionDetail) this.getIntent().getExtras()
				.getSerializable("class_detail");

		// These are the same options as on the list screen, plus FadeInBitmapDisplayer(100), which
		// fades the loaded picture in over 100 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		tv_class_name = (TextView) findViewById(R.id.iv_icon_img);
		tv_class_teacher = (TextView) findViewById(R.id.tv_class_name);
		tv_class_id = (TextView) findViewById(R.id.tv_class_teacher);
		tv_class_pnumber = (TextView) findViewById(R.id.tv_class_id);
		tv_class_date = (TextView) findViewById(R.id.tv_class_pnumber);
		tv_class_address = (TextView) findViewById(R.id.tv_class_date);
		iv_icon_img = (CustomImageView) findViewById(R.id.list_data);
		tv_class_name.setText(classDetail.getLessionName());
		tv_class_id.setText(classDetail.getLessionId());
		tv_class_teacher.setText(classDetail.getLessionSpeaker());
		tv_class_address.setText(classDetail.getLessionAddress());
		// The date view is filled from the lesson time, because the date field arrives empty from
		// MyClassActivity.
		tv_class_date.setText(classDetail.getLessionTime());
		tv_class_pnumber.setText(classDetail.getpNumber());
		
		// The picture URL is the full URL that MyClassActivity built by prefixing the server image
		// directory.
		ImageLoader.getInstance().displayImage(classDetail.getLessionIcon(), iv_icon_img,
				options);

	}

	public void initData() {

	}

	/**
	 * This empty override satisfies the base class. The screen sends no requests, so it never
	 * handles a result.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

}
