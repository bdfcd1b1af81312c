/*
 * Holds one rental car model and its prices, read from a map by key through CommonService.str. A
 * missing key leaves the field null, and any other value becomes its toString text. clear sets
 * every field back to null.
 */
package com.vallanor.impay.tourism;

import java.io.Serializable;
import java.util.Map;

/**
 * 租车的一种车型及其价格（元，整数），由车型查询应答的一项 JSON 得来
 */
public class CarRental implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carName;
	private String company;
	private String mostPeople;
	private String hoursPrice;
	private String dayPrice;
	private String nightPrice;
	private String driverServiceFee;
	private String overDistancePrice;
	private String picPath;

	public CarRental() {
	}

	/**
	 * Each field is read from the key with the same name. For example, a map without nightPrice
	 * makes getNightPrice() return null rather than an empty string.
	 */
	public CarRental(Map<?, ?> o) {
		carName = CommonService.str(o, "carName");
		company = CommonService.str(o, "company");
		mostPeople = CommonService.str(o, "mostPeople");
		hoursPrice = CommonService.str(o, "hoursPrice");
		dayPrice = CommonService.str(o, "dayPrice");
		nightPrice = CommonService.str(o, "nightPrice");
		driverServiceFee = CommonService.str(o, "driverServiceFee");
		overDistancePrice = CommonService.str(o, "overDistancePrice");
		picPath = CommonService.str(o, "picPath");
	}

	/** 释放所持数据 */
	public void clear() {
		carName = company = mostPeople = hoursPrice = dayPrice = nightPrice = driverServiceFee = overDistancePrice = picPath = null;
	}

	public String getCarName() {
		return carName;
	}

	public String getCompany() {
		return company;
	}

	public String getMostPeople() {
		return mostPeople;
	}

	public String getHoursPrice() {
		return hoursPrice;
	}

	public String getDayPrice() {
		return dayPrice;
	}

	public String getNightPrice() {
		return nightPrice;
	}

	public String getDriverServiceFee() {
		return driverServiceFee;
	}

	public String getOverDistancePrice() {
		return overDistancePrice;
	}

	public String getPicPath() {
		return picPath;
	}
}
