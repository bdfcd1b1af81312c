/*
 * Holds one venue of a general service listing, built from a map by key. The static str helper
 * turns a missing key into null and any other value into its toString text, and CarRental reuses
 * it. midImages starts empty and gets one Image per element when the map's midImages value is
 * iterable.
 */
package com.vallanor.impay.tourism;

import com.vallanor.impay.hotel.Image;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 其他服务（高尔夫球场、游艇、商务包机、直升机等）的一个场所，由查询应答的一项 JSON 得来
 */
public class CommonService implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String businessType;
	private String placeName;
	private String address;
	private String phone;
	private String intro;
	private String nowPrice;
	private String normalPrice;
	private String weekendPrice;
	private String normalPriceInfo;
	private String weekendPriceInfo;
	private String picPath;
	/**
	 * Initialized at declaration, so getMidImages never returns null, including after the
	 * no-argument constructor.
	 */
	private ArrayList<Image> midImages = new ArrayList<Image>();

	public CommonService() {
	}

	public CommonService(Map<?, ?> o) {
		id = str(o, "id");
		businessType = str(o, "businessType");
		placeName = str(o, "placeName");
		address = str(o, "address");
		phone = str(o, "phone");
		intro = str(o, "intro");
		nowPrice = str(o, "nowPrice");
		normalPrice = str(o, "normalPrice");
		weekendPrice = str(o, "weekendPrice");
		normalPriceInfo = str(o, "normalPriceInfo");
		weekendPriceInfo = str(o, "weekendPriceInfo");
		picPath = str(o, "picPath");
		Object images = o.get("midImages");
		// A midImages value that is absent or not iterable, such as a single string, leaves the
		// list empty instead of failing. Each element's text becomes one Image path.
		if (images instanceof Iterable) {
			for (Object path : (Iterable<?>) images) {
				midImages.add(new Image(path.toString()));
			}
		}
	}

	/**
	 * This helper is package-visible. For example, the number 12 under the key gives "12", and an
	 * absent key gives null.
	 */
	static String str(Map<?, ?> o, String key) {
		Object v = o.get(key);
		return v == null ? null : v.toString();
	}

	public String getId() {
		return id;
	}

	public String getBusinessType() {
		return businessType;
	}

	public String getPlaceName() {
		return placeName;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getIntro() {
		return intro;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public String getNormalPrice() {
		return normalPrice;
	}

	public String getWeekendPrice() {
		return weekendPrice;
	}

	public String getNormalPriceInfo() {
		return normalPriceInfo;
	}

	public String getWeekendPriceInfo() {
		return weekendPriceInfo;
	}

	public String getPicPath() {
		return picPath;
	}

	public ArrayList<Image> getMidImages() {
		return midImages;
	}
}
