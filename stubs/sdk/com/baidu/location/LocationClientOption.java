// Stand-in for the Baidu location SDK (com.baidu.location), a closed SDK: request options.
// The stand-in has no positioning engine, so the options change nothing.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void disableCache(boolean disable) {
	}

	public void setProdName(String prodName) {
	}

	public void setPriority(int priority) {
	}
}
