/*
 * Shows one dialog whose text and buttons come from intent extras. "Message" is always the body.
 * "Negative" true gives OK/Cancel, where OK opens "UpdateUrl" in a viewer; otherwise "UpdateNeed"
 * true gives an OK that opens the URL, and with neither flag OK only closes. Each button finishes
 * the activity.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;

public class AlertActivity extends Activity {
	private String strUrl = "";
	private String strMsg = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert);
		// Set in onCreate and again in onResume, so the shared static reference points at this
		// screen whenever it is in front.
		BaseActivity.acticityContext = this;
		Intent intent = getIntent();
		// Extras are required here: the bundle is read without a null check.
		Bundle bundle = intent.getExtras();
		strMsg = bundle.getString("Message");

		// "Negative" is checked before "UpdateNeed", so when both are true the version with a
		// Cancel button is shown.
		if (bundle.getBoolean("Negative")) {
			strUrl = bundle.getString("UpdateUrl");
			new AlertDialog.Builder(this)
					.setTitle("提示信息")
					.setMessage(strMsg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The URL is parsed only when OK is pressed and opened with
									// ACTION_VIEW; the activity finishes right after starting the
									// viewer.
									Uri uri = Uri.parse(strUrl);
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		} else if (bundle.getBoolean("UpdateNeed")) {
			strUrl = bundle.getString("UpdateUrl");
			new AlertDialog.Builder(this)
					.setTitle("提示信息")
					.setMessage(strMsg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri uri = Uri.parse(strUrl);
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);
									finish();
								}
							}).show();
		} else {
			new AlertDialog.Builder(this)
					.setTitle("提示信息")
					.setMessage(strMsg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseActivity.acticityContext = this;
	}
}
