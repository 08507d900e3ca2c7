/*
 * Serializable holder for an activity-detail response. It carries an enrolment flag plus a Data
 * block with one InterestInfo and a list of InterestUserList entries. Every detail value is a
 * String, counts and dates included, so callers parse them as needed. The whole tree implements
 * Serializable, so a parsed object can be passed between screens as one value.
 */
package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 活动详情POJO
 */
public class ActivityPojo extends BasePojo implements Serializable {
    /**
     * Payload block; it stays null until set or filled by the response parser.
     */
    private Data data;
    private boolean enrollState; // 报名状态

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean getEnrollState() {
        return enrollState;
    }

    public void setEnrollState(boolean enrollState) {
        this.enrollState = enrollState;
    }

    /**
     * Wraps the activity details and its user list; the user list is a public field with a getter
     * but no setter.
     */
    public static class Data implements Serializable {
        private InterestInfo interestInfo;
        /**
         * Public, so a parser can fill it without a setter; it may be null when the response has
         * no list.
         */
        public List<InterestUserList> interestUserList;

        public InterestInfo getInterestInfo() {
            return interestInfo;
        }

        public void setInterestInfo(InterestInfo interestInfo) {
            this.interestInfo = interestInfo;
        }

        public List<InterestUserList> getInterestUserList() {
            return interestUserList;
        }
    }

    // 关注的人
    public static class InterestUserList implements Serializable {
        /**
         * One followed user; only this class's getters read these fields.
         */
        public String userName;
        public String userId;
        public String createDate;
        public String userSex;
        public String headImg;
        /**
         * Private with a getter and no setter, so nothing in this class assigns it.
         */
        private String userMobile;

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getUserSex() {
            return userSex;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getUserMobile() {
            return userMobile;
        }
    }

    /**
     * Details of one activity; every field has a matching getter and setter.
     */
    public static class InterestInfo implements Serializable {
        private String contactMobile;
        private String departure;
        /**
         * Held as text; comparing it with userCount as strings gives the wrong order, since "9"
         * sorts after "10", so parse both first.
         */
        private String enrollUserCount; // 已经报名的人数
        private String img;
        /**
         * Start and end dates are plain strings, and no format is enforced here.
         */
        private String interestEndDate;
        private String interestId;
        private String interestStartDate;
        private String introduce;
        /**
         * Price is text, so any arithmetic needs a parse first.
         */
        private String price;
        private String refund;
        private String title;
        /**
         * Upper limit held as text; an enrolled count that parses equal to this means no places
         * are left.
         */
        private String userCount;   // 最大报名人数
        private String userId;

        public String getContactMobile() {
            return contactMobile;
        }

        public void setContactMobile(String contactMobile) {
            this.contactMobile = contactMobile;
        }

        public String getEnrollUserCount() {
            return enrollUserCount;
        }

        public void setEnrollUserCount(String enrollUserCount) {
            this.enrollUserCount = enrollUserCount;
        }

        public String getDeparture() {
            return departure;
        }

        public void setDeparture(String departure) {
            this.departure = departure;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getInterestEndDate() {
            return interestEndDate;
        }

        public void setInterestEndDate(String interestEndDate) {
            this.interestEndDate = interestEndDate;
        }

        public String getInterestId() {
            return interestId;
        }

        public void setInterestId(String interestId) {
            this.interestId = interestId;
        }

        public String getInterestStartDate() {
            return interestStartDate;
        }

        public void setInterestStartDate(String interestStartDate) {
            this.interestStartDate = interestStartDate;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRefund() {
            return refund;
        }

        public void setRefund(String refund) {
            this.refund = refund;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUserCount() {
            return userCount;
        }

        public void setUserCount(String userCount) {
            this.userCount = userCount;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
