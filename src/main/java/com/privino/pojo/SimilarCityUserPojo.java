/*
 * Holds one page of city users as data.userList, each entry a flat set of profile strings: id,
 * avatar, sex, name, province, city and signature. Callers reach the entries through
 * getData().getUserList(); each field is also public.
 */
package com.privino.pojo;

import java.util.List;

/**
 * One page of the users in the signed-in user's city (chat/friend/findCityFriend).
 */
public class SimilarCityUserPojo extends BasePojo {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<UserInfo> userList;

        public List<UserInfo> getUserList() {
            return userList;
        }
    }

    public static class UserInfo {
        public String userId;
        public String headImg;
        /**
         * Sex is held as a string code; this class gives its values no meaning.
         */
        public String userSex;
        public String userName;
        public String province;
        public String city;
        public String userSignature;

        public String getUserId() {
            return userId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getUserSex() {
            return userSex;
        }

        public String getUserName() {
            return userName;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getUserSignature() {
            return userSignature;
        }
    }
}
