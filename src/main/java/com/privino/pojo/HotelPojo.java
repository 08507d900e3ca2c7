/*
 * Models the reply that lists the shops of one type, with shops typed as the ShopInfo below.
 */
package com.privino.pojo;

/**
 * Reply of the shop list of one shop type: data.shopInfoList.
 */
public class HotelPojo extends ShopListPojo<HotelPojo.ShopInfo> {

    /**
     * Base shop entry: HotShopPojo, ShopContentPojo and SimilarShopPojo extend it with their own
     * extra fields.
     */
    public static class ShopInfo {
        public String shopId;
        public String shopLogo;
        public String shopName;
        public String shopAddress;

        public String getShopId() {
            return shopId;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopAddress() {
            return shopAddress;
        }
    }
}
