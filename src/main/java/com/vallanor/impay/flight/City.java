/*
 * Serializable holder for a city name that is fixed at construction and has no setter.
 */
package com.vallanor.impay.flight;

import java.io.Serializable;

/**
 * 一个城市（选择城市界面返回的结果）
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public City(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
