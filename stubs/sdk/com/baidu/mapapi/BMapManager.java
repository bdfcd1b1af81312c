/*
 * Stand-in for the closed Baidu Map SDK's com.baidu.mapapi.BMapManager (the map engine). Only the
 * member the app calls; the stand-in holds no engine, so there is nothing to release.
 */
package com.baidu.mapapi;

public class BMapManager {

	public void destroy() {
	}
}
