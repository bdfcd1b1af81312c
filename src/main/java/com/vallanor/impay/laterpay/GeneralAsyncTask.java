/*
 * Runs one GET request on a worker thread. onPreExecute may show a progress dialog, and
 * doInBackground builds the URL with encoded query parameters and reads the body as UTF-8.
 * onPostExecute dismisses the dialog and passes the text, or null, to the callback.
 * setTaskHideProgressDialog must be called before execute, because onPreExecute reads the flag.
 */
package com.vallanor.impay.laterpay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 通用的 HTTP 请求任务：后台线程请求 url，结束后在主线程把应答正文（失败为 null）交给 ICallback。
 * 默认显示等待框，setTaskHideProgressDialog(true) 时不显示。
 */
public class GeneralAsyncTask extends AsyncTask<Void, Void, String> {

	public enum TASKTYPE {
		GET
	}

	public interface ICallback {
		void onCallback(String result);
	}

	private Context context;
	private String progressMsg;
	private String url;
	private Map<String, String> params;
	private ICallback callback;
	/**
	 * False by default, so the dialog is shown unless it is turned off.
	 */
	private boolean hideProgressDialog;
	private ProgressDialog dialog;

	/**
	 * @param progressMsg 等待框文字，null 时用默认文字
	 * @param params      附加到 url 的查询参数，可为 null
	 */
	public GeneralAsyncTask(Context context, TASKTYPE type, String progressMsg, String url,
			Map<String, String> params, ICallback callback) {
		this.context = context;
		this.progressMsg = progressMsg;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	public void setTaskHideProgressDialog(boolean hide) {
		this.hideProgressDialog = hide;
	}

	@Override
	protected void onPreExecute() {
		if (!hideProgressDialog) {
			// Needs a context that can host a dialog, such as an Activity.
			dialog = ProgressDialog.show(context, null, progressMsg == null ? "正在加载，请稍候..." : progressMsg);
		}
	}

	@Override
	protected String doInBackground(Void... v) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder(url);
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// The separator is chosen for each parameter by looking for "?" in the text
					// built so far. With {b: "x y"}, "list?a=1" becomes "list?a=1&b=x+y" and
					// "list" becomes "list?b=x+y". A null key or value throws inside the try, and
					// the task then returns null.
					sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 is treated like a network failure: the callback receives
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs after the return value is computed, on every path.
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is dismissed before the callback runs, and only if it was created and is
		// still showing.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (callback != null)
			callback.onCallback(result);
	}
}
