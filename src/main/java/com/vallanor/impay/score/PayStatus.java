/*
 * Immutable result of exchanging points for a lesson. It keeps the status, people count, lesson
 * time, place and name. The reply's code, message and order id are accepted by the constructor but
 * not stored, so none of them can be read back.
 */
package com.vallanor.impay.score;

import java.io.Serializable;

/**
 * 积分兑换课程的结果，取自课程平台 updateInfo 的应答：
 * code、message、orderId、status（"购买成功" 为成功）、人数、课程时间、地点、课程名。
 */
public class PayStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String pnumber;
	private String lessonTime;
	private String lessonAddr;
	private String lessonName;

	/**
	 * Arguments follow the order of the reply's fields; only the last five are kept.
	 */
	public PayStatus(String code, String message, String orderId, String status, String pnumber,
			String lessonTime, String lessonAddr, String lessonName) {
		this.status = status;
		this.pnumber = pnumber;
		this.lessonTime = lessonTime;
		this.lessonAddr = lessonAddr;
		this.lessonName = lessonName;
	}

	public String getStatus() { return status; }
	public String getPnumber() { return pnumber; }
	public String getLessonTime() { return lessonTime; }
	public String getLessonAddr() { return lessonAddr; }
	public String getLessonName() { return lessonName; }
}
