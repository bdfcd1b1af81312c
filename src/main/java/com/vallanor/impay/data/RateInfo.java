/*
 * Plain bean for one currency's rate line; the name, code and both rates are kept as the strings
 * received, with nothing parsed.
 */
package com.vallanor.impay.data;

/**
 * 一种货币的汇率：名称、代码（小写后即国旗图片名）、买入价、卖出价。
 */
public class RateInfo {

	private String name;
	private String code;
	private String buyRate;
	private String sellPrice;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getBuyRate() { return buyRate; }
	public void setBuyRate(String buyRate) { this.buyRate = buyRate; }
	public String getSellPrice() { return sellPrice; }
	public void setSellPrice(String sellPrice) { this.sellPrice = sellPrice; }
}
