/*
 * Stand-in for the closed GIF view library class com.ant.liao.GifView (a View that plays a GIF).
 * Only the members the app calls; it shows the picture still, as the view's background.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

	public enum GifImageType { COVER }

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setGifImageType(GifImageType type) {
	}
}
