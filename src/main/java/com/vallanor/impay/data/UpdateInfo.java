/*
 * Serializable bean for a version update offer: a list of change lines, a download address and a
 * forced-update flag.
 */
package com.vallanor.impay.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 版本更新信息：更新内容（逐条）、下载地址、是否强制更新。
 */
public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The list is stored and returned by reference, not copied, and is null until set.
	 */
	private ArrayList<String> updateContent;
	private String updateUrl;
	/**
	 * Primitive boolean, so an object whose flag is never set reads as not forced.
	 */
	private boolean mustUpdate;

	public ArrayList<String> getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(ArrayList<String> updateContent) {
		this.updateContent = updateContent;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public boolean getMustUpdate() {
		return mustUpdate;
	}

	public void setMustUpdate(boolean mustUpdate) {
		this.mustUpdate = mustUpdate;
	}
}
