package com.privino.pojo;

/**
 * Reply of the karaoke shop list (KaraokeFragment); the same fields as HotelPojo.
 */
public class KaraokePojo extends HotelPojo {
}
