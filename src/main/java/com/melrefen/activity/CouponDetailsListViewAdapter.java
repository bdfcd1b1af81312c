package com.melrefen.activity;

/**
 * 优惠券详情的列表适配器。CouponDetailsActivity 只声明了这一类型的字段,从未建立它,所以没有成员。
 */
public class CouponDetailsListViewAdapter {
}
