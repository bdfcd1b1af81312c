/*
 * Serializable holder for one subscribed lesson. It has eight string fields, read and written
 * through plain getters and setters. Being Serializable lets it be placed in an Intent extra or a
 * Bundle.
 */
package com.vallanor.impay.score;

import java.io.Serializable;

/**
 * 我订阅的一门课程：编号、图片地址、讲师、时间、日期、名称、地点、人数。
 */
public class LessionDetail implements Serializable {

	/**
	 * Java serialization compares this value when reading an object back. Keeping it fixed lets
	 * earlier copies be read while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String lessionId;
	/**
	 * Holds the image address as text; nothing here checks its form.
	 */
	private String lessionIcon;
	private String lessionSpeaker;
	private String lessionTime;
	private String lessionDate;
	private String lessionName;
	private String lessionAddress;
	/**
	 * The people count, kept as text. The accessors getpNumber and setpNumber follow the field
	 * name exactly.
	 */
	private String pNumber;

	public String getLessionId() { return lessionId; }
	public void setLessionId(String lessionId) { this.lessionId = lessionId; }
	public String getLessionIcon() { return lessionIcon; }
	public void setLessionIcon(String lessionIcon) { this.lessionIcon = lessionIcon; }
	public String getLessionSpeaker() { return lessionSpeaker; }
	public void setLessionSpeaker(String lessionSpeaker) { this.lessionSpeaker = lessionSpeaker; }
	public String getLessionTime() { return lessionTime; }
	public void setLessionTime(String lessionTime) { this.lessionTime = lessionTime; }
	public String getLessionDate() { return lessionDate; }
	public void setLessionDate(String lessionDate) { this.lessionDate = lessionDate; }
	public String getLessionName() { return lessionName; }
	public void setLessionName(String lessionName) { this.lessionName = lessionName; }
	public String getLessionAddress() { return lessionAddress; }
	public void setLessionAddress(String lessionAddress) { this.lessionAddress = lessionAddress; }
	public String getpNumber() { return pNumber; }
	public void setpNumber(String pNumber) { this.pNumber = pNumber; }
}
