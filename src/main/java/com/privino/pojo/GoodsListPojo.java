/*
 * Holders for the commodity list reply: GoodsListPojo to data to a list of CommodityInfoList, each
 * a String-only record read through plain getters. Every level implements Serializable, so the
 * whole reply or a single commodity can go into an Intent or Bundle.
 */
package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 商家商品列表
 */
public class GoodsListPojo extends BasePojo implements Serializable {

    /**
     * The field and the nested class are both named data; the getter's return type names the class
     * as GoodsListPojo.data.
     */
    public data data;

    public GoodsListPojo.data getData() {
        return data;
    }

    public static class data implements Serializable {
        public List<CommodityInfoList> commodityInfoList;

        public List<CommodityInfoList> getCommodityInfoList() {
            return commodityInfoList;
        }
    }

    /**
     * One commodity. img is a comma-separated list of picture URLs; auditState "1" is in review
     * and "2" failed review.
     */
    public static class CommodityInfoList implements Serializable {
        public String commodityId;
        public String commodityName;
        public String commodityDesc;
        /**
         * price, originalPrice and playMoney are strings; parse them before comparing or adding.
         */
        public String price;
        public String originalPrice;
        public String playMoney;
        public String img;
        public String auditState;
        public String appointment;
        public String refund;

        public String getCommodityId() {
            return commodityId;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public String getCommodityDesc() {
            return commodityDesc;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getPlayMoney() {
            return playMoney;
        }

        public String getImg() {
            return img;
        }

        public String getAuditState() {
            return auditState;
        }

        public String getAppointment() {
            return appointment;
        }

        public String getRefund() {
            return refund;
        }
    }
}
