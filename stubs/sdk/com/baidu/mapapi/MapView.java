/*
 * Stand-in for the closed Baidu Map SDK's com.baidu.mapapi.MapView. No map tiles can be had here: the view
 * draws its marked places (a dot and a title each) around the centre, scaled so that all of them fit.
 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	/** A marked place and its title. */
	public static class Marker {
		public final GeoPoint point;
		public final String title;

		Marker(GeoPoint point, String title) {
			this.point = point;
			this.title = title;
		}
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GeoPoint center = new GeoPoint(0, 0);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(28);
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
		invalidate();
	}

	public GeoPoint getCenter() {
		return center;
	}

	public void addMarker(GeoPoint point, String title) {
		markers.add(new Marker(point, title));
		invalidate();
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE0));
		long span = 1000; // 至少约 100 米
		for (Marker m : markers) {
			span = Math.max(span, Math.abs((long) m.point.getLatitudeE6() - center.getLatitudeE6()));
			span = Math.max(span, Math.abs((long) m.point.getLongitudeE6() - center.getLongitudeE6()));
		}
		float half = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
		for (Marker m : markers) {
			float x = getWidth() / 2f + half * (m.point.getLongitudeE6() - center.getLongitudeE6()) / span;
			float y = getHeight() / 2f - half * (m.point.getLatitudeE6() - center.getLatitudeE6()) / span;
			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, 10, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(m.title == null ? "" : m.title, x + 14, y + 10, paint);
		}
	}
}
