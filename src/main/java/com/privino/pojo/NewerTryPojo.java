/*
 * Plain value object for one shop entry: six strings set together by the constructor, each
 * readable and replaceable on its own. It has no no-arg constructor, so each instance is built by
 * calling the six-argument one.
 */
package com.privino.pojo;

import java.io.Serializable;

/**
 * 高质量新人试用
 */
public class NewerTryPojo implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable after the class is
     * edited, as long as the edit stays compatible.
     */
    private static final long serialVersionUID = 128044563941985690L;

    public String mShopImage;
    public String mShopName;
    public String mShopDistance;
    public String mShopText;
    public String mShopPrice;
    public String mShopDiscount;

    /**
     * All six parameters are strings, so passing them in the wrong order still compiles; keep the
     * order image, name, distance, text, price, discount.
     */
    public NewerTryPojo(String shopImage, String shopName, String shopDistance, String shopText, String shopPrice, String shopDiscount) {
        mShopImage = shopImage;
        mShopName = shopName;
        mShopDistance = shopDistance;
        mShopText = shopText;
        mShopPrice = shopPrice;
        mShopDiscount = shopDiscount;
    }

    public String getShopImage() {
        return mShopImage;
    }

    public void setShopImage(String shopImage) {
        mShopImage = shopImage;
    }

    public String getShopName() {
        return mShopName;
    }

    public void setShopName(String shopName) {
        mShopName = shopName;
    }

    public String getShopDistance() {
        return mShopDistance;
    }

    public void setShopDistance(String shopDistance) {
        mShopDistance = shopDistance;
    }

    public String getShopText() {
        return mShopText;
    }

    public void setShopText(String shopText) {
        mShopText = shopText;
    }

    public String getShopPrice() {
        return mShopPrice;
    }

    public void setShopPrice(String shopPrice) {
        mShopPrice = shopPrice;
    }

    public String getShopDiscount() {
        return mShopDiscount;
    }

    public void setShopDiscount(String shopDiscount) {
        mShopDiscount = shopDiscount;
    }
}
