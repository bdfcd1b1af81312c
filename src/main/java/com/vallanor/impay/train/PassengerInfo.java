/*
 * Holds one frequent passenger read from a map whose keys differ from the field names; for
 * example, linkManNum fills id and cardNum fills pid. flag starts as "0" and changes only through
 * setFlag.
 */
package com.vallanor.impay.train;

import java.io.Serializable;
import java.util.Map;

/**
 * 常用联系人（乘车人）：编号、姓名、性别、证件类型、证件号、手机号；flag 为 "1" 表示已选中
 */
public class PassengerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, name, sex, pidType, pid, mobileNo;
	/**
	 * This default applies to both constructors, because the map constructor reads no flag key.
	 */
	private String flag = "0";

	public PassengerInfo() {
	}

	PassengerInfo(Map<?, ?> o) {
		id = TrainOrderList.str(o, "linkManNum");
		name = TrainOrderList.str(o, "linkManName");
		sex = TrainOrderList.str(o, "linkManSex");
		pidType = TrainOrderList.str(o, "cardType");
		pid = TrainOrderList.str(o, "cardNum");
		mobileNo = TrainOrderList.str(o, "linkManPhone");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getPidType() {
		return pidType;
	}

	public String getPid() {
		return pid;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
