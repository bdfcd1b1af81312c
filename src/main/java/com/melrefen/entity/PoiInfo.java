/*
 * Details of one merchant, filled from the attributes of the first poi tag that XmlParse finds;
 * missing attributes stay empty strings.
 */
package com.melrefen.entity;

import java.io.Serializable;

/**
 * 商户(POI)详情:营业时间、商户介绍、是否可刷卡、特色
 */
public class PoiInfo implements Serializable {

	private String bhours = "";
	private String businfo = "";
	private String payment = "";
	private String tese = "";

	public String getBhours() {
		return bhours;
	}

	public String getBusinfo() {
		return businfo;
	}

	public String getPayment() {
		return payment;
	}

	public String getTese() {
		return tese;
	}

}
