/*
 * Computes the great-circle distance in kilometres between two latitude/longitude points given in
 * degrees.
 */
package com.melrefen.map;

/**
 * 两个经纬度之间的球面(大圆)距离。
 */
public class Distance {

	/** 地球半径,公里 */
	private static final double EARTH_RADIUS = 6378.137;

	/** 点 1 到点 2 的距离,单位公里,保留两位小数(半正矢公式) */
	public static double gps2m(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double km = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
		// Rounds to two decimals: 3.14159 km becomes round(314.159) = 314, then 3.14.
		return Math.round(km * 100) / 100.0;
	}
}
