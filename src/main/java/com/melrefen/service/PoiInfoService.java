package com.melrefen.service;

import com.melrefen.entity.PoiInfo;

/**
 * 查询商户(POI)详情
 */
public interface PoiInfoService {

	/** 请求失败或没有该 POI 时返回 null */
	PoiInfo getPoiInfo(String poiId);
}
