/*
 * Holder for the home-page advert response: a data block with a list of adverts, each with an id,
 * image, review state and management status.
 */
package com.privino.pojo;

import java.util.List;

/**
 * '移动首页广告'POJO
 *
 */
public class AdPojo extends BasePojo {
    public data data;

    public data getData() {
        return data;
    }

    /**
     * Lower-case nested type whose name matches the field that holds it; it has only a getter over
     * a public list.
     */
    public static class data {
        public List<AdvertList> advertList;

        public List<AdvertList> getAdvertList() {
            return advertList;
        }
    }

    /**
     * One advert entry; review state and status have getters only, and the id and image also have
     * setters.
     */
    public static class AdvertList {
        public String advertId;     //广告id
        public String advertImg;    // 广告图片
        /**
         * '移动首页广告管理' 审核状态
         */
        public String auditState;
        public String status; //  管理状态

        public String getAdvertId() {
            return advertId;
        }

        public void setAdvertId(String advertId) {
            this.advertId = advertId;
        }

        public String getAdvertImg() {
            return advertImg;
        }

        public void setAdvertImg(String advertImg) {
            this.advertImg = advertImg;
        }

        public String getStatus() {
            return status;
        }

        public String getAuditState(){
            return auditState;
        }
    }
}
