/*
 * Draws a centred row of dots, one per page, with the current page white and the rest grey; both
 * setters redraw after a change.
 */
package com.vallanor.impay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码指示点：共 totalPage 个圆点，当前页为白色，其余为灰色，居中排成一行。
 */
public class PageIndicatorView extends View {

	private int totalPage;
	private int currentPage;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		// If the page count shrinks to or below the current page, the current page falls back to
		// the first one.
		if (currentPage >= totalPage)
			currentPage = 0;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		if (currentPage >= 0 && currentPage < totalPage) {
			this.currentPage = currentPage;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (totalPage <= 0)
			return;
		float r = getHeight() / 4f;
		float gap = r * 4;
		// For example, width 200 and height 20 give radius 5 and gap 20; with 3 pages the first
		// centre is (200-40)/2 = 80, so the dots sit at 80, 100 and 120.
		float x = (getWidth() - gap * (totalPage - 1)) / 2f;
		for (int i = 0; i < totalPage; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * gap, getHeight() / 2f, r, paint);
		}
	}
}
