/*
 * Plain holders for the comment list reply, filled from JSON and read through getters that return
 * the fields unchanged. The path is CommentPojo to Data to a list of CommentInfo. Every value is a
 * String.
 */
package com.privino.pojo;

import java.util.List;

/**
 * Comment list reply (my/my/findComment) for a commodity or an activity. totalCount sits beside
 * data at the top level.
 */
public class CommentPojo extends BasePojo {
    /**
     * A string; parse it before any arithmetic or comparison.
     */
    public String totalCount;
    public Data data;

    public String getTotalCount() {
        return totalCount;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null, as any unset field is, unless the parser fills it; check before iterating.
         */
        public List<CommentInfo> commentInfoList;

        public List<CommentInfo> getCommentInfoList() {
            return commentInfoList;
        }
    }

    public static class CommentInfo {
        public String commentHeadImg;
        public String commentUserName;
        public String commentDate;
        public String commentContent;

        public String getCommentHeadImg() {
            return commentHeadImg;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public String getCommentDate() {
            return commentDate;
        }

        public String getCommentContent() {
            return commentContent;
        }
    }
}
