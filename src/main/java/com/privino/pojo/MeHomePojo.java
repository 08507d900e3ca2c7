/*
 * Holds the reply for a user's home page: the nested data object carries the user's profile, four
 * counters and the list of that user's videos. A caller reads it from the top down, getData() then
 * getUserInfo() or getVideoList(), and any level can be null when the reply leaves that key out,
 * so each step needs a null check. Nothing here assigns a value; values arrive only through the
 * public fields, and the getters just return them.
 */
package com.privino.pojo;

import java.util.List;

/**
 * 我的主页视频列表
 */
public class MeHomePojo extends BasePojo {

    /**
     * The field and its type share the name data; Java keeps type names and variable names apart,
     * so getData() can spell its return type as MeHomePojo.data.
     */
    public data data;

    public MeHomePojo.data getData() {
        return data;
    }

    public static class data {
        /**
         *
         {
         "data":{
         "userInfo":{
         "userId":"1","userSex":"","userName":"","headImg":"","auditState":"0",
         "userNumber":"","province":"","city":"","district":"","userSignature":"个性签名个性签名"
         },
         "targetAttentionCount":"0","attentionCount":"0",
         "videoCount":"1","praiseCount":"92354"
         },
         "message":"返回成功","status":"0"
         }
         */

        public List<VideoList> videoList;
        /**
         * userInfo : {"userId":"1","userSex":"","userName":"","headImg":"","userNumber":"","province":"","city":"","district":"","userSignature":"个性签名个性签名"}
         * targetAttentionCount : 0
         * attentionCount : 0
         * userInfo : 用户信息
         * codeImg //二维码地址
         * targetAttentionCount : 0//粉丝的数量
         * attentionCount : 0//+关注的数量
         */

        public UserInfo userInfo;
        /**
         * All four counters are strings, as in the sample where praiseCount is "92354".
         * Integer.parseInt turns that into 92354, but it throws on an empty string or null, so
         * check before parsing.
         */
        public String targetAttentionCount;
        public String attentionCount;
        public String videoCount;
        public String praiseCount;

        public String getAttentionCount() {
            return attentionCount;
        }

        public String getTargetAttentionCount() {
            return targetAttentionCount;
        }

        public String getPraiseCount() {
            return praiseCount;
        }


        public String getVideoCount() {
            return videoCount;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public List<VideoList> getVideoList() {
            return videoList;
        }

    }

    /**
     * Every profile field is a string, codes like auditState included, so compare with equals on
     * text rather than as a number; the sample gives several fields as empty strings rather than
     * leaving them out.
     */
    public static class UserInfo {
        /**
         * userId : 1
         * userSex :
         * userName :
         * headImg :
         * userNumber :
         * province :
         * city :
         * district :
         * auditState :  认证状态 0未认证，1已认证，2正在审核
         * userSignature : 个性签名个性签名
         * codeImg //二维码图片
         */

        public String userId;
        public String userSex;
        public String userName;
        public String headImg;
        public String userNumber;
        public String province;
        public String city;
        public String district;
        public String userSignature;
        public String auditState;
        public String codeImg;

        public String getAuditState() {
            return auditState;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserNumber() {
            return userNumber;
        }

        public String getUserSex() {
            return userSex;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getProvince() {
            return province;
        }

        public String getUserSignature() {
            return userSignature;
        }

        public String getCodeImg() {
            return codeImg;
        }
    }

    /**
     * Holds only the id and thumbnail address of each video; the list that holds these entries may
     * itself be null when the reply omits it, or empty.
     */
    public static class VideoList {

        public String videoId;
        public String videoImgUrl;

        public String getVideoId() {
            return videoId;
        }

        public String getVideoImgUrl() {
            return videoImgUrl;
        }
    }
}
