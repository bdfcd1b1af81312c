/*
 * Holds one gift choice: the drawable name of its picture, its display name, and its 1-based
 * position, which the giving screen sends as the order remark.
 */
package com.vallanor.impay.giftbag;

/**
 * 一种礼物（R.array.gift 的一项 "x:图片名:礼物名"）：图片名、礼物名与序号。
 */
public class GiftBless {

	private String iconName;
	private String name;
	private int type;

	public String getIconName() { return iconName; }
	public void setIconName(String iconName) { this.iconName = iconName; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
}
