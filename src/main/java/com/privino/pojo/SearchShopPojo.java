package com.privino.pojo;

/**
 * Reply of the shops found by name (SearchShopActivity); the same fields as HotelPojo.
 */
public class SearchShopPojo extends HotelPojo {
}
