package com.vallanor.impay.protocol;

/**
 * 城市定位（逆地理编码）的请求。HotelSearchActivity 只声明此类型的字段，
 * 请求本身由其 getCurrentCityName 直接发出，故此类没有成员。
 */
public class GetDomainRequestMessage {
}
