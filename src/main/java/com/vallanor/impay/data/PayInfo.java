/*
 * Carries one transaction request as named string properties instead of one Java field per
 * property. Each typed accessor calls the private get or set with a fixed key into the base Fields
 * map, and the four extension classes do the same into their own maps. An extension stays null
 * until its getter first runs, then lives until clear(). getFields() copies the base map and lays
 * every existing extension over it, giving one flat view of everything set. The param list stands
 * apart: it is transient, and clear() leaves it alone.
 */
package com.vallanor.impay.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 交易请求信息：在界面之间传递（Serializable），由 HttpsUtils 随请求上送。
 * 每个属性按属性名存放（如 orderId、transactAmount），各业务扩展信息（xxxEx）同样按属性名上送；
 * getFields() 给出全部已设置的属性。param 为界面添加的请求参数（BaseActivity.params）。
 */
public class PayInfo implements Serializable {
	/**
	 * With a fixed version, adding a Java field still lets older serialized copies load, while
	 * changing a field's type makes loading fail; keys inside the maps are data, so a new property
	 * needs no class change.
	 */
	private static final long serialVersionUID = 1L;

	/** 按属性名存放的字符串值 */
	public static class Fields implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * LinkedHashMap keeps first-insertion order, and that is the order getFields() reports.
		 * Setting a key again replaces its value but keeps its original place: setting orderId,
		 * then pwd, then orderId again still lists orderId first. Package-private so PayInfo can
		 * read and clear it directly.
		 */
		final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

		/**
		 * Returns null both for a name never set and for one set to null; only
		 * getFields().containsKey tells the two apart.
		 */
		String get(String name) {
			return values.get(name);
		}

		/**
		 * Setting null does not remove the key: it stays in the map with a null value and
		 * getFields() still lists it.
		 */
		void set(String name, String value) {
			values.put(name, value);
		}
	}

	/**
	 * Base map for the properties that have accessors on PayInfo itself; final, so clear() empties
	 * it in place rather than replacing it.
	 */
	private final Fields fields = new Fields();
	/**
	 * Transient, so a PayInfo read back from serialized form has a null param until setParam is
	 * called again.
	 */
	private transient ArrayList<HashMap<String, Object>> param;
	/**
	 * Extension maps, null until the matching getter creates one; because Fields is Serializable
	 * they are written out together with the PayInfo.
	 */
	private CarRentalEx carRentalEx;
	private CommonServiceEx commonServiceEx;
	private NetShoppingEx netShoppingEx;
	private RateEx rateEx;

	/**
	 * Every accessor below goes through these two, so the key string written in an accessor is the
	 * only link between a property and its map entry; a different spelling of a key becomes a
	 * separate entry.
	 */
	private String get(String name) {
		return fields.get(name);
	}

	private void set(String name, String value) {
		fields.set(name, value);
	}

	/** 请求参数：每项为 key/value 两个条目的 HashMap */
	public ArrayList<HashMap<String, Object>> getParam() {
		// Hands back the stored list itself, so changes made through it are seen by every later
		// caller.
		return param;
	}

	public void setParam(ArrayList<HashMap<String, Object>> param) {
		this.param = param;
	}

	/** 全部已设置的属性（含各扩展信息），按设置顺序 */
	public Map<String, String> getFields() {
		// Builds a new map, so editing the result never changes this PayInfo. Extensions are laid
		// over the base in the fixed order car rental, common service, net shopping, rate. A later
		// map wins on a shared key, while the key keeps its first position: with base productType
		// "A" and NetShoppingEx productType "B", the result holds "B" in the base's slot.
		LinkedHashMap<String, String> all = new LinkedHashMap<String, String>(fields.values);
		// An extension whose getter was never called adds nothing, and neither does one created
		// only by a read, since its map is empty.
		if (carRentalEx != null) {
			all.putAll(carRentalEx.values);
		}
		if (commonServiceEx != null) {
			all.putAll(commonServiceEx.values);
		}
		if (netShoppingEx != null) {
			all.putAll(netShoppingEx.values);
		}
		if (rateEx != null) {
			all.putAll(rateEx.values);
		}
		return all;
	}

	/** 清空全部属性与扩展信息 */
	public void clear() {
		// The base map is emptied in place and the extensions are dropped, so the next extension
		// getter builds a fresh, empty one.
		fields.values.clear();
		carRentalEx = null;
		commonServiceEx = null;
		netShoppingEx = null;
		rateEx = null;
	}

	public CarRentalEx getCarRentalEx() {
		// These getters never return null; any call, even one that only reads, leaves an extension
		// in place until clear().
		if (carRentalEx == null) {
			carRentalEx = new CarRentalEx();
		}
		return carRentalEx;
	}

	public CommonServiceEx getCommonServiceEx() {
		if (commonServiceEx == null) {
			commonServiceEx = new CommonServiceEx();
		}
		return commonServiceEx;
	}

	public NetShoppingEx getNetShoppingEx() {
		if (netShoppingEx == null) {
			netShoppingEx = new NetShoppingEx();
		}
		return netShoppingEx;
	}

	public RateEx getRateEx() {
		if (rateEx == null) {
			rateEx = new RateEx();
		}
		return rateEx;
	}

	/**
	 * Each getter/setter pair uses one shared key. sysType, payTool, IMEI and IPAddress have
	 * setters only, so their values can be seen only through getFields().
	 */
	public String getDoAction() { return get("doAction"); }
	public void setDoAction(String value) { set("doAction", value); }
	public String getMerchantId() { return get("merchantId"); }
	public void setMerchantId(String value) { set("merchantId", value); }
	public String getMerchantName() { return get("merchantName"); }
	public void setMerchantName(String value) { set("merchantName", value); }
	public String getPhoneNum() { return get("phoneNum"); }
	public void setPhoneNum(String value) { set("phoneNum", value); }
	public String getProductId() { return get("productId"); }
	public void setProductId(String value) { set("productId", value); }
	public String getProductType() { return get("productType"); }
	public void setProductType(String value) { set("productType", value); }
	public String getOrderId() { return get("orderId"); }
	public void setOrderId(String value) { set("orderId", value); }
	public String getOrderDesc() { return get("orderDesc"); }
	public void setOrderDesc(String value) { set("orderDesc", value); }
	public String getOrderRemark() { return get("orderRemark"); }
	public void setOrderRemark(String value) { set("orderRemark", value); }
	public String getTransactAmount() { return get("transactAmount"); }
	public void setTransactAmount(String value) { set("transactAmount", value); }
	public String getRealAmt() { return get("realAmt"); }
	public void setRealAmt(String value) { set("realAmt", value); }
	public String getPwd() { return get("pwd"); }
	public void setPwd(String value) { set("pwd", value); }
	public String getNewPwd() { return get("newPwd"); }
	public void setNewPwd(String value) { set("newPwd", value); }
	public String getCardPwd() { return get("cardPwd"); }
	public void setCardPwd(String value) { set("cardPwd", value); }
	public String getCardId() { return get("cardId"); }
	public void setCardId(String value) { set("cardId", value); }
	public String getCardIdx() { return get("cardIdx"); }
	public void setCardIdx(String value) { set("cardIdx", value); }
	public String getCardNum() { return get("cardNum"); }
	public void setCardNum(String value) { set("cardNum", value); }
	public String getCardType() { return get("cardType"); }
	public void setCardType(String value) { set("cardType", value); }
	public String getComment() { return get("comment"); }
	public void setComment(String value) { set("comment", value); }
	public String getSubClassId() { return get("subClassId"); }
	public void setSubClassId(String value) { set("subClassId", value); }
	public void setSysType(String value) { set("sysType", value); }
	public void setPayTool(String value) { set("payTool", value); }
	public String getPartnerId() { return get("partnerId"); }
	public void setPartnerId(String value) { set("partnerId", value); }
	public String getTransLogNo() { return get("transLogNo"); }
	public void setTransLogNo(String value) { set("transLogNo", value); }
	public void setIMEI(String value) { set("IMEI", value); }
	public void setIPAddress(String value) { set("IPAddress", value); }
	public String getCardNumId() { return get("cardNumId"); }
	public void setCardNumId(String value) { set("cardNumId", value); }
	public String getSystemId() { return get("systemId"); }
	public void setSystemId(String value) { set("systemId", value); }
	public String getTermId() { return get("termId"); }
	public void setTermId(String value) { set("termId", value); }
	public String getTranDate() { return get("tranDate"); }
	public void setTranDate(String value) { set("tranDate", value); }
	public String getTranTime() { return get("tranTime"); }
	public void setTranTime(String value) { set("tranTime", value); }
	public String getTranType() { return get("tranType"); }
	public void setTranType(String value) { set("tranType", value); }

	/** 租车 */
	public static class CarRentalEx extends Fields {
		private static final long serialVersionUID = 1L;

		/**
		 * None of these keys repeats a base key, so when this extension exists its entries join
		 * getFields() after the base entries. feedBack, passengerName and passengerPhone are
		 * write-only here.
		 */
		public String getHours() { return get("hours"); }
		public void setHours(String value) { set("hours", value); }
		public String getStartAddress() { return get("startAddress"); }
		public void setStartAddress(String value) { set("startAddress", value); }
		public String getUseCarMode() { return get("useCarMode"); }
		public void setUseCarMode(String value) { set("useCarMode", value); }
		public String getUseCarTime() { return get("useCarTime"); }
		public void setUseCarTime(String value) { set("useCarTime", value); }
		public String getCarName() { return get("carName"); }
		public void setCarName(String value) { set("carName", value); }
		public String getCompany() { return get("company"); }
		public void setCompany(String value) { set("company", value); }
		public void setFeedBack(String value) { set("feedBack", value); }
		public void setPassengerName(String value) { set("passengerName", value); }
		public void setPassengerPhone(String value) { set("passengerPhone", value); }
		public String getPrice() { return get("price"); }
		public void setPrice(String value) { set("price", value); }
	}

	/** 商旅服务（高尔夫、游艇、公务机等） */
	public static class CommonServiceEx extends Fields {
		private static final long serialVersionUID = 1L;

		/**
		 * Generic names such as id, date and time clash with no base key or other extension key,
		 * so each reaches getFields() unchanged.
		 */
		public String getBusinessType() { return get("businessType"); }
		public void setBusinessType(String value) { set("businessType", value); }
		public String getId() { return get("id"); }
		public void setId(String value) { set("id", value); }
		public String getDate() { return get("date"); }
		public void setDate(String value) { set("date", value); }
		public String getTime() { return get("time"); }
		public void setTime(String value) { set("time", value); }
		public void setArea(String value) { set("area", value); }
		public String getCity() { return get("city"); }
		public void setCity(String value) { set("city", value); }
		public String getPlaceName() { return get("placeName"); }
		public void setPlaceName(String value) { set("placeName", value); }
		public String getNowPrice() { return get("nowPrice"); }
		public void setNowPrice(String value) { set("nowPrice", value); }
		public void setPersonNumber(String value) { set("personNumber", value); }
		public String getContactName() { return get("contactName"); }
		public void setContactName(String value) { set("contactName", value); }
		public void setContactNumber(String value) { set("contactNumber", value); }
		public void setReservationRequest(String value) { set("reservationRequest", value); }
	}

	/** 商城购物 */
	public static class NetShoppingEx extends Fields {
		private static final long serialVersionUID = 1L;

		/**
		 * This productType is the same key as PayInfo's own productType; when both are set,
		 * getFields() reports this value because net shopping is merged after the base.
		 */
		public String getProductType() { return get("productType"); }
		public void setProductType(String value) { set("productType", value); }
		public void setSmallType(String value) { set("smallType", value); }
		public void setBarCode(String value) { set("barCode", value); }
		public void setProducts(String value) { set("products", value); }
		public String getTransAmount() { return get("transAmount"); }
		public void setTransAmount(String value) { set("transAmount", value); }
		public void setAddressId(String value) { set("addressId", value); }
		public void setContact(String value) { set("contact", value); }
		public void setProvince(String value) { set("province", value); }
		public void setDetailAddress(String value) { set("detailAddress", value); }
		public void setPostalCode(String value) { set("postalCode", value); }
		public String getPhone() { return get("phone"); }
		public void setPhone(String value) { set("phone", value); }
		public String getRemark() { return get("remark"); }
		public void setRemark(String value) { set("remark", value); }
	}

	/** 汇率查询 */
	public static class RateEx extends Fields {
		private static final long serialVersionUID = 1L;

		/**
		 * The only rate key, bankName, is merged last in getFields().
		 */
		public String getBankName() { return get("bankName"); }
		public void setBankName(String value) { set("bankName", value); }
	}
}
