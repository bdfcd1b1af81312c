/*
 * Serializable holder for one image path, set once in the constructor.
 */
package com.vallanor.impay.hotel;

import java.io.Serializable;

/**
 * 一张图片（地址）
 */
public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;

	public Image(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
