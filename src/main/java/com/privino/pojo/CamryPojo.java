/*
 * Holder for a recommended-shop list response. It carries paging counters and a data block with a
 * list of SpecialPerformance entries. Each entry describes one listing with its shop, timing,
 * counts and status, mostly as strings.
 */
package com.privino.pojo;

import java.util.List;

/**
 * '获取推荐商铺列表'POJO
 */
public class CamryPojo extends BasePojo {
    public data data;
    /**
     * The page number, page size and total count are ints, so they read as 0 until the response
     * sets them.
     */
    public int page;
    public int pageSize;
    /**
     * Together with pageSize, this tells whether more pages remain: a total of 25 with a page size
     * of 10 gives 3 pages.
     */
    public int totalCount;

    public data getData() {
        return data;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public static class data {
        public List<SpecialPerformance> spList;

        public List<SpecialPerformance> getSpList() {
            return spList;
        }
    }

    /**
     * One listing. Only auctionCount is numeric; the onlooker count and all the times are strings.
     */
    public static class SpecialPerformance {
        /**
         * Java default of 0 when the response leaves it out.
         */
        public int auctionCount;
        public String auctionStartTime;
        /**
         * Sent alongside the start times, so both can be compared on the same clock.
         */
        public String currentTime;
        public String lodAuctionStartTime;
        public String onLookerCount;
        public String serialNumber;
        public String shopId;
        public String shopName;
        public String spId;
        public String spImg;
        public String spIntroduce;
        public String spName;
        public String spStatus;
        public String userType;

        public int getAuctionCount() {
            return auctionCount;
        }

        public String getAuctionStartTime() {
            return auctionStartTime;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public String getLodAuctionStartTime() {
            return lodAuctionStartTime;
        }

        public String getOnLookerCount() {
            return onLookerCount;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getSpId() {
            return spId;
        }

        public String getSpImg() {
            return spImg;
        }

        public String getSpIntroduce() {
            return spIntroduce;
        }

        public String getSpName() {
            return spName;
        }

        public String getSpStatus() {
            return spStatus;
        }

        public String getUserType() {
            return userType;
        }
    }
}
