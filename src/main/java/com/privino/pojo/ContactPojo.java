package com.privino.pojo;

import java.util.ArrayList;

/**
 * Users list reply of the chat module: the friends (chat/friend/findFriendAll) or the users a
 * search found (chat/friend/findUserInfo).
 */
public class ContactPojo extends BasePojo {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public ArrayList<Contact> userInfoList;

        public ArrayList<Contact> getUserInfoList() {
            return userInfoList;
        }

        public static class Contact {
            public String userId;
            public String userName;
            public String nickName;
            public String headImg;
            /** The pinyin initial the contacts list groups under; set on the phone, not sent. */
            public transient String groupName;

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }
        }
    }
}
