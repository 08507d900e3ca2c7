/*
 * Holders for the home page reply: Data carries five lists, each of its own small String-only
 * type, and every getter returns its field unchanged. LuckyAward is the only type with a setter,
 * for prize.
 */
package com.privino.pojo;

import java.util.List;

/**
 * Reply of the home page: recommended commodities, ads, hot shops, the category blocks and the
 * latest lucky draw winners.
 */
public class HomePojo extends BasePojo {
    /**
     * Null, as any unset field is, until the parser fills it.
     */
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Each of these lists is null unless the reply supplied it; check before iterating.
         */
        public List<Commodity> commodityList;
        public List<Advertisement> advertInfoList;
        public List<HotShopInfo> hotShopInfoList;
        public List<Category> catalogList;
        public List<LuckyAward> winningList;

        public List<Commodity> getCommodityList() {
            return commodityList;
        }

        public List<Advertisement> getAdvertInfoList() {
            return advertInfoList;
        }

        public List<HotShopInfo> getHotShopInfoList() {
            return hotShopInfoList;
        }

        public List<Category> getCatalogList() {
            return catalogList;
        }

        public List<LuckyAward> getWinningList() {
            return winningList;
        }
    }

    public static class Commodity {
        public String commodityId;
        public String img;
        public String shopName;
        public String commodityName;
        public String price;

        public String getCommodityId() {
            return commodityId;
        }

        public String getImg() {
            return img;
        }

        public String getShopName() {
            return shopName;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public String getPrice() {
            return price;
        }
    }

    public static class Advertisement {
        public String advertImg;

        public String getAdvertImg() {
            return advertImg;
        }
    }

    public static class HotShopInfo {
        public String shopLogo;
        public String shopName;

        public String getShopLogo() {
            return shopLogo;
        }

        public String getShopName() {
            return shopName;
        }
    }

    /**
     * One category block: two lines of text, and the type code and title of the list it opens.
     */
    public static class Category {
        public String name1;
        public String name2;
        /**
         * Kept as text and passed on as it came; no value is interpreted here.
         */
        public String shopTypeCode;
        public String title;

        public String getName1() {
            return name1;
        }

        public String getName2() {
            return name2;
        }

        public String getShopTypeCode() {
            return shopTypeCode;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class LuckyAward {
        public String mobile;
        public String prize;

        public String getMobile() {
            return mobile;
        }

        public String getPrize() {
            return prize;
        }

        /**
         * The only setter in this reply, so prize can be replaced after parsing, such as for
         * display.
         */
        public void setPrize(String prize) {
            this.prize = prize;
        }
    }
}
