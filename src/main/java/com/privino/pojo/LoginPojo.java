/*
 * Holder for the login response: a device id and a data block with one User, whose fields cover
 * identity, type, shop link, review state and QR-code images.
 */
package com.privino.pojo;

/**
 * LoginPojo(登录POJO)
 */
public class LoginPojo extends BasePojo {
    /**
     * Sits at the top level, outside data.
     */
    public String deviceId;
    public data data;

    public String getDeviceId() {
        return deviceId;
    }

    public data getData() {
        return data;
    }

    /**
     * Lower-case nested type named after the field that holds it; it wraps the single user.
     */
    public static class data {
        public User user;

        public User getUser() {
            return user;
        }
    }

    /**
     * The logged-in user as returned at login.
     */
    public static class User {
        public String userId;// 用户ID
        public String userType;// 用户类别
        public String headImg;// 头像
        public String userName;
        /**
         * Its presence relates the user to a shop; shopCodeImg below holds that shop's QR image.
         */
        public String shopId;
        public String auditState;   // 用户审核的状态
        /**
         * 商家二维码
         */
        public String shopCodeImg;
        // 用户的二维码总入口
        public String downloadCodeImg;

        public String getUserId() {
            return userId;
        }

        public String getUserType() {
            return userType;
        }

        public String getHeadImg() {
            return headImg;
        }

        /**
         * The only setter in this type, so the head image can be replaced after login without
         * rebuilding the object.
         */
        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getUserName() {
            return userName;
        }

        public String getShopId() {
            return shopId;
        }

        public String getAuditState() {
            return auditState;
        }

        public String getShopCodeImg() {
            return shopCodeImg;
        }

        public String getDownloadCodeImg() {
            return downloadCodeImg;
        }
    }
}
