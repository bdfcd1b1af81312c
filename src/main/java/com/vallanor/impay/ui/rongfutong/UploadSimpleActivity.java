package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.Base64Utils;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 简易实名认证：只拍一张本人手持身份证的照片上传（UserIdentityPicUpload2），
 * 成功后实名状态置为审核中并返回128。也可转去上传三张证件照（UploadprofileActivity），
 * 从那里来的（from_upload）则不再显示该入口。
 */
public class UploadSimpleActivity extends BaseActivity implements View.OnClickListener {

	protected String imgApplyType = "04"; // 手持身份证照片
	protected String flagKey = "authFlag"; // 上传成功后置为审核中的状态
	protected String flagValue = "2";
	protected TextView tv_status;
	protected Button btn_submit;
	protected Button btn_full;
	private ImageView iv_photo;
	private Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_simple);
		initTitle(R.string.account_title_upload_simple);
		initNetwork();
		tv_status = (TextView) findViewById(R.id.tv_upload_status);
		iv_photo = (ImageView) findViewById(R.id.iv_upload_photo);
		btn_submit = (Button) findViewById(R.id.btn_upload_submit);
		btn_full = (Button) findViewById(R.id.btn_upload_full);
		iv_photo.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_full.setOnClickListener(this);
		if (getIntent().getBooleanExtra("from_upload", false)) {
			btn_full.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_upload_photo) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
		} else if (v.getId() == R.id.btn_upload_full) {
			startActivityForResult(new Intent(this, UploadprofileActivity.class), 2);
		} else if (v.getId() == R.id.btn_upload_submit) {
			if (photo == null) {
				showToast(getString(R.string.account_msg_take_photo_first));
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			byte[] img = baos.toByteArray();
			payInfo.setDoAction("UserIdentityPicUpload2");
			AddHashMap("imgApplyType", imgApplyType);
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			try {
				AddHashMap("img", URLEncoder.encode(Base64Utils.encode(img), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				AddHashMap("img", "");
			}
			AddHashMap("imgSign", CryptoUtils.getInstance().EncodeDigest(img));
			startAction(getString(R.string.msg_error_net_failed), false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// 相机未指定输出文件时，在"data"中返回缩略图
			photo = (Bitmap) data.getExtras().get("data");
			iv_photo.setImageBitmap(photo);
		} else if (requestCode == 2 && resultCode == 128) {
			setResult(128);
			finish();
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		mSettings.edit().putString(flagKey, flagValue).commit();
		new AlertDialog.Builder(this)
				.setTitle(R.string.msg_wait_to_register)
				.setIcon(R.drawable.icon_success)
				.setMessage(R.string.button_add_passenger)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setResult(128);
								finish();
							}
						}).show();
	}
}
