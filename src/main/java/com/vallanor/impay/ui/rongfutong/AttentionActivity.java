/*
 * Shows a QR image with three buttons: one copies the text in weixinNum to the clipboard, one
 * saves the QR bitmap to the device gallery, and one shares that saved image through a chooser.
 * Saving and sharing both go through getImageUri. It inserts the bitmap into MediaStore once,
 * keeps the resulting URI in mSettings, and reuses it for as long as getRealFilePath can still
 * resolve it to a file. onClick picks the action from the clicked view's id.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class AttentionActivity extends BaseActivity implements View.OnClickListener {

	private ImageView qrImageView;
	private Button copyBtn, shareBtn;
	private Button savePhotoBtn;
	
	/**
	 * Text placed on the clipboard by the copy action.
	 */
	private String weixinNum = "examplewx01";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_attention );
		initTitle(); 
		initViews();
	}

	public void initTitle() {
		initTitle("关注公众号");
	}

	/**
	 * Views are found by these ids as written, and onClick matches the same ids. So the button
	 * found by R.id.qrImageView copies, the one found by R.id.copyBtn saves, and the one found by
	 * R.id.savePhotoBtn shares.
	 */
	public void initViews() {
		qrImageView = (ImageView) findViewById( R.id.btnmr_next );
		copyBtn = (Button) findViewById( R.id.qrImageView );
		savePhotoBtn = (Button) findViewById( R.id.copyBtn ); 
		shareBtn = (Button) findViewById( R.id.savePhotoBtn );
		copyBtn.setOnClickListener( this );
		savePhotoBtn.setOnClickListener( this );
		shareBtn.setOnClickListener( this );
	}

	/**
	 * Returns the gallery URI of the QR bitmap, or null when MediaStore refuses the insert. The
	 * drawable in qrImageView must be a BitmapDrawable for the cast to succeed.
	 */
	public Uri getImageUri(){
		String old_uri = mSettings.getString("wxgzh_uri", "");
		// The MediaStore URI is stored in mSettings under "wxgzh_uri", so the bitmap is inserted
		// only when no stored URI still resolves, and the same URI is reused after that.
		if( !TextUtils.isEmpty( old_uri ) && getRealFilePath( this, Uri.parse( old_uri ) ) == null ){
			old_uri = "";
		}
		if( TextUtils.isEmpty( old_uri ) ){
			String uri = MediaStore.Images.Media.insertImage(getContentResolver() , ((BitmapDrawable) qrImageView.getDrawable()).getBitmap(), "title", "description"); 
			if( uri == null ){
				return null;
			}
			// commit writes synchronously, so the URI is stored before the method returns and a
			// later save or share reuses it.
			mSettings.edit().putString("wxgzh_uri", uri).commit();
			old_uri = uri;
		}
		// Asks the media scanner to index the file behind the URI so gallery apps pick it up;
		// nothing is done when the scan completes.
		MediaScannerConnection.scanFile( this , new String[]{ getRealFilePath(this,  Uri.parse(old_uri) ) }, null, new MediaScannerConnection.OnScanCompletedListener() {
	        @Override
	        public void onScanCompleted(String path, Uri uri) {
	        }
	    } );
		return Uri.parse(old_uri);
	}
	
	
	public String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
	
	/**
	 * Does nothing; nothing in this activity calls startAction.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	@Override
	public void onClick(View paramView) {
		switch ( paramView.getId() ) {
		// Copy case: before API 11 only the older android.text ClipboardManager exists, and later
		// levels use android.content.ClipboardManager. Both take plain text through setText.
		case R.id.qrImageView:
			// 微信公众号
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ){  
				ClipboardManager cmb = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE); 
				cmb.setText( weixinNum );  
			}else{  
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);  
				cmb.setText( weixinNum );
			}		
			showToastInfo( AttentionActivity.this , "复制成功", 0 );
			break;
		case R.id.copyBtn:
			// Duration 0 is Toast.LENGTH_SHORT. A null URI from getImageUri means the gallery
			// insert failed.
			showToastInfo( AttentionActivity.this , getImageUri() == null ? "保存失败" : "保存成功", 0 );
			break;
		case R.id.savePhotoBtn:
			// Shares the gallery copy of the QR image, so getImageUri inserts it first if no
			// stored URI still resolves.
			Intent intent = new Intent( Intent.ACTION_SEND ); 
			intent.setType("image/*"); 
			intent.putExtra(Intent.EXTRA_STREAM, getImageUri() ); 
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity( Intent.createChooser( intent, getTitle() ) );
		default:
			break;
		}

	}
}
