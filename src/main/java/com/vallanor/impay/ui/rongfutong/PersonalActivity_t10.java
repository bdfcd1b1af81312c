/*
 * Shows the signed-in user's account screen. On create it sends a user-info query, and that reply
 * then starts a balance query. Every server reply comes back through handleResult, which picks its
 * branch by the action name last set on payInfo. Two grids are built from "label:icon" strings,
 * and a tap is dispatched by the tapped view's tag to a withdrawal chain (QueryUserCash, then
 * GetBankCardList2, then the bank list screen), other screens, or hotline and contact dialogs.
 * Changing the avatar runs through activity results: pick or capture (1 or 2), then crop (3), then
 * upload of the JPEG as hex, with isUploadHeading and isFirstEnter gating refreshes in onResume.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.adapter.PersonGridViewAdapter;
import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.laterpay.FileUtil;
import com.vallanor.impay.laterpay.GuideCommonFunctionsActivity;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.roundimageview.RoundImageView;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.view.MyGridView;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class PersonalActivity_t10 extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView usernameTv;
	private TextView moneyTv;
	private TextView canTakeMoneyTv;
	private TextView integralTv;
	private LinearLayout withdrawLayout;
	private LinearLayout integralLayout;
	private LinearLayout safeLayout;
	private LinearLayout moreLayout;
	private LinearLayout attentionLayout;
	private LinearLayout contactUsLayout;
	private LinearLayout busPhoneLayout;
	private LinearLayout prepaidCardLayout;
	/**
	 * Stays true until the UserInfoQuery reply is handled, so onResume starts no balance refresh
	 * before the first query has been answered; that first refresh is started from handleResult
	 * instead.
	 */
	private boolean isFirstEnter = true;
	private RoundImageView headIv;
	private ImageView arrowsIv;
	/**
	 * Set when an avatar upload request is started, and cleared when its reply arrives or when
	 * building the request throws; onResume reads it to hold back a refresh.
	 */
	private boolean isUploadHeading = false;
	/**
	 * Avatar address from the server; an empty value makes showHeadPic fall back to the default
	 * drawable.
	 */
	private String headUrl = "";
	/**
	 * Filled from the balance reply and passed on as "fastAmt" when the bank list opens; it stays
	 * null if no balance reply has arrived yet.
	 */
	private String fastCash;
	private String cashAmt;
	private String realName;
	private MyGridView gridView_one;
	private MyGridView gridView_two;

	/**
	 * onItemClick compares the tapped view's tag with these same label texts, so a label changed
	 * here must be changed there too.
	 */
	private String[] str_one = { "提款:icon_withdraw_t10", "积分商城:icon_jifen_t10",
			"安全中心:icon_safe_t10", "我的预付卡:icon_prepay_card_t10" };
	private String[] str_two = { "关注微信:icon_weixin_t10", "招商热线:icon_bus_phone",
			"联系我们:icon_us_t10" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_t10);
		initNetwork();
		// initOem must run before initViews, because initViews hands str_one and str_two to the
		// grid adapters, and replacing the arrays afterwards would not change the grids.
		initOem();
		initViews();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// an upload that ended without an answer (refused or cancelled) no longer holds the refresh back
		if (!isFirstEnter && (!isUploadHeading || !isRunning)) {
			refreshData();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes 1 (gallery) and 2 (camera) come from showPicDialog, 3 (crop) from
		// startPhotoZoom, and 400 from onClick's MoreActivity launch.
		switch (requestCode) {
		/*
		 *相册中选取图片
		 */
		case 1:
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			break;
		/*
		 * 拍摄照片
		 */
		case 2:
			// The camera was told to write to this same file through the "output" extra in
			// showPicDialog, so the image is read from that path, not from the result intent; both
			// paths must stay identical.
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/" + Constants.APPUSER + "_head.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		/*
		 * 返回剪切后的照片
		 */
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 400:
			// A result code of 128 from MoreActivity closes this screen as well.
			if (resultCode == 128) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void initOem() {
		// For any APPUSER other than "yjqb", each grid shrinks to two items, which drops the
		// "积分商城", "我的预付卡" and "关注微信" entries.
		if (!"yjqb".equals(Constants.APPUSER)) {
			str_one = new String[] { "提款:icon_withdraw_t10",
					"安全中心:icon_safe_t10" };
			str_two = new String[] { "招商热线:icon_bus_phone", "联系我们:icon_us_t10" };
		}

	}

	public void initViews() {
		usernameTv = (TextView) findViewById(R.id.headIv);
		moneyTv = (TextView) findViewById(R.id.btnmr_add);
		canTakeMoneyTv = (TextView) findViewById(R.id.arrowsIv);
		integralTv = (TextView) findViewById(R.id.canTakeMoneyTv);
		withdrawLayout = (LinearLayout) findViewById(R.id.imageBtn);
		moreLayout = (LinearLayout) findViewById(R.id.gridView_two);
		headIv = (RoundImageView) findViewById(R.id.xcIv);

		arrowsIv = (ImageView) findViewById(R.id.usernameTv);

		moreLayout.setOnClickListener(this);
		headIv.setOnClickListener(this);
		arrowsIv.setOnClickListener(this);

		usernameTv.setText(mSettings.getString("BINDPHONENUM", ""));

		gridView_one = (MyGridView) findViewById(R.id.integralTv);
		gridView_one.setAdapter(new PersonGridViewAdapter(this, str_one));

		gridView_two = (MyGridView) findViewById(R.id.gridView_one);
		gridView_two.setAdapter(new PersonGridViewAdapter(this, str_two));

		gridView_one.setOnItemClickListener(this);
		gridView_two.setOnItemClickListener(this);
	}

	public void initData() {
		// The action name set here is what handleResult later matches on, and the AddHashMap calls
		// add the request parameters for that action.
		payInfo.setDoAction("UserInfoQuery");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		startActionForJson(getResources().getString(
				R.string.msg_wait_to_check_guarantee), false);
	}

	public void refreshData() {
		// The reply to this balance query fills moneyTv, canTakeMoneyTv, integralTv and fastCash
		// in handleResult.
		payInfo.setDoAction("JFPalAcctEnquiry");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("acctType", "00");
		AddHashMap("payTool", "02");
		AddHashMap("queryFlag", "1");
		AddHashMap("merchantId", "0009000001");
		AddHashMap("productId", "0000000001");
		startAction(getResources().getString(R.string.msg_wait_to_pay), true);
	}

	private void showPicDialog() {
		new AlertDialog.Builder(this)
				.setTitle("设置头像...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						/*
						 * 从图库或其他获取图片
						 */
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 1);

					}
				})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The "output" extra makes the camera save the full image to this
								// file, which case 2 in onActivityResult then hands to the
								// cropper.
								intent.putExtra("output", Uri.fromFile(new File(
										Environment
												.getExternalStorageDirectory(),
										Constants.APPUSER + "_head.jpg")));
								startActivityForResult(intent, 2);
							}
						}).show();
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Crops to a 1:1 ratio at 150 by 150 pixels, and "return-data" true asks for the bitmap in
		// the result extras under "data", which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			uploadHead(photo);
		}
	}

	private void uploadHead(Bitmap bmp) {
		try {
			// The bitmap becomes a quality-100 JPEG and then a hex string, so a JPEG of N bytes is
			// sent as 2N characters.
			initNetwork();
			isUploadHeading = true;
			payInfo.setDoAction("UserPictureUpload");
			AddHashMap("customerId", mSettings.getString("customerId", ""));
			AddHashMap("userPicAscii", bytesToHexString(getBitmapByte(bmp)));
			AddHashMap("imgApplyType", ".jpg");
			startAction(getResources().getString(
					com.vallanor.impay.ui.zhizunbao.R.string.msg_wait_to_upload_head), true);
		} catch (Exception e) {
			// Clearing the flag when the request could not be built keeps it from holding back
			// later refreshes in onResume.
			isUploadHeading = false;
			showToastInfo(this, "头像上传失败", 0);
		}
	}

	/**
	 * bitmap to byte
	 * 
	 * @param bitmap
	 * @return
	 */
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toByteArray();
	}

	/**
	 * Returns null for a null or empty array. Each byte is masked with 0xFF to 0..255, so negative
	 * bytes don't produce "ffffff" prefixes, and single-digit values are padded: 0x0A gives "a",
	 * written as "0a", and byte -1 gives 255, written as "ff".
	 */
	public String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		String hv;
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	private void showHeadPic() {
		// 无头像地址时显示默认头像，否则异步加载，加载失败也显示默认头像
		if (TextUtils.isEmpty(headUrl)) {
			headIv.setImageResource(R.drawable.my_account_default_head);
		} else {
			AsyncImageLoader.loadDrawable1(headUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {
								headIv.setImageBitmap(imageDrawable);
								headIv.postInvalidate();
							} else {
								headIv.setImageResource(R.drawable.my_account_default_head);
							}
						}
					});

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed (returning true), which shows an exit prompt instead of
		// closing. Confirming finishes, reports the process end to the analytics agent, and exits
		// through AppManager; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.template)
					.setIcon(R.drawable.icon)
					.setMessage(R.string.msg_wait_to_find_password)
					.setNegativeButton(R.string.button_outcom, null)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
									MobclickAgent
											.onKillProcess(PersonalActivity_t10.this);
									AppManager.getAppManager().AppExit(
											PersonalActivity_t10.this);
								}
							}).show();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both grids share this listener, and the branch is picked by tag, not by position, so the
		// order of the arrays and the shorter OEM arrays do not affect which action runs.
		Animation scaleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scale1);
		view.startAnimation(scaleAnimation);
		if ("提款".equals(view.getTag())) { 
			// Only the first step of withdrawal: handleResult chains the bank-card query on this
			// reply and then opens RecvBankListActivity.
			payInfo.setDoAction("QueryUserCash");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			startAction(
					getResources().getString(R.string.msg_wait_to_check_guarantee),
					true);

		} else if ("积分商城".equals(view.getTag())) {
			// getIdentifier returns 0 when this package has no "shop_code" string, and then the
			// fixed default code is used.
			int shopCodeId = getResources().getIdentifier("shop_code",
					"string", getPackageName());
			String shopcode = shopCodeId > 0 ? getString(shopCodeId) : "S00012";
			Intent intent = new Intent(this, LicaitongActivity.class);
			intent.putExtra("hasTitle", true);
			intent.putExtra(
					"url",
					"http://203.0.113.21/point/queryPointList.do?resource=app&userinfo.shopCode="
							+ shopcode + "&userinfo.acctNo="
							+ mSettings.getString("BINDPHONENUM", ""));
			startActivity(intent);

		} else if ("安全中心".equals(view.getTag())) {
			Intent it = new Intent(this, GuideCommonFunctionsActivity.class);
			it.putExtra("title", getString(R.string.be_query));
			startActivity(it);

		} else if ("我的预付卡".equals(view.getTag())) {
			startActivity(new Intent(this, CardInfoListActivity.class));
		} else if ("关注微信".equals(view.getTag())) {
			Intent intent = new Intent(this, AttentionActivity.class);
			startActivity(intent);

		} else if ("招商热线".equals(view.getTag())) {

			// Declared final so the dialog's click listener can use it in the dial URI.
			final String merchantHotline = OemConfigure
					.getOemConfigure(PersonalActivity_t10.this).business_hotline;
			new AlertDialog.Builder(this)
					.setTitle(R.string.msg_wait_to_register)
					.setIcon(R.drawable.icon_success)
					.setMessage("招商热线: " + merchantHotline)
					.setNegativeButton(R.string.button_outcom, null)
					.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// ACTION_CALL dials without a further prompt; failures
										// such as a SecurityException when calling is not
										// permitted are caught and printed, so the dialog does not
										// crash the screen.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel://"
																+ merchantHotline));
										startActivity(intent);
									} catch (Exception ex) {
										System.out.println(ex);
									}

								}
							}).show();
		} else if ("联系我们".equals(view.getTag())) {
			// The template's placeholders are filled in argument order, first the OEM web address,
			// then the OEM hotline.
			CharSequence message = MessageFormat.format(
					getResources().getString(R.string.text_common_pay_method),
					new Object[] {
							OemConfigure
									.getOemConfigure(PersonalActivity_t10.this).webAddr,
							OemConfigure
									.getOemConfigure(PersonalActivity_t10.this).hotLine });

			new AlertDialog.Builder(this)
					.setTitle(R.string.template)
					.setIcon(R.drawable.icon)
					.setMessage(message)
					.setNegativeButton(R.string.button_outcom, null)
					.setPositiveButton(R.string.title_hotel_conference,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										Intent intent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:" + OemConfigure.getOemConfigure(PersonalActivity_t10.this).hotLine));
										startActivity(intent);
									} catch (Exception ex) {
										System.out.println(ex);
									}
								}
							}).show();
		} else if ("边分享边赚钱".equals(view.getTag())) {
			Intent intent = new Intent(this, ShareAndEarnActivity.class);
			startActivity(intent);
		} else if ("我的伙伴".equals(view.getTag())) {

		}
	}

	@Override
	public void onClick(View view) {
		// moreLayout (id gridView_two) opens MoreActivity under request code 400, while headIv
		// (xcIv) and arrowsIv (usernameTv) both open the avatar dialog.
		Animation scaleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scale1);
		view.startAnimation(scaleAnimation);
		if (view.getId() == R.id.gridView_two) {
			Intent intent = new Intent(this, MoreActivity.class);
			startActivityForResult(intent, 400);
		} else if (view.getId() == R.id.xcIv) {
			showPicDialog();
		} else if (view.getId() == R.id.usernameTv) {
			showPicDialog();
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The branch follows payInfo's current action, which is the one last started. This first
		// if/else-if chain covers balance and withdrawal, and the separate chain below covers
		// upload and user info; as the names differ, at most one branch runs per reply.
		if (payInfo.getDoAction().equals("JFPalAcctEnquiry")) {
			moneyTv.setText(MoneyEncoder.decodeFormat(xmlData
					.getBalanceValue()));
			canTakeMoneyTv.setText(MoneyEncoder.decodeFormat(xmlData
					.getBalanceB()));
			integralTv.setText(MoneyEncoder.decodeFormat(
					xmlData.getmUserScore()).replaceAll("￥", ""));
			fastCash = xmlData.getFastCashDay();
		} else if (payInfo.getDoAction().equals("QueryUserCash")) {
			realName = xmlData.getRealName();
			cashAmt = xmlData.getCashAmt();
			mSettings.edit().putString("name", realName).commit();
			// The same payInfo is reused for the next step, so this reply starts the bank-card
			// query, whose own reply comes back into the GetBankCardList2 branch.
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("01");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("bindType", "01");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			isRunning = false;
			startAction(
					getResources().getString(R.string.msg_wait_to_check_guarantee),
					true);
		} else if (payInfo.getDoAction().equals("GetBankCardList2")) {
			// Last step of withdrawal: realName and cashAmt saved in the QueryUserCash step travel
			// with the card list JSON from this reply.
			Intent it = new Intent(this, RecvBankListActivity.class);
			it.putExtra("realName", realName);
			it.putExtra("cashAmt", cashAmt);
			it.putExtra("bankInfo", xmlData.getJSONData());
			it.putExtra("bindType", payInfo.getCardType());
			it.putExtra("fastAmt", fastCash);
			startActivity(it);

		}
		if (payInfo.getDoAction().equals("UserPictureUpload")) {
			isUploadHeading = false;
			try {
				String jsonObj = xmlData.getJSONData();
				if (!TextUtils.isEmpty(jsonObj)) {
					// The new avatar address is read from resultBean.memo and stored under a key
					// suffixed with the bound phone number.
					headUrl = new JSONObject(jsonObj).getJSONObject("resultBean").getString("memo");
					mSettings
							.edit()
							.putString(
									"head_url_"
											+ mSettings.getString("BINDPHONENUM",
													""), headUrl).commit();
					// 清空缓存的老头像的图片
					FileUtil.delFile(Constants.imageCachePath
							+ mSettings.getString("customerId", "") + ".jpg");
					showHeadPic();
				}
			} catch (Exception e) {
				// Any failure to read the reply shows the default avatar.
				headUrl = "";
				showHeadPic();
			}

		} else if (payInfo.getDoAction().equals("UserInfoQuery")) {
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);

			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			try {
				queryUserResponse.parseResponse(jsonStr);
				// Avatar and auth values are stored only when the user info, remark and auth flag
				// are all present; otherwise the values stored earlier stay as they were.
				if (queryUserResponse.getUserInfo() != null
						&& queryUserResponse.getUserInfo().getRemark() != null
						&& queryUserResponse.getUserInfo().getAuthFlag() != null) {
					headUrl = queryUserResponse.getUserInfo().getMemo();
					mSettings
							.edit()
							.putString(
									"head_url_"
											+ mSettings.getString(
													"BINDPHONENUM", ""),
									headUrl).commit();
					showHeadPic();
					mSettings
							.edit()
							.putString("authFlag",
									queryUserResponse.getUserInfo()
											.getAuthFlag())
							.putString("reMark",
									queryUserResponse.getUserInfo().getRemark())
							.putString(
									"high_authFlag",
									queryUserResponse.getUserInfo().getVipCert())
							.commit();
				}

			} catch (ParseException e) {
			}

			// 刷新数据
			refreshData();
			// Runs even when parsing failed, since the ParseException is swallowed; from here on
			// onResume may refresh the balance.
			isFirstEnter = false;
		}

	}

}
