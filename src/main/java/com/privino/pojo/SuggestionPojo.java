/*
 * Plain value object for one recommended item: seven strings given in one constructor call, each
 * with a getter and setter whose names keep the field's m prefix, as in getmSuggestionTitle. It
 * has no no-arg constructor, and its fixed serialVersionUID keeps stored instances readable across
 * compatible edits.
 */
package com.privino.pojo;

import java.io.Serializable;

/**
 * 今日推荐
 */
public class SuggestionPojo implements Serializable {

    private static final long serialVersionUID = 6634821633392978107L;

    public String mSuggestionImage;
    public String mSuggestionTitle;
    public String mSuggestionDistance;
    public String mSuggestionExplain;
    /**
     * Two prices sit side by side as text, and nothing here compares or formats them, so any
     * calculation, such as the difference of 20 between "100" and "80", must parse both first.
     */
    public String mSuggestionTruePrice;
    public String mSuggestionShowPrice;
    /**
     * The sold count is text too; parse it before comparing, since as strings "9" sorts after
     * "10".
     */
    public String mSuggestionSoldCount;

    /**
     * The parameter order is image, title, distance, explain, true price, show price, sold count;
     * all are strings, so a swap compiles silently.
     */
    public SuggestionPojo(String suggestionImage, String suggestionTitle, String suggestionDistance, String suggestionExplain, String suggestionTruePrice, String suggestionShowPrice, String suggestionSoldCount) {
        mSuggestionImage = suggestionImage;
        mSuggestionTitle = suggestionTitle;
        mSuggestionDistance = suggestionDistance;
        mSuggestionExplain = suggestionExplain;
        mSuggestionTruePrice = suggestionTruePrice;
        mSuggestionShowPrice = suggestionShowPrice;
        mSuggestionSoldCount = suggestionSoldCount;
    }

    public String getmSuggestionImage() {
        return mSuggestionImage;
    }

    public void setmSuggestionImage(String mSuggestionImage) {
        this.mSuggestionImage = mSuggestionImage;
    }

    public String getmSuggestionTitle() {
        return mSuggestionTitle;
    }

    public void setmSuggestionTitle(String mSuggestionTitle) {
        this.mSuggestionTitle = mSuggestionTitle;
    }

    public String getmSuggestionDistance() {
        return mSuggestionDistance;
    }

    public void setmSuggestionDistance(String mSuggestionDistance) {
        this.mSuggestionDistance = mSuggestionDistance;
    }

    public String getmSuggestionExplain() {
        return mSuggestionExplain;
    }

    public void setmSuggestionExplain(String mSuggestionExplain) {
        this.mSuggestionExplain = mSuggestionExplain;
    }

    public String getmSuggestionTruePrice() {
        return mSuggestionTruePrice;
    }

    public void setmSuggestionTruePrice(String mSuggestionTruePrice) {
        this.mSuggestionTruePrice = mSuggestionTruePrice;
    }

    public String getmSuggestionShowPrice() {
        return mSuggestionShowPrice;
    }

    public void setmSuggestionShowPrice(String mSuggestionShowPrice) {
        this.mSuggestionShowPrice = mSuggestionShowPrice;
    }

    public String getmSuggestionSoldCount() {
        return mSuggestionSoldCount;
    }

    public void setmSuggestionSoldCount(String mSuggestionSoldCount) {
        this.mSuggestionSoldCount = mSuggestionSoldCount;
    }
}
