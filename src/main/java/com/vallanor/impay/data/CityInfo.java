/*
 * A province and city, each with a code and a name. The constructor sets all four values, and
 * there are no setters.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 省市信息：开户行所在省、市的名称与代码（行政区划代码）。
 */
public class CityInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;

	/**
	 * Takes the arguments in this order: province code, province name, city code, city name; a
	 * swap of two arguments is not caught.
	 */
	public CityInfo(String provinceCode, String provinceName, String cityCode, String cityName) {
		this.provinceCode = provinceCode;
		this.provinceName = provinceName;
		this.cityCode = cityCode;
		this.cityName = cityName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}
}
