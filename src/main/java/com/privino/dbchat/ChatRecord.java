/*
 * Serializable value object for one chat entry, shared by both DAOs; every field is a String,
 * including the row id, the count and the read flag. The DAOs build it through the ten-argument
 * constructor when mapping cursor rows, and read it through the getters when inserting. CHATRECORD
 * has no nums column, so nums only survives a round trip through CHATINGRECORD.
 */
package com.privino.dbchat;

import java.io.Serializable;

public class ChatRecord implements Serializable {
    /**
     * Java serialization compares this value when reading an instance back; changing it makes
     * instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Holds the table's _id read back as text; neither add method writes it, because SQLite
     * assigns _id through AUTOINCREMENT.
     */
    private String pid;
    private String fromUserPid;
    private String fromHeadImg;
    private String fromName;
    private String fromType;
    private String toUserPid;
    private String fromContent;
    private String fromTime;
    /**
     * Count stored only in CHATINGRECORD; ChatRecordDao fills it with "0" whenever it reads a row.
     */
    private String nums;
    /**
     * Stored as free text; the DAOs write whatever string the caller supplies without checking it.
     */
    private String isRead;

    public ChatRecord() {
        super();
    }

    /**
     * Every parameter is a String and the DAOs pass cursor values by position in this order, so
     * reordering the parameters would swap values at every call without a compile error.
     */
    public ChatRecord(String pid, String fromUserPid, String fromHeadImg,
            String fromName, String fromType, String toUserPid,
            String fromContent, String fromTime, String nums, String isRead) {
        super();
        this.pid = pid;
        this.fromUserPid = fromUserPid;
        this.fromHeadImg = fromHeadImg;
        this.fromName = fromName;
        this.fromType = fromType;
        this.toUserPid = toUserPid;
        this.fromContent = fromContent;
        this.fromTime = fromTime;
        this.nums = nums;
        this.isRead = isRead;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFromUserPid() {
        return fromUserPid;
    }

    public void setFromUserPid(String fromUserPid) {
        this.fromUserPid = fromUserPid;
    }

    public String getToUserPid() {
        return toUserPid;
    }

    public void setToUserPid(String toUserPid) {
        this.toUserPid = toUserPid;
    }

    public String getFromContent() {
        return fromContent;
    }

    public void setFromContent(String fromContent) {
        this.fromContent = fromContent;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getFromHeadImg() {
        return fromHeadImg;
    }

    public void setFromHeadImg(String fromHeadImg) {
        this.fromHeadImg = fromHeadImg;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    /**
     * Static accessor for the serialization id; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
