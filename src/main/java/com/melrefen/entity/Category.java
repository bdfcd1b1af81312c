package com.melrefen.entity;

/**
 * 优惠券分类。DingdingActivity 只声明了这一类型的列表,没有用到它的成员。
 */
public class Category {
}
