/*
 * A plain ImageView subclass with only the layout-inflation constructor; it adds no behaviour of
 * its own.
 */
package com.vallanor.impay.score;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 课程图片（布局中使用）。
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
