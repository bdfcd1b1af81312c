/*
 * Plain holder for one denomination of the gift-card detail reply, filled by
 * OufeiDetailResponse.parseBody. Each field keeps the raw reply string, so callers convert stock,
 * quantities and face value themselves; amounts "1,5-10", for example, must still be split on
 * commas and dashes.
 */
package com.vallanor.impay.oufeipay;

/**
 * 一种面值的礼品卡（OFKMDetailProduct 的一项）：名称、库存 innum、可选张数 amounts
 * （逗号分隔，每项是张数或 "最小-最大"）、面值 pervalue（元）、卡编号与所属小类。
 */
public class OufeiDetailInfo {

	private String cardid;
	private String subclassid;
	private String cardname;
	private String innum;
	private String amounts;
	private String pervalue;

	public String getCardid() { return cardid; }
	public void setCardid(String cardid) { this.cardid = cardid; }
	public String getSubclassid() { return subclassid; }
	public void setSubclassid(String subclassid) { this.subclassid = subclassid; }
	public String getCardname() { return cardname; }
	public void setCardname(String cardname) { this.cardname = cardname; }
	public String getInnum() { return innum; }
	public void setInnum(String innum) { this.innum = innum; }
	public String getAmounts() { return amounts; }
	public void setAmounts(String amounts) { this.amounts = amounts; }
	public String getPervalue() { return pervalue; }
	public void setPervalue(String pervalue) { this.pervalue = pervalue; }
}
