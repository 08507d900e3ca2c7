package com.privino.pojo;

/**
 * Reply of the entertainment shop list (EntertainmentFragment); the same fields as HotelPojo.
 */
public class EntertainPojo extends HotelPojo {
}
