/*
 * A TextView that always reports itself focused, so its marquee scrolling runs even without real
 * focus.
 */
package com.vallanor.impay.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终滚动显示（跑马灯）的TextView：不获得焦点也按已获得焦点处理
 */
public class AlwaysMarqueeTextView extends TextView {
	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
