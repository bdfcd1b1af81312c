/*
 * Shows a red-packet code and shares a snapshot of one layout as a JPEG through two share screens
 * of a messaging app. onCreate reads the code from the intent before initViews puts it on screen.
 * A click on either icon renders shareLLayout into a bitmap, writes it to the fixed path imageUri
 * and asks the media scanner to index the file. The file URI then goes to shareToFriend or
 * shareToTimeLine, which target fixed components by package and class name and show a toast when
 * that activity cannot be found.
 */
package com.vallanor.impay.redpacket;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RedPacketShareActivity extends BaseActivity  implements View.OnClickListener{

	private LinearLayout shareLLayout;
	private TextView commondTv;//口令
	private ImageView wxIv;
	private ImageView wxPersonIv;
	private String commond;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_share);
		// The code has to be read before initViews, which copies it into commondTv.
		initIntent();
		initNetwork();
		initNotice("");
	    initTitle();
	    initViews();
	   
	}
	 public void initIntent()
	    {
	    	commond = getIntent().getStringExtra(RedPacketActivity.REDPACKET_COMMOND);
	    	
	    }
	 public void initTitle()
	    {
	    	initTitle("红包口令");
	    	findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RedPacketShareActivity.this.finish();
				}
			});
	    	
	    }
	    public void initViews()
	    {
	    	commondTv = (TextView) findViewById(R.id.shareLLayout);
	    	wxIv = (ImageView) findViewById(R.id.wxPersonIv);
	    	wxPersonIv = (ImageView) findViewById(R.id.commondTv);
	    	shareLLayout = (LinearLayout) findViewById(R.id.rechargeTv);
	    	wxIv.setOnClickListener(this);
	    	wxPersonIv.setOnClickListener(this);
	    	commondTv.setText(commond);
	    	
	    }	
	    /**
	     * 获得可以分享的图片
	     */
	    public File getImageFile() {
	    	// The bitmap takes the layout's current pixel size, and draw renders the whole view
	    	// tree of that layout into it.
	    	Bitmap bitmap = Bitmap.createBitmap(shareLLayout.getWidth(), shareLLayout.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			shareLLayout.draw(canvas);
			File file = saveBitmapFile(bitmap);
			// Scanning the saved path lets the media store index the new image; the completion
			// callback does nothing.
			MediaScannerConnection.scanFile(this, new String[] { imageUri }, null,
			        new MediaScannerConnection.OnScanCompletedListener() {
			            @Override
			            public void onScanCompleted(String path, Uri uri) {
			            }
			        });
			return file;
		}

		// 将Bitmap保存为图片文件jfpal_share.jpg
		public File saveBitmapFile(Bitmap bitmap) { 
			 // The path is fixed, so each share overwrites the same file.
			 File file = new File(imageUri);
		    if (file.getParentFile() != null) {
		        file.getParentFile().mkdirs();
		    }
		    BufferedOutputStream bos = null;
		    try {
		        bos = new BufferedOutputStream(new FileOutputStream(file));
		        // The JPEG is written at quality 100.
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		        bos.flush();
		        bos.close();
		    } catch (IOException e) {
		    	System.out.println(e);
		    	// A null return tells onClick that saving failed, and onClick then shows a toast
		    	// instead of sharing.
		    	return null;
		    } finally {
		        if (bos != null) {
		            try {
		                bos.close();
		            } catch (IOException e) {
		                System.out.println(e);
		            }
		        }
		    }
		    return file;
		}
		private static String imageUri = "";
		static {
			// The external storage directory is used only when its state is MEDIA_MOUNTED;
			// otherwise the path falls back to one under the root.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				imageUri = "/" + Environment.getExternalStorageDirectory().getPath() + "/jypay/jfpal_share.jpg";
			} else {
				imageUri = "/jypay/jfpal_share.jpg";
	        }
	    }
	    
		@Override
		protected void handleResult(EpaymentXMLData xmlData) {
			
		}

		/**
		 * 分享给朋友
		 * @param phoneUri
		 */
		private void shareToFriend(Uri phoneUri) {
	    	Intent intent = null;
			try {
				intent = new Intent();
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareImgUI");
				intent.setComponent(comp);
				// A single image is sent as EXTRA_STREAM with ACTION_SEND.
				intent.setAction("android.intent.action.SEND");
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, phoneUri);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				showToast("请先安装微信!");
				System.out.println(e);
			}
		}
		/**
		 * 分享到朋友圈
		 * @param title  分享标题
		 * @param uris   分享的图片数组
		 */
		private void shareToTimeLine(String title, ArrayList<Uri> uris) {
			Intent intent = null;
			try {
				intent = new Intent();
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareToTimeLineUI");
				intent.setComponent(comp);
				// The timeline screen gets ACTION_SEND_MULTIPLE with a URI list, and the title
				// goes in the "Kdescription" extra. onClick always passes an empty title.
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("image/*");
				intent.putExtra("Kdescription", title);
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
						uris);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				showToast("请先安装微信!");
				System.out.println(e);
			}

		}
		@Override
		public void onClick(View v) {
			// The image is rendered and saved before the view id is checked, so both icons share
			// the same freshly written file.
			File file = getImageFile();
			if (file == null) {
				showToast("图片保存失败");
				return;
			}
			ArrayList<Uri> arrayUris = new ArrayList<Uri>();
			arrayUris.add(Uri.fromFile(file));
			switch (v.getId()) {
			// The view with id commondTv sends to a friend and the one with id wxPersonIv posts to
			// the timeline.
			case R.id.commondTv:
				shareToFriend(Uri.fromFile(file));
				break;
			case R.id.wxPersonIv:
				shareToTimeLine("", arrayUris);
				break;

			}
			
		}
}
