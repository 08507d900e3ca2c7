/*
 * Holder for short-video details: a data block with one VideoInfo. VideoInfo carries the video's
 * URLs, name, length and counts as strings, plus two booleans telling whether the viewer follows
 * the uploader and has liked the video.
 */
package com.privino.pojo;

/**
 * '获取小视频详情'POJO
 */
public class LookDes extends BasePojo {
    public data data;

    public data getData() {
        return data;
    }

    /**
     * Lower-case nested type named after the field that holds it.
     */
    public static class data {
        public VideoInfo videoInfo;

        public VideoInfo getVideoInfo() {
            return videoInfo;
        }
    }

    /**
     * All fields are public with getters only.
     */
    public static class VideoInfo {
        /**
         * Count and praise count are strings, so parse them before changing them, for example when
         * a like is added.
         */
        public String count;
        public String praiseCount;
        /**
         * The booleans default to false when the response leaves them out.
         */
        public boolean isAttention;
        public boolean isPraise;
        public String userId;
        public String userName;
        public String videoId;
        public String videoImgUrl;
        public String videoLength;
        public String videoName;
        public String videoUrl;

        public String getCount() {
            return count;
        }

        public String getPraiseCount() {
            return praiseCount;
        }

        public String getUserId() {
            return userId;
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

        /**
         * Boolean getters use the get prefix with the field name, so the names read getIsAttention
         * and getIsPraise.
         */
        public boolean getIsAttention() {
            return isAttention;
        }

        public boolean getIsPraise() {
            return isPraise;
        }
    }
}
