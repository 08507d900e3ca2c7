/*
 * Holds the travel-page reply as data with two lists, users' activities and hot scenic spots, each
 * entry holding only strings. Every field is private and exposed through a getter alone; this code
 * never assigns any of them, and callers read the lists through getData().
 */
package com.privino.pojo;

import java.util.List;

/**
 * Travel home page (tourism/tourism/findTourismHomePage) and a user's activities
 * (tourism/tourism/findInterestList): the activities and the hot scenic spots.
 */
public class SceneryPojo extends BasePojo {
    /**
     * Stays null unless set from outside this class, since no constructor or setter here assigns
     * it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<InterestInfo> interestInfoList;
        private List<ScenicSpotInfo> scenicSpotInfoList;

        public List<InterestInfo> getInterestInfoList() {
            return interestInfoList;
        }

        public List<ScenicSpotInfo> getScenicSpotInfoList() {
            return scenicSpotInfoList;
        }
    }

    /** An activity users publish. */
    public static class InterestInfo {
        private String interestId;
        private String img;
        private String title;
        /**
         * Price is kept as text rather than a number, so any arithmetic on it needs parsing first.
         */
        private String price;
        private String departure;
        /**
         * The activity's end date, held unparsed as the string it arrived as.
         */
        private String interestEndDate;
        private String enrollUserCount;

        public String getInterestId() {
            return interestId;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getDeparture() {
            return departure;
        }

        public String getInterestEndDate() {
            return interestEndDate;
        }

        public String getEnrollUserCount() {
            return enrollUserCount;
        }
    }

    /** A hot scenic spot; taskStatus "1" shows the hot badge. */
    public static class ScenicSpotInfo {
        /**
         * Has img, price and enrollUserCount fields like InterestInfo but is a separate type, so a
         * list of one cannot hold the other.
         */
        private String scenicSpotId;
        private String img;
        private String scenicSpotName;
        private String price;
        private String address;
        private String enrollUserCount;
        private String taskStatus;

        public String getScenicSpotId() {
            return scenicSpotId;
        }

        public String getImg() {
            return img;
        }

        public String getScenicSpotName() {
            return scenicSpotName;
        }

        public String getPrice() {
            return price;
        }

        public String getAddress() {
            return address;
        }

        public String getEnrollUserCount() {
            return enrollUserCount;
        }

        public String getTaskStatus() {
            return taskStatus;
        }
    }
}
