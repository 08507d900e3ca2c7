package com.privino.pojo;

import java.util.List;

/**
 * Reply of the hot shops found by name, each with its commodities.
 */
public class HotShopPojo extends ShopListPojo<HotShopPojo.ShopInfo> {

    /**
     * totalCount is the shop's number of commodities as a decimal string.
     */
    public static class ShopInfo extends HotelPojo.ShopInfo {
        public String totalCount;
        public List<CommodityInfo> commodityInfoList;

        public String getTotalCount() {
            return totalCount;
        }

        public List<CommodityInfo> getCommodityInfoList() {
            return commodityInfoList;
        }
    }

    public static class CommodityInfo extends ShopContentPojo.CommodityInfo {
    }
}
