/*
 * Downloads bitmaps on a shared pool of three background threads and delivers them on the main
 * thread through ImageCallback. The static imageMap is shared by all callers and guarded by
 * synchronizing on itself. Cached loads return a hit at once and otherwise queue a download whose
 * callback fires only on success. Only clearImageMap removes entries.
 */
package com.vallanor.impay.hotel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步加载网络图片：后台线程下载，在主线程回调 ImageCallback.imageLoaded。
 * loadDrawable/loadHotelDrawable 先查内存缓存，已缓存则直接返回、不回调；否则返回 null，下载成功后回调。
 * loadDrawable1 每次都重新下载并总是回调（失败时图片为 null）。
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	private static final HashMap<String, Bitmap> imageMap = new HashMap<String, Bitmap>();
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static Bitmap loadDrawable(String imageUrl, ImageCallback callback) {
		// Two calls for the same uncached URL both start downloads; the later result overwrites
		// the map entry.
		synchronized (imageMap) {
			Bitmap cached = imageMap.get(imageUrl);
			if (cached != null)
				return cached;
		}
		load(imageUrl, callback, true);
		return null;
	}

	public static Bitmap loadHotelDrawable(String imageUrl, ImageCallback callback) {
		return loadDrawable(imageUrl, callback);
	}

	public static void loadDrawable1(String imageUrl, ImageCallback callback) {
		load(imageUrl, callback, false);
	}

	public static void clearImageMap() {
		synchronized (imageMap) {
			imageMap.clear();
		}
	}

	private static void load(final String imageUrl, final ImageCallback callback, final boolean cache) {
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(imageUrl);
				// For cached loads, a failed download returns silently, so the caller got null and
				// never receives a callback.
				if (cache) {
					if (bitmap == null)
						return;
					synchronized (imageMap) {
						imageMap.put(imageUrl, bitmap);
					}
				}
				// Callbacks are posted to the main looper, so they may update views.
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		});
	}

	private static Bitmap download(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// Connecting may take up to 15 s and each read up to 30 s. A timeout, a bad URL or an
			// HTTP error all end in the catch and return null, and undecodable data also yields
			// null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
