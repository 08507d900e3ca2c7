/*
 * Models one shop's page as data holding the shop's details, its commodities and the comments on
 * them. The shop entry reuses HotelPojo.ShopInfo and adds a phone number, and the comment entry
 * reuses CommentPojo.CommentInfo, so code written for those base types accepts these entries too.
 */
package com.privino.pojo;

import java.util.List;

/**
 * Reply of one shop's content: the shop, its commodities and the comments on them.
 */
public class ShopContentPojo extends BasePojo {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public ShopInfo shopInfo;
        public List<CommodityInfo> commodityInfoList;
        public List<CommentInfo> commentInfoList;

        public ShopInfo getShopInfo() {
            return shopInfo;
        }

        public List<CommodityInfo> getCommodityInfoList() {
            return commodityInfoList;
        }

        public List<CommentInfo> getCommentInfoList() {
            return commentInfoList;
        }
    }

    /**
     * Adds shopTel to the id, logo, name and address inherited from HotelPojo.ShopInfo.
     */
    public static class ShopInfo extends HotelPojo.ShopInfo {
        public String shopTel;

        public String getShopTel() {
            return shopTel;
        }
    }

    /**
     * Prices are decimal strings, e.g. "12.5".
     */
    public static class CommodityInfo {
        /**
         * HotShopPojo and SimilarShopPojo subclass this type for their commodity and product
         * entries.
         */
        public String commodityId;
        public String commodityName;
        public String price;
        public String originalPrice;

        public String getCommodityId() {
            return commodityId;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }
    }

    public static class CommentInfo extends CommentPojo.CommentInfo {
    }
}
