/*
 * Shows a screen whose title, and an optional image stretched to fill its parent, come from the
 * launching intent's title and imageName extras.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class WaitToReleaseActivity extends BaseActivity {

	private ImageView imageView1;

	/**
	 * Left empty; onCreate starts no request.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlMsg) {

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_for_release);

		imageView1 = (ImageView) findViewById(R.id.phoneNumReceEt);

		String titleStr = this.getIntent().getStringExtra("title");
		String imageName = this.getIntent().getStringExtra("imageName");
		this.initTitle(titleStr);

		// A missing or empty imageName, or one with no matching drawable (getIdentifier returns
		// 0), keeps the layout's own image and size.
		if (!TextUtils.isEmpty(imageName)) {
			int imgId = getResources().getIdentifier(imageName, "drawable",
					getPackageName());
			if (imgId > 0) {
				imageView1.setImageResource(imgId);

				// Only a found image is stretched to match the parent in both directions.
				ViewGroup.LayoutParams layoutParams = imageView1.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				imageView1.setLayoutParams(layoutParams);
			}
		}
	}

}
