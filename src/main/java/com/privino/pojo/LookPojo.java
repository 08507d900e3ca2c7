/*
 * Serializable holder for the short-video home list: a data block with a hot list and a per-type
 * list. Both lists have identical fields (count, uploader head image, id, cover image and URL).
 * Unlike most holders here it does not extend BasePojo.
 */
package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

public class LookPojo implements Serializable {
    public data data;

    public data getData() {
        return data;
    }

    /**
     * The block itself is not Serializable, while its list entries are.
     */
    public static class data {

        /**
         * The two lists use separate classes with the same fields, so a change to one class does
         * not change the other.
         */
        public List<HotLookList> hotVideoInfoList;
        public List<TypeLookList> typeVideoInfoList;

        public List<HotLookList> getHotVideoInfoList() {
            return hotVideoInfoList;
        }

        public List<TypeLookList> getTypeVideoInfoList() {
            return typeVideoInfoList;
        }

    }

    /**
     * One video in the hot list.
     */
    public static class HotLookList implements Serializable {
        public String count;
        public String userHeadImg;
        public String videoId;
        public String videoImgUrl;
        public String videoUrl;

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

    /**
     * One video in a type list; its fields mirror HotLookList.
     */
    public static class TypeLookList implements Serializable {
        public String count;
        public String userHeadImg;
        public String videoId;
        public String videoImgUrl;
        public String videoUrl;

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
