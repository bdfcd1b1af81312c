/*
 * Static helpers that look up a string resource by name, read screen metrics, draw a QR code
 * bitmap with ZXing, and check for su binaries.
 */
package com.vallanor.impay.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;

/**
 * 通用工具
 */
public class Utils {
	/** 按名称取字符串资源，不存在时为空串 */
	public static String getResourcesString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// getIdentifier returns 0 when no such resource exists, so that case yields an empty
		// string instead of a failed lookup.
		return id == 0 ? "" : context.getString(id);
	}

	public static DisplayMetrics getScreenMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/** 生成内容为 text 的二维码图片，失败时返回 null */
	public static Bitmap createImage(String text, int width, int height) {
		if (StringUtil.isBlank(text) || width <= 0 || height <= 0) {
			return null;
		}
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
			// Pixels are stored row by row, so point (x, y) lands at y * width + x. For width 200,
			// point (3, 2) is index 403.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		}
	}

	/** 是否已root：系统目录下存在 su */
	public static boolean isRootSystem() {
		// Only these four fixed paths are checked, and the first one found returns true.
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su" };
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
