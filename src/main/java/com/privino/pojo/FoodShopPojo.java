package com.privino.pojo;

/**
 * Reply of the food shop list (DeliciousFragment); the same fields as HotelPojo.
 */
public class FoodShopPojo extends HotelPojo {
}
