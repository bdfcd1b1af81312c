package com.vallanor.impay.widget.callback;

import android.view.View;

/**
 * 左侧滑动菜单的尺寸计算：第一个子视图是透明占位，宽度为屏宽减去菜单按钮宽，
 * 菜单展开时主页面只露出菜单按钮；其余子视图（主页面）占满屏宽。
 */
public class SizeCallBackForMenu {

	private View menuBtn;

	public SizeCallBackForMenu(View menuBtn) {
		this.menuBtn = menuBtn;
	}

	/**
	 * @param idx 子视图序号
	 * @param width 滑动视图的宽度
	 * @return 该子视图的宽度
	 */
	public int getViewWidth(int idx, int width) {
		if (idx == 0) {
			return width - menuBtn.getMeasuredWidth();
		}
		return width;
	}
}
