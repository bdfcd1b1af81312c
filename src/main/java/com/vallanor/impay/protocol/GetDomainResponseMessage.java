package com.vallanor.impay.protocol;

/**
 * 城市定位（逆地理编码）的应答。HotelSearchActivity 只声明此类型的字段，
 * 应答由其 getCurrentCityName 直接解析，故此类没有成员。
 */
public class GetDomainResponseMessage {
}
