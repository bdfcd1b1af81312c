// Stand-in for the Baidu location SDK (com.baidu.location), a closed SDK: the listener for fixes.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
