/*
 * Immutable holder for one latitude/longitude pair, kept as the exact strings passed to the
 * constructor.
 */
package com.vallanor.impay.data;

/**
 * 定位得到的经纬度。
 */
public class LocationInfo {
	private String lat;
	private String lon;

	public LocationInfo(String lat, String lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
