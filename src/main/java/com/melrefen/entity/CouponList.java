/*
 * One entry of a coupon page, built by XmlParse: a couponList tag creates it, then the coupon,
 * vCoupon and merchant tags after it fill these members.
 */
package com.melrefen.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表的一项:一张优惠券、同一商户的其他优惠券(vCoupons)和适用的商户
 */
public class CouponList implements Serializable {

	/**
	 * Stays null if no coupon tag follows.
	 */
	private Coupon coupon;
	private List<Coupon> vCoupons = new ArrayList<Coupon>();
	private List<Merchant> merchants = new ArrayList<Merchant>();

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

	public List<Coupon> getvCoupons() {
		return vCoupons;
	}

	public List<Merchant> getMerchants() {
		return merchants;
	}
}
