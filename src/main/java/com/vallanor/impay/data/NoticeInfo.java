/*
 * Plain mutable bean with one getter and setter per field; it does no parsing or checking, so
 * whoever fills it decides the text formats of code, content, title and time.
 */
package com.vallanor.impay.data;

/**
 * 公告/使用说明条目：GetPublicNotice（noticeCode/noticeContent/noticeTitle/effectTime/noticeTag）
 * 与 GetUserInstruction（instrCode/instrContent）共用。tag=1 表示新公告，0 表示已读。
 */
public class NoticeInfo {
	private String code;
	private String content;
	private String noticeTitle;
	private String effectTime;
	/**
	 * Primitive int, so an entry whose tag is never set reads as 0, the same value that marks an
	 * already-read notice.
	 */
	private int tag;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getEffectTime() {
		return effectTime;
	}

	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
