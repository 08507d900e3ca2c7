/*
 * Nests the prize name under data.prizeInfo, so a caller reads it as
 * getData().getPrizeInfo().getPrizeName(), each getter returning its field as set.
 */
package com.privino.pojo;

/**
 * Reply of one lucky draw: the prize won.
 */
public class LuckyDrawPojo extends BasePojo {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public PrizeInfo prizeInfo;

        public PrizeInfo getPrizeInfo() {
            return prizeInfo;
        }
    }

    public static class PrizeInfo {
        public String prizeName;

        public String getPrizeName() {
            return prizeName;
        }
    }
}
