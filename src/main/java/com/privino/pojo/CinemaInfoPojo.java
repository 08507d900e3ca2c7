/*
 * Serializable value object for one cinema row, holding name, address, distance, price and
 * discount as display strings.
 */
package com.privino.pojo;

import java.io.Serializable;

public class CinemaInfoPojo extends BasePojo implements Serializable {

    /**
     * A fixed id keeps serialized instances readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -7625357423983668055L;

    // 影院名字
    public String mCinemaName;

    // 影院显示地址
    public String mCinemaAddress;

    // 影院距离
    public String mCinemaDistance;

    // 影院价格
    public String mCinemaPrice;

    // 影院折扣
    public String mCinemaDiscount;

    /**
     * Fills all five fields at once in the order name, address, distance, price and discount.
     * Because they are all strings, swapping two arguments still compiles, so keep this order at
     * call sites.
     */
    public CinemaInfoPojo(String mCinemaName, String mCinemaAddress,
                          String mCinemaDistance, String mCinemaPrice, String mCinemaDiscount) {
        super();
        this.mCinemaName = mCinemaName;
        this.mCinemaAddress = mCinemaAddress;
        this.mCinemaDistance = mCinemaDistance;
        this.mCinemaPrice = mCinemaPrice;
        this.mCinemaDiscount = mCinemaDiscount;
    }

    public String getCinemaName() {
        return mCinemaName;
    }

    public void setCinemaName(String mCinemaName) {
        this.mCinemaName = mCinemaName;
    }

    public String getCinemaAddress() {
        return mCinemaAddress;
    }

    public void setCinemaAddress(String mCinemaAddress) {
        this.mCinemaAddress = mCinemaAddress;
    }

    /**
     * Distance is text such as "1.2km", so the unit, if any, is part of the string.
     */
    public String getCinemaDistance() {
        return mCinemaDistance;
    }

    public void setCinemaDistance(String mCinemaDistance) {
        this.mCinemaDistance = mCinemaDistance;
    }

    /**
     * Price and discount are separate strings; nothing here computes one from the other.
     */
    public String getCinemaPrice() {
        return mCinemaPrice;
    }

    public void setCinemaPrice(String mCinemaPrice) {
        this.mCinemaPrice = mCinemaPrice;
    }

    /**
     * Returned exactly as stored, with no formatting applied.
     */
    public String getCinemaDiscount() {
        return mCinemaDiscount;
    }

    public void setCinemaDiscount(String mCinemaDiscount) {
        this.mCinemaDiscount = mCinemaDiscount;
    }
}
