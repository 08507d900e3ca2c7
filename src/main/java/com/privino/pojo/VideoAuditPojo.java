package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户视频审核列表
 */
public class VideoAuditPojo extends BasePojo implements Serializable {
    /**
     {
     "status": "0",
     "message": "请求成功",
     "data": {
     "videoInfoList": [
     {
     "videoId": "1",
     "videoName": "视频名称",
     "videoLength": "时长",
     "videoImgUrl": "视频缩略图",
     "videoUrl": "视频地址",
     "userName": "用户名称",
     "userHeadImg": "用户头像图片地址",
     "auditState": "1"   审核状态： 0 审核成功，1，审核中，2 审核失败 (待审核)
     }
     ]
     }
     }
     */
    /**
     * data : {"videoInfoList":[{"videoId":"1","videoName":"视频名称","videoLength":"时长","videoImgUrl":"视频缩略图","videoUrl":"视频地址","userName":"用户名称","userHeadImg":"用户头像图片地址"}]}
     */

    public data data;

    public VideoAuditPojo.data getData() {
        return data;
    }

    public static class data {

        /**
         * Returns the same list on each call; changes made through it stay in this response.
         */
        public List<VideoInfoList> videoInfoList;

        public List<VideoInfoList> getVideoInfoList() {
            return videoInfoList;
        }
    }

    public static class VideoInfoList {
        /**
         * videoId : 1
         * videoName : 视频名称
         * videoLength : 时长
         * videoImgUrl : 视频缩略图
         * videoUrl : 视频地址
         * userName : 用户名称
         * userHeadImg : 用户头像图片地址
         * auditState : 审核状态： 0 审核成功，1，待审核，2 审核失败 (待审核)
         */

        public String videoId;
        public String videoName;
        /**
         * Length arrives as text with no unit fixed here; parse it before any arithmetic.
         */
        public String videoLength;
        public String videoImgUrl;
        public String videoUrl;
        public String userName;
        public String userHeadImg;
        /**
         * Compare as a string, e.g. "0".equals(getAuditState()) for a passed review, so a missing
         * value does not throw.
         */
        public String auditState;

        public String getAuditState() {
            return auditState;
        }

        public String getUserHeadImg() {
            return userHeadImg;
        }

        public String getUserName() {
            return userName;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getVideoImgUrl() {
            return videoImgUrl;
        }

        public String getVideoLength() {
            return videoLength;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
