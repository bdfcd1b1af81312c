/*
 * Serializable, mutable description of a room type, filled through setters, with its rate items
 * held in a list that callers fill through the getter.
 */
package com.vallanor.impay.hotel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 酒店房型
 */
public class Room implements Serializable {
	private static final long serialVersionUID = 1L;
	private String roomTypeId;
	private String roomTypeName;
	private String averagePrice;// 每晚均价
	private boolean isAvailable;// 是否有房
	/**
	 * Created empty with the object and given no setter. getRateListBean returns this same list,
	 * so callers add items through it.
	 */
	private ArrayList<RateListBean> rateListBean = new ArrayList<RateListBean>();

	public String getRoomTypeId() {
		return roomTypeId;
	}

	public void setRoomTypeId(String roomTypeId) {
		this.roomTypeId = roomTypeId;
	}

	public String getRoomTypeName() {
		return roomTypeName;
	}

	public void setRoomTypeName(String roomTypeName) {
		this.roomTypeName = roomTypeName;
	}

	public String getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(String averagePrice) {
		this.averagePrice = averagePrice;
	}

	/**
	 * False until setIsAvailable is called.
	 */
	public boolean getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public ArrayList<RateListBean> getRateListBean() {
		return rateListBean;
	}
}
