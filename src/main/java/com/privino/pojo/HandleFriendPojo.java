/*
 * Serializable holder for friend-request system messages: a data block with a list of FriendInfo
 * entries, each with its sender, content, type, status and send time. Unlike most holders here it
 * does not extend BasePojo, and every field is private with a getter only.
 */
package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * <br>
 * '获取处理好友请求消息' <br>
 */
public class HandleFriendPojo implements Serializable {
    /**
     * Private and without a setter, so it is filled only from outside this class, for example by a
     * reflective parser.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<FriendInfo> friendSysMessageList;

        public List<FriendInfo> getFriendSysMessageList() {
            return friendSysMessageList;
        }
    }

    /**
     * One friend message. The target user's id, nickname and head image describe the other party,
     * and userId is the receiver.
     */
    public static class FriendInfo implements Serializable {
        private String content;
        private String id;
        /**
         * Status and type are free-form strings, and their values are not checked here.
         */
        private String status;
        private String targetUserId;
        private String targetUserNickName;
        private String type;
        private String userId;
        private String targetHeadImg;
        /**
         * The send time is text in whatever form the server sends.
         */
        private String sendDate;

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getTargetUserId() {
            return targetUserId;
        }

        public String getTargetUserNickName() {
            return targetUserNickName;
        }

        public String getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public String getTargetHeadImg() {
            return targetHeadImg;
        }

        public String getSendDate() {
            return sendDate;
        }
    }
}
