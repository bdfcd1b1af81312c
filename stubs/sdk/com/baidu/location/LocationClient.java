// Stand-in for the Baidu location SDK (com.baidu.location), a closed SDK: the location client.
// A device here has no positioning: start() reports a failed fix (both coordinates Double.MIN_VALUE, as the
// SDK gives when it can't locate), unless the system property "baidu_location" holds "lat,lon[,city]";
// either is delivered once, on the main thread.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		String fixed = System.getProperty("baidu_location", "").trim();
		String[] parts = fixed.length() == 0 ? null : fixed.split(",");
		final BDLocation location = parts == null ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null)
				: new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
						parts.length > 2 ? parts[2].trim() : null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					if (started)
						l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
