/*
 * Lazily builds one shared set of brand strings from string resources on the first call and
 * returns that same object on every later call.
 */
package com.vallanor.impay.base;

import android.content.Context;

import com.vallanor.impay.utils.Utils;

/**
 * OEM（品牌）配置：全称、邮箱、网址、下载地址、客服与招商热线，取自 strings_core.xml 中 oem_ 开头的字符串
 */
public class OemConfigure {
	private static OemConfigure oemConfigure;
	public String fullName;
	public String mail;
	public String webAddr;
	public String dwnAddr;
	public String hotLine;
	public String business_hotline;

	public static synchronized OemConfigure getOemConfigure(Context context) {
		// The first caller's context decides the values and later contexts are ignored; the fields
		// are filled before the object is published.
		if (oemConfigure == null) {
			OemConfigure oem = new OemConfigure();
			oem.fullName = Utils.getResourcesString(context, "oem_full_name");
			oem.mail = Utils.getResourcesString(context, "oem_mail");
			oem.webAddr = Utils.getResourcesString(context, "oem_web_addr");
			oem.dwnAddr = Utils.getResourcesString(context, "oem_dwn_addr");
			oem.hotLine = Utils.getResourcesString(context, "oem_hot_line");
			oem.business_hotline = Utils.getResourcesString(context, "oem_business_hotline");
			oemConfigure = oem;
		}
		return oemConfigure;
	}
}
