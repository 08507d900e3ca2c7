/*
 * Holder for a favourites-list response: a data block with a list of saved items, each naming its
 * target by id and type together with an image and a name.
 */
package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * '获取收藏列表'POJO
 */
public class CollectListPojo extends BasePojo implements Serializable {
    public data data;


    public data getData() {
        return data;
    }


    /**
     * Lower-case nested type named after the field that holds it.
     */
    public static class data {

        public List<CommentInfoList> commentInfoList;

        public List<CommentInfoList> getCommentInfoList() {
            return commentInfoList;
        }
    }

    /**
     * One saved item; collectionId names the saved record, and targetId with targetType name the
     * thing saved.
     */
    public static class CommentInfoList {
        public String collectionId;
        public String img;
        public String name;
        public String targetId;
        /**
         * The type says which kind of object targetId refers to, so the same id under two types is
         * two different targets.
         */
        public String targetType;

        public String getCollectionId() {
            return collectionId;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getTargetType() {
            return targetType;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;

        }
    }
}
