/*
 * Holder for the home-page category response: a data block with three shop-type lists for hotels,
 * food and entertainment, each entry made of a code, id and name. Any list may be null if the
 * response leaves it out.
 */
package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 首页分类显示POJO
 */
public class CategoryPojo extends BasePojo implements Serializable {
    public Data data;

    public Data getData() {
        return data;
    }

    /**
     * The three lists share the ShopType element type, so one adapter can show any of them.
     */
    public static class Data implements Serializable {
        public List<ShopType> hotelTypeList;            // 酒店
        public List<ShopType> deliciousFoodTypeList;    // 美食
        public List<ShopType> entertainmentTypeList;    // 娱乐

        public List<ShopType> getHotelTypeList() {
            return hotelTypeList;
        }

        public List<ShopType> getDeliciousFoodTypeList() {
            return deliciousFoodTypeList;
        }

        public List<ShopType> getEntertainmentTypeList() {
            return entertainmentTypeList;
        }
    }

    /**
     * One shop type; the code, id and name are strings with getters only.
     */
    public static class ShopType implements Serializable {
        public String shopTypeCode;
        public String shopTypeId;
        public String shopTypeName;

        public String getShopTypeCode() {
            return shopTypeCode;
        }

        public String getShopTypeId() {
            return shopTypeId;
        }

        public String getShopTypeName() {
            return shopTypeName;
        }
    }
}
