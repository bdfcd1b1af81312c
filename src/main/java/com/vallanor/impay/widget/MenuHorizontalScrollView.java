/*
 * A horizontal scroll view laid over a menu holds a row made of a transparent spacer followed by
 * the main page, and it opens or closes the menu by scrolling instead of by dragging. initViews
 * must run first. It wraps the children in a horizontal LinearLayout, and after the first layout
 * pass it sizes them through the callback and records the spacer width as the closed position.
 * clickMenuBtn then flips the static open flag and smooth-scrolls between 0 and that position. The
 * touch overrides pass touches on the exposed menu through and turn off the view's own scrolling.
 */
package com.vallanor.impay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.vallanor.impay.widget.callback.SizeCallBackForMenu;

/**
 * 左侧滑动菜单：本视图盖在菜单之上，内含横向排列的子视图（透明占位 + 主页面）。
 * 菜单收起时滚到占位之后，主页面盖住菜单；展开时滚回0，露出菜单。只由菜单按钮开合，不能拖动。
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {

	/** 菜单是否已展开 */
	public static boolean menuOut = false;
	private View menu;
	private View menuBtn;
	/** 菜单收起时的滚动位置，即占位的宽度 */
	private int hiddenX = 0;

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * @param children 依次排入的子视图，第一个为透明占位
	 * @param sizeCallBack 计算各子视图宽度
	 * @param menu 本视图下方的菜单
	 */
	public void initViews(final View[] children, final SizeCallBackForMenu sizeCallBack, View menu) {
		this.menu = menu;
		menuOut = false;
		// The menu starts hidden, and only clickMenuBtn makes it visible; nothing here hides it
		// again.
		menu.setVisibility(View.INVISIBLE);
		final LinearLayout parent = new LinearLayout(getContext());
		parent.setOrientation(LinearLayout.HORIZONTAL);
		removeAllViews();
		addView(parent);
		for (View child : children) {
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself at once, so sizing and the first scroll happen on
				// the first layout only, not on every later one.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int w = getMeasuredWidth();
				int h = getMeasuredHeight();
				for (int i = 0; i < children.length; i++) {
					children[i].setLayoutParams(new LinearLayout.LayoutParams(sizeCallBack.getViewWidth(i, w), h));
				}
				hiddenX = sizeCallBack.getViewWidth(0, w);
				post(new Runnable() {
					@Override
					public void run() {
						// This is posted so the scroll runs after the new layout params take
						// effect; before that the spacer has no width to scroll past.
						scrollTo(menuOut ? 0 : hiddenX, 0);
					}
				});
			}
		});
	}

	public void setMenuBtn(View menuBtn) {
		this.menuBtn = menuBtn;
	}

	/** 展开或收起菜单 */
	public void clickMenuBtn() {
		menuOut = !menuOut;
		if (menuOut) {
			menu.setVisibility(View.VISIBLE);
		}
		if (menuBtn != null) {
			menuBtn.setSelected(menuOut);
		}
		smoothScrollTo(menuOut ? 0 : hiddenX, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 菜单展开时，落在露出的菜单区域的触摸交给下方的菜单
		if (menuOut && ev.getX() < hiddenX - getScrollX()) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
