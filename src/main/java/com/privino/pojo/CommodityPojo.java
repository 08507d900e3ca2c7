package com.privino.pojo;

/**
 * Reply of one commodity with the shop that sells it.
 */
public class CommodityPojo extends BasePojo {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public CommodityInfo commodityInfo;
        public ShopInfo shopInfo;

        public CommodityInfo getCommodityInfo() {
            return commodityInfo;
        }

        public ShopInfo getShopInfo() {
            return shopInfo;
        }
    }

    /**
     * img holds the picture URLs joined by commas.
     */
    public static class CommodityInfo extends ShopContentPojo.CommodityInfo {
        public String img;
        public String commodityDesc;

        public String getImg() {
            return img;
        }

        public String getCommodityDesc() {
            return commodityDesc;
        }
    }

    public static class ShopInfo extends ShopContentPojo.ShopInfo {
    }
}
