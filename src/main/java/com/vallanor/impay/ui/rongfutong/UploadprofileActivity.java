/*
 * Lets the user photograph a personal portrait and both sides of an identity card with the system
 * camera, shows each downscaled photo, and uploads all three as a chained series of requests.
 * Every capture writes to the one file at imageUri. onActivityResult then starts downPic, whose
 * worker thread decodes a thumbnail into myBitmap1, 2 or 3 and posts the slot number to handler,
 * which sets the matching ImageView. Tapping upload sends the card's portrait side first.
 * handleResult, steered by count, then sends the emblem side and then the personal portrait. After
 * the last success it stores an auth flag and closes the screen.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.Base64Utils;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 上传身份证照片 Activity
 */
public class UploadprofileActivity extends BaseActivity {
	// 调用照相
	private static final int REQUEST_CAMERA = 1;

	private Button btn_upload;
	private Button btn_upload_simale;
	private ImageView img_profile;// 本人头像
	private ImageView img_identity_profile;// 身份证人像面
	private ImageView img_identity_profile_reverse;// 身份证国徽面

	private ViewOnClickListener view_listener = null;
	/**
	 * Built in onCreate as a file URI; all three photo slots reuse this same path, so each decode
	 * reads whatever the most recent capture wrote.
	 */
	private static String IMAGE_FILE_LOCATION = null;
	private int id = 0;
	private Bitmap myBitmap1 = null;
	private Bitmap myBitmap2 = null;
	private Bitmap myBitmap3 = null;
	private byte[] mContent1 = null;

	private byte[] mContent2 = null;

	private byte[] mContent3 = null;
	
	/**
	 * Upload step used by handleResult: 1 before the first reply, 3 while the emblem-side reply is
	 * pending, 4 while the personal-portrait reply is pending.
	 */
	private int count = 1;
	/**
	 * Row count of the contacts provider, read once in onCreate and sent as the contacts field
	 * with each upload; stays 0 if the query throws.
	 */
	private int person_num = 0;
	private Uri imageUri = null;
	/**
	 * Reassigned by every getContent call, so it only ever holds the latest JPEG encoding.
	 */
	private ByteArrayOutputStream baos = new ByteArrayOutputStream();
	/**
	 * 监听器
	 */
	class ViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The upload button starts the chain only when all three slots hold a decoded bitmap;
			// otherwise it just shows a toast.
			if (v.getId() == R.id.Img_identity_reverse_profile) {
				if (myBitmap1 != null && myBitmap2 != null && myBitmap3 != null) {
					// Without this reset, a retry after a failed step would resume mid-chain in
					// handleResult.
					count = 1; // 重新提交时从第一张开始
					payInfo.setDoAction("UserIdentityPicUpload2");
					AddHashMap("imgApplyType", "01");
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					// The card portrait side (myBitmap2) goes first with type 01; getContent is
					// called twice, once for the Base64 payload and once for the digest.
					AddHashMap("img", toUrlEncodedBase64(getContent(myBitmap2)));
					AddHashMap("imgSign",
							CryptoUtils.getInstance().EncodeDigest(
									getContent(myBitmap2)));
					AddHashMap("contacts", person_num + "");
					startAction(
							getResources().getString(
									R.string.msg_error_net_failed), false);

				} else {
					Toast.makeText(
							UploadprofileActivity.this,
							getResources()
									.getString(R.string.msg_success_get_amount),
							Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.btn_order) { // 本人头像
				// Each tap passes its slot as the request code, which onActivityResult maps back
				// to myBitmap1, 2 or 3.
				startCamera(1);
			} else if (v.getId() == R.id.linear1) { // 身份证人像面
				startCamera(2);
			} else if (v.getId() == R.id.Img_identity_profile) { // 身份证国徽面
				startCamera(3);
			} else if (v.getId() == R.id.btn_upload) {
				// Opens UploadSimpleActivity with the from_upload extra set to true.
				Intent intent = new Intent(UploadprofileActivity.this,
						UploadSimpleActivity.class);
				intent.putExtra("from_upload", true);
				startActivity(intent);
			}
		}
	}
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread and the ImageViews are set there rather than on downPic's worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				img_profile.setImageBitmap(myBitmap1);
				break;
			case 2:
				img_identity_profile.setImageBitmap(myBitmap2);
				break;
			case 3:
				img_identity_profile_reverse.setImageBitmap(myBitmap3);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Returns null for a null bitmap; otherwise a fresh JPEG encoding at quality 75, which is what
	 * gets uploaded instead of the captured file.
	 */
	private byte[] getContent(Bitmap bp) {
		byte[] imgData = null;
		if (bp != null) {
			baos = new ByteArrayOutputStream();
			bp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			imgData = baos.toByteArray();
		}
		return imgData;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture leaves that slot's previous bitmap in place.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {// 本人头像
				try {
					// Drops the old bitmap and its byte field before decoding the replacement; the
					// slot stays null until the worker thread finishes, so the upload button
					// refuses to start meanwhile.
					if (myBitmap1 != null && !myBitmap1.isRecycled()) {
						myBitmap1 = null;
						mContent1 = null;
					}

					downPic(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 2) {// 身份证正面照片
				try {
					if (myBitmap2 != null && !myBitmap2.isRecycled()) {
						myBitmap2 = null;
						mContent2 = null;
					}

					downPic(2);
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else if (requestCode == 3) {// 身份证反面照片
				try {
					if (myBitmap3 != null && !myBitmap3.isRecycled()) {
						myBitmap3 = null;
						mContent3 = null;
					}

					downPic(3);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.real_name_auth);
		initTitle(R.string.hint_confirm_password);

		initNetwork(); // 初始化网络连接

		// Uses a fixed path when external storage is not mounted.
		if (avaiableSdcard()) {

			IMAGE_FILE_LOCATION = "file://"
					+ Environment.getExternalStorageDirectory().getPath()
					+ "/jfpal_auth.jpg";// 照片全路径
		} else {
			IMAGE_FILE_LOCATION = "file:///sdcard/jfpal_auth.jpg";
		}
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);// 解析图片具体路径

		view_listener = new ViewOnClickListener();
		Cursor cur = null;
		try {
			// Only the row count is used; the sort order does not change it.
			cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null,
					null, "display_name COLLATE LOCALIZED ASC");
			if (cur != null) {
				person_num = cur.getCount();
				cur.close();
			} else {
				cur.close();
			}
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}

		// Ids are used as declared in the layout: this button starts the upload, and the three
		// image views below are photo slots 1, 2 and 3.
		btn_upload = (Button) findViewById(R.id.Img_identity_reverse_profile);

		btn_upload_simale = (Button) findViewById(R.id.btn_upload);
		btn_upload.setText(R.string.title_query_balance);
		img_profile = (ImageView) findViewById(R.id.btn_order);
		img_identity_profile = (ImageView) findViewById(R.id.linear1);
		img_identity_profile_reverse = (ImageView) findViewById(R.id.Img_identity_profile);

		btn_upload.setOnClickListener(view_listener);
		img_profile.setOnClickListener(view_listener);
		img_identity_profile.setOnClickListener(view_listener);
		img_identity_profile_reverse.setOnClickListener(view_listener);
		btn_upload_simale.setOnClickListener(view_listener);

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Any reply other than 0000 ends the chain with no message; tapping upload again restarts
		// it from the first photo.
		if (mEXMLData.getResultValue().equals("0000")) {
			// The first success falls straight through into the count == 2 branch in the same
			// call, which sends the second photo.
			if (count == 1) {
				count = 2;
			}
			if (count == 2) {
				count = 3;
				// Marks the stored result as not successful before the next request is started.
				mEXMLData.setResultValue("1111");
				payInfo.setDoAction("UserIdentityPicUpload2");
				AddHashMap("imgApplyType", "02");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("img", toUrlEncodedBase64(getContent(myBitmap3)));
				AddHashMap("imgSign",
						CryptoUtils.getInstance().EncodeDigest(
								getContent(myBitmap3)));
				AddHashMap("contacts", person_num + "");
				startAction(
						getResources().getString(R.string.msg_error_net_failed),
						false);
			} else if (count == 3) {
				if (mEXMLData.getResultValue().equals("0000")) {
					mEXMLData.setResultValue("1111");
					payInfo.setDoAction("UserIdentityPicUpload2");
					AddHashMap("imgApplyType", "03");
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					AddHashMap("img", toUrlEncodedBase64(getContent(myBitmap1)));
					AddHashMap("imgSign",
							CryptoUtils.getInstance().EncodeDigest(
									getContent(myBitmap1)));
					AddHashMap("contacts", person_num + "");
					startAction(
							getResources().getString(
									R.string.msg_error_net_failed), false);
					// Set after startAction, so the next reply is treated as the last one.
					count = 4;
				}
			} else if (count == 4) {
				if (mEXMLData.getResultValue().equals("0000")) {
					// Saved before the dialog appears, so the flag is kept even if the user leaves
					// without confirming.
					mSettings.edit().putString("authFlag", "2").commit();
					new AlertDialog.Builder(this)
							.setTitle(R.string.msg_wait_to_register)
							.setIcon(R.drawable.icon_success)
							.setMessage(R.string.button_add_passenger)
							.setPositiveButton(R.string.button_confirm,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Result code 128 tells the caller that all three
											// uploads succeeded.
											setResult(128);
											finish();
										}
									}).show();
				}
			}
		}
	}
	/**
	 * 调用系统拍照
	 */
	private void startCamera(int type) {
		Intent getImageByCamera = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		// All slots share imageUri, so only the request code tells which slot the photo belongs
		// to.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(getImageByCamera, type);
	}
	public String toUrlEncodedBase64(byte[] src) {
		String result = "";
		try {
			// It is "" if the encoding throws.
			result = URLEncoder.encode(Base64Utils.encode(src), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * 压缩图片
	 * 
	 * @param i
	 */
	private void downPic(final int i) {

		new Thread() {
			@Override
			public void run() {
				FileInputStream inStream = null;
				try {

					// Opening the stream only checks that the file exists; if it does not,
					// FileNotFoundException skips the decode and no message is posted, so the slot
					// stays empty.
					inStream = new FileInputStream(imageUri.getPath());

					if (i == 1) {

						myBitmap1 = createImageThumbnail(imageUri.getPath());
						handler.sendEmptyMessage(1);
					} else if (i == 2) {

						myBitmap2 = createImageThumbnail(imageUri.getPath());
						handler.sendEmptyMessage(2);
					} else {
						myBitmap3 = createImageThumbnail(imageUri.getPath());
						handler.sendEmptyMessage(3);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (inStream != null) {
						try {
							inStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}

		}.start();
	}

	/**
	 * 创建缩略图
	 * 
	 * @param imagePath
	 * @return
	 */
	public Bitmap createImageThumbnail(String imagePath) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// First pass fills only outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		// With minSideLength -1 only the pixel cap applies. Example: a 2592x1944 photo has
		// 5,038,848 pixels; divided by 280,000 that is about 18, whose square root 4.24 rounds up
		// to 5 and then to the power of two 8, giving a 324x243 bitmap.
		opts.inSampleSize = computeSampleSize(opts, -1, 280 * 1000);
		opts.inJustDecodeBounds = false;
		try {
			// Yields null if decoding throws or the file cannot be decoded.
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
		} catch (Exception e) {
			return null;
		}

		return bitmap;
	}

	/**
	 * 算出inSampleSize(不大于8时为2的幂, 否则为8的倍数)
	 * 
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Up to 8 the size is rounded up to a power of two, e.g. 5 becomes 8; above 8 it is
		// rounded up to a multiple of 8, e.g. 10 becomes 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * 算出初始的inSampleSize
	 * 
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	private int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// lowerBound is the smallest factor that keeps w*h divided by its square within
		// maxNumOfPixels; upperBound limits the factor by the minimum side length, or is 480 when
		// none is given.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 480 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// Here the bounds overlap. With no side limit the pixel-cap factor is used, and with both
		// limits off no downscaling happens.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	/**
	 * 判断是否正常的sdcard.
	 * 
	 * @return true if sdcard is availble for do read and write.
	 */
	public boolean avaiableSdcard() {
		String status = Environment.getExternalStorageState();

		// Only the fully mounted state counts; a read-only mount reports a different state and
		// returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) { // 如果sd卡正常挂载
			return true;
		}
		return false;
	}
}
