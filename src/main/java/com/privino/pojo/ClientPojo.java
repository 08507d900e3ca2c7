/*
 * Holder for a user-search response: a data block with a list of matched users, each with an id,
 * name, mobile number and head image.
 */
package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * '搜索用户'POJO
 */
public class ClientPojo extends BasePojo implements Serializable {
    public data data;

    public data getData() {
        return data;
    }

    /**
     * The block itself is not Serializable, while the entries it lists are, so single users can be
     * passed on their own.
     */
    public static class data {

        public List<UserInfoList> userInfoList;

        public List<UserInfoList> getUserInfoList() {
            return userInfoList;
        }
    }

    /**
     * One search hit; the fields are public with getters only.
     */
    public static class UserInfoList implements Serializable {
        public String headImg;
        public String userId;
        public String userMobile;
        public String userName;

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getUserMobile() {
            return userMobile;
        }
    }
}
