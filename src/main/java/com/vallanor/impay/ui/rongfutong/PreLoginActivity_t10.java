/*
 * Landing screen before login: it offers login and register buttons and loops a background image
 * sliding left and right, swapping among three drawables on each leg. The loop starts in onResume
 * and is stopped in onPause after a short delay, and isImageRun lets a quick resume cancel the
 * pending stop. The UpdateInfo received in the intent is passed on to the login screen, and back
 * asks for confirmation before exiting the app.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class PreLoginActivity_t10 extends BaseActivity implements View.OnClickListener {

	private Button loginBtn;
	private Button registBtn;
	/**
	 * Null if the launching intent carried no "updateInfo"; it is forwarded to LoginActivity as it
	 * is.
	 */
	private UpdateInfo info;
	private ImageView run_image;
	private boolean isImageRun = false;
	/**
	 * Number 1 to 3 of the background drawable currently shown.
	 */
	private int order = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prelogin_t10);
		initIntent();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bgMove(run_image);
	}

	@Override
	protected void onPause() {
		super.onPause();
		bgMoveClear();
	}

	public void initIntent() {
		info = (UpdateInfo) getIntent().getSerializableExtra("updateInfo");
	}

	public void initViews() {
		run_image = (ImageView) findViewById(R.id.moreLayout);
		loginBtn = (Button) findViewById(R.id.iv_logo);
		registBtn = (Button) findViewById(R.id.loginBtn);
		ImageView iv_logo = (ImageView) findViewById(R.id.run_image);
		loginBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		if (!"yjqb".equals(Constants.APPUSER)) {
			iv_logo.setVisibility(View.GONE);
		}
	}

	/**
	 * 背景动画
	 * 
	 * @param view
	 */
	public void bgMove(final View view) {
		// Each animation's end listener swaps the image and starts the other one, so the left and
		// right legs loop until cleared; setFillAfter keeps each leg's end position until the next
		// starts.
		final Animation animationToLeft = AnimationUtils.loadAnimation(this,
				R.anim.translate_to_left);
		animationToLeft.setFillAfter(true);

		final Animation animationToRight = AnimationUtils.loadAnimation(this,
				R.anim.translate_to_right);
		animationToRight.setFillAfter(true);

		animationToRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setImageSrc((ImageView) view);
				view.startAnimation(animationToLeft);
			}
		});

		animationToLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setImageSrc((ImageView) view);
				view.startAnimation(animationToRight);
			}
		});

		view.startAnimation(animationToLeft);
		isImageRun = true;

	}

	public void bgMoveClear() {
		isImageRun = false;
		// If onResume calls bgMove again within these 500 ms, isImageRun is true once more and
		// clearAnimation is skipped.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isImageRun) {
					run_image.clearAnimation();
				}
			}
		}, 500);
	}

	public void setImageSrc(ImageView imageView) {
		// Cycles 1, 2, 3, 1; starting from 1, the first call shows "bg_prelogin_02". getIdentifier
		// returns 0 if that drawable is missing.
		if (order < 3) {
			order++;
		} else {
			order = 1;
		}
		imageView.setImageResource(getResources().getIdentifier(
				"bg_prelogin_0" + order, "drawable", getPackageName()));
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The ids are crossed with the field names: R.id.iv_logo is loginBtn and opens
		// LoginActivity, while R.id.loginBtn is registBtn and opens RegisterMainActivity.
		case R.id.iv_logo:
			Intent intent = new Intent(PreLoginActivity_t10.this,
					LoginActivity.class);
			intent.putExtra("updateInfo", info);
			startActivity(intent);
			break;
		case R.id.loginBtn:
			Intent it = new Intent(this, RegisterMainActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling is not called, so the screen closes only when the exit prompt
		// is confirmed.
		new AlertDialog.Builder(PreLoginActivity_t10.this)
				.setTitle(R.string.template)
				.setIcon(R.drawable.icon)
				.setMessage(R.string.msg_wait_to_find_password)
				.setNegativeButton(R.string.button_outcom, null)
				.setPositiveButton(R.string.button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								PreLoginActivity_t10.this.finish();
								AppManager.getAppManager().AppExit(
										PreLoginActivity_t10.this);
							}
						}).show();
	}
}
