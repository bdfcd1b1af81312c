/*
 * Stateless Android helpers for screen width, dp-to-pixel conversion and launching another
 * installed app.
 */
package com.vallanor.impay.laterpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class MyUtils {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** dp 转像素 */
	public static int Dp2Px(Context context, float dp) {
		// Adding 0.5 before the cast truncates rounds to the nearest pixel: 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 打开已安装的应用 packageName 的 className 页面；未安装时提示先安装 apkName */
	public static void openApk(Context context, String packageName, String className, String apkName) {
		try {
			// Throws when the package is not installed, which jumps to the toast. Any failure to
			// start the page shows the same toast.
			context.getPackageManager().getPackageInfo(packageName, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(packageName, className));
			// Needed when context is not an Activity, because starting an activity from such a
			// context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "请先安装" + apkName, Toast.LENGTH_SHORT).show();
		}
	}
}
