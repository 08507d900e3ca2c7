/*
 * Serializable value object for one product tile: true price, shown price, description and sold
 * count, set through the constructor or setters.
 */
package com.privino.pojo;

import java.io.Serializable;

public class HotProductPojo implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 3699361231763195690L;
	
	// 真实价钱
	public String mTruePrice;
	
	// 折扣价钱
	public String mShowPrice;
	
	// 商品描述
	public String mShownText;
	
	// 已售商品count
	public int mSoldoutCount;

	/**
	 * The argument order is true price, then shown price, then text; both prices are strings, so a
	 * swap still compiles.
	 */
	public HotProductPojo(String mTruePrice, String mShowPrice,
			String mShownText, int mSoldoutCount) {
		super();
		this.mTruePrice = mTruePrice;
		this.mShowPrice = mShowPrice;
		this.mShownText = mShownText;
		this.mSoldoutCount = mSoldoutCount;
	}
	
	public String getTruePrice() {
		return mTruePrice;
	}

	public void setTruePrice(String truePrice) {
		this.mTruePrice = truePrice;
	}

	public String getShowPrice() {
		return mShowPrice;
	}

	public void setShowPrice(String showPrice) {
		this.mShowPrice = showPrice;
	}

	public String getShownText() {
		return mShownText;
	}

	public void setShownText(String shownText) {
		this.mShownText = shownText;
	}

	/**
	 * The sold count is the only numeric field.
	 */
	public int getSoldoutCount() {
		return mSoldoutCount;
	}

	public void setSoldoutCount(int soldoutCount) {
		this.mSoldoutCount = soldoutCount;
	}
}
