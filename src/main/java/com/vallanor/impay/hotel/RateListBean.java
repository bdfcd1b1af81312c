/*
 * Immutable, serializable triple describing one rate item of a room. The three strings are fixed
 * at construction and only read afterwards.
 */
package com.vallanor.impay.hotel;

import java.io.Serializable;

/**
 * 房型的一条价格说明：key 为 bed / network / breakfast 等，desp 为说明名称，content 为内容
 */
public class RateListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String desp;
	private String content;

	public RateListBean(String key, String desp, String content) {
		this.key = key;
		this.desp = desp;
		this.content = content;
	}

	public String getKey() {
		return key;
	}

	public String getDesp() {
		return desp;
	}

	public String getContent() {
		return content;
	}
}
