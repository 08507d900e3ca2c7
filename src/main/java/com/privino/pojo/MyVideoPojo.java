/*
 * Holds a reply listing videos, each with its id, thumbnail, video address, uploader head image
 * and a count kept as text. The outer class and both nested classes implement Serializable, so the
 * whole list can be written out as one object graph as long as every element is one of these
 * types.
 */
package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

public class MyVideoPojo extends BasePojo implements Serializable {

    /**
     * data : {"videoInfoList":[]}
     */

    public data data;

    public MyVideoPojo.data getData() {
        return data;
    }

    public static class data implements Serializable {

        public List<VideoInfoList> videoInfoList;

        public List<VideoInfoList> getVideoInfoList() {
            return videoInfoList;
        }
    }

    public static class VideoInfoList implements Serializable {
        /**
         videoId, //视频id
         videoImgUrl,//视频缩略图
         videoUrl,//视频地址
         userHeadImg,//用户头像图片地址
         count//点赞个数
         */

        public String videoId;
        public String videoImgUrl;
        public String videoUrl;
        public String userHeadImg;
        /**
         * The count is text; parse it before any arithmetic, and expect null if the reply left it
         * out.
         */
        public String count;

        public String getVideoId() {
            return videoId;
        }

        public String getVideoImgUrl() {
            return videoImgUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getUserHeadImg() {
            return userHeadImg;
        }

        public String getCount() {
            return count;
        }
    }
}
