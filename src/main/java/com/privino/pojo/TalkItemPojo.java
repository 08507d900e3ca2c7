/*
 * Plain value object for one conversation row: contact image and name, the talk content, its time
 * stamp and an unread tip, all strings set by the five-argument constructor and changeable through
 * setters. The fixed serialVersionUID keeps serialized rows readable across compatible edits.
 */
package com.privino.pojo;

import java.io.Serializable;

public class TalkItemPojo implements Serializable {

    private static final long serialVersionUID = -7190179585331168929L;

    public String mContactImage;
    public String mContactName;
    public String mTalkContent;
    /**
     * The time stamp is kept as text and never parsed here, so ordering rows by it compares
     * strings, which matches time order only if every value has the same fixed-width format.
     */
    public String mTalkTimestamp;
    public String mTalkUnreadTip;

    public TalkItemPojo(String contactImage, String contactName, String talkContent, String talkTimestamp, String talkUnreadTip) {
        mContactImage = contactImage;
        mContactName = contactName;
        mTalkContent = talkContent;
        mTalkTimestamp = talkTimestamp;
        mTalkUnreadTip = talkUnreadTip;
    }

    public String getContactImage() {
        return mContactImage;
    }

    public void setContactImage(String contactImage) {
        mContactImage = contactImage;
    }

    public String getContactName() {
        return mContactName;
    }

    public void setContactName(String contactName) {
        mContactName = contactName;
    }

    public String getTalkContent() {
        return mTalkContent;
    }

    public void setTalkContent(String talkContent) {
        mTalkContent = talkContent;
    }

    public String getTalkTimestamp() {
        return mTalkTimestamp;
    }

    public void setTalkTimestamp(String talkTimestamp) {
        mTalkTimestamp = talkTimestamp;
    }

    public String getTalkUnreadTip() {
        return mTalkUnreadTip;
    }

    public void setTalkUnreadTip(String talkUnreadTip) {
        mTalkUnreadTip = talkUnreadTip;
    }
}
