/*
 * Holder for a short-video comment list. It has a total count and a data block with top-level
 * comments, and each comment carries a list of replies. Replies use ReplyInfoList, whose own
 * childCommentList is a single String rather than a list, so the tree stops two levels deep.
 */
package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * '获取小视频评论列表'POJO
 */
public class LookCommPojo extends BasePojo {
    /**
     * The total is a string, unlike the int counters in other holders, so parse it before doing
     * any arithmetic.
     */
    public String totalCount;
    public data data;

    public String getTotalCount() {
        return totalCount;
    }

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
     * One top-level comment with its author details and replies.
     */
    public static class CommentInfoList implements Serializable {
        public String commentContent;
        public String commentDate;
        public String commentId;
        public String commentUserId;
        public String commentUserName;
        public String commentHeadImg;
        /**
         * Holds ReplyInfoList entries; it may be null when a comment has no replies.
         */
        public List<ReplyInfoList> childCommentList;

        public String getCommentContent() {
            return commentContent;
        }

        public String getCommentDate() {
            return commentDate;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getCommentUserId() {
            return commentUserId;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public String getCommentHeadImg() {
            return commentHeadImg;
        }

        public List<ReplyInfoList> getChildCommentList() {
            return childCommentList;
        }
    }

    /**
     * One reply. It has the same author fields as a comment, so both can share display code.
     */
    public static class ReplyInfoList implements Serializable {
        public String commentId;
        /**
         * A String here, unlike the list in CommentInfoList, so replies do not hold further nested
         * replies as objects.
         */
        public String childCommentList;
        public String commentContent;
        public String commentDate;
        public String commentHeadImg;
        public String commentUserId;
        public String commentUserName;

        public String getCommentContent() {
            return commentContent;
        }

        public String getCommentDate() {
            return commentDate;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getCommentUserId() {
            return commentUserId;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public String getCommentHeadImg() {
            return commentHeadImg;
        }

        public String getChildCommentList() {
            return childCommentList;
        }
    }
}
