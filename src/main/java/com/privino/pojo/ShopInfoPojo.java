/*
 * Holds a shop-information reply: getData().getShopInfo() returns the shop's name, phone, logo
 * address, street address, introduction and city, all as strings. Like ShopApprovePojo it extends
 * nothing, and it names the nested type with the bare word data, which works because type and
 * field names live in separate namespaces.
 */
package com.privino.pojo;

/**
 店铺信息
 */
public class ShopInfoPojo {

    /**
    {
    "data":{
        "shopInfo":{
        "shopName":"麻花",店铺名称
        "shopTel":"12345678",店铺电话
        "shopLogo":"http://img.example/assets/front/cardPicture/sample.PNG",店铺图片
        "shopAddress":"某省某市某区某街",店铺地址
        "shopIntroduction":"高萨阿德",店铺简介
        "shopCity":"某市"店铺所在的城市
        }},
    "status":"0",
    "message":"请求成功"
    }
     */
    public data data;

    public data getData() {
        return data;
    }

    public static class data {
        public ShopInfo shopInfo;

        public ShopInfo getShopInfo() {
            return shopInfo;
        }
    }

    public static class ShopInfo {
        public String shopName;
        /**
         * shopTel is text, so leading zeros or separators in the reply are kept as given.
         */
        public String shopTel;
        public String shopLogo;
        public String shopAddress;
        public String shopIntroduction;
        public String shopCity;

        public String getShopAddress() {
            return shopAddress;
        }

        public String getShopCity() {
            return shopCity;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public String getShopIntroduction() {
            return shopIntroduction;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopTel() {
            return shopTel;
        }
    }

}
