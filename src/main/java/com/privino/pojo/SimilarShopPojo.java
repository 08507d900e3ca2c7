package com.privino.pojo;

import java.util.List;

/**
 * Reply of the shops found by shop name, each with its products.
 */
public class SimilarShopPojo extends ShopListPojo<SimilarShopPojo.ShopInfo> {

    public static class ShopInfo extends HotelPojo.ShopInfo {
        public List<ProductInfo> productInfoList;

        public List<ProductInfo> getProductInfoList() {
            return productInfoList;
        }
    }

    public static class ProductInfo extends ShopContentPojo.CommodityInfo {
    }
}
