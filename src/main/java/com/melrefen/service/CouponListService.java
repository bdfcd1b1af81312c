package com.melrefen.service;

import com.melrefen.entity.CouponList;

import java.util.List;

/**
 * 查询优惠券列表
 */
public interface CouponListService {

	/**
	 * 查询一页优惠券(page 从 1 起);center 为区域或商圈,空串表示不限。
	 * 没有优惠券或请求失败时返回 null。
	 */
	List<CouponList> getCouponList(String cityNo, String keyword, String categoryNo, String page, String pageSize,
			String center, String latitude, String longitude, String apiKey);

	/** 上次查询的页是否已是最后一页:非 0 为最后一页 */
	int getPageEnd();
}
