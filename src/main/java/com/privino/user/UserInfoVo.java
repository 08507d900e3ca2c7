/*
 * Keeps the signed-in user's profile in memory, backed by PrefsUtil preferences through the
 * application context. The constructor loads every persisted field except deviceId, with a typed
 * default for each key. The setters then change memory only, except setLoginState, which also
 * writes its flag straight away. Other changes are persisted only when setUserInfo or saveUserInfo
 * runs. The bitmap, deviceId and refresh flag start unset and are not read back from preferences.
 */
package com.privino.user;

import android.content.Context;
import android.graphics.Bitmap;

import com.privino.app.Application;
import com.privino.utils.PrefsUtil;

public class UserInfoVo {

    /**
     * Application context, used for every PrefsUtil read and write.
     */
    private Context context;

    /**
     * Not loaded by the constructor, so it stays null until set, even though saveUserInfo writes
     * it under "deviceId".
     */
    private String deviceId;
    private boolean isLogined;
    private String mobile;
    private String password;
    private String userPid;
    private String userType;
    private String userName;
    private String userHead;
    /**
     * Public and in memory only: it is never persisted and starts false on each construction.
     */
    public boolean myRefresh;
    private String auditState;
    private String shopCodeImg;
    private String downloadCodeImg;
    /**
     * In-memory image only; it is never persisted and always starts null.
     */
    private Bitmap bitmap;

    public UserInfoVo(Application app) {

        this.context = app.getApplicationContext();
        // Each read passes a default of the expected type, and the cast relies on PrefsUtil
        // returning a value of that same type.
        this.isLogined = (boolean) PrefsUtil.get(context, "is_logined", false);
        this.mobile = (String) PrefsUtil.get(context, "mobile", "");
        this.password = (String) PrefsUtil.get(context, "password", "");
        this.userPid = (String) PrefsUtil.get(context, "userPid", "");
        this.userType = (String) PrefsUtil.get(context, "userType", "");
        this.userName = (String) PrefsUtil.get(context, "userName", "");
        this.userHead = (String) PrefsUtil.get(context, "userHead", "");
        this.auditState = (String) PrefsUtil.get(context, "auditState", "");
        this.shopCodeImg = (String) PrefsUtil.get(context, "shopCodeImg", "");
        this.downloadCodeImg = (String) PrefsUtil.get(context, "downloadCodeImg", "");
        this.bitmap = null;

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserPid() {
        return userPid;
    }

    public void setUserPid(String userPid) {
        this.userPid = userPid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean getLoginState() {
        return isLogined;
    }

    /**
     * Unlike the other setters, this writes through to preferences at once, so the flag survives
     * without a saveUserInfo call.
     */
    public void setLoginState(boolean isLogined) {
        this.isLogined = isLogined;
        PrefsUtil.put(context, "is_logined", isLogined);
    }

    public String getUserHead() {
        return userHead;
    }

    public boolean getRefreshState() {
        return myRefresh;
    }

    public void setRefreshState(boolean myRefresh) {
        this.myRefresh = myRefresh;
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    public String getShopCodeImg() {
        return shopCodeImg;
    }

    public String getDownloadCodeImg() {
        return downloadCodeImg;
    }

    /**
     * Overwrites all ten fields, null values included, then persists them in one step.
     */
    public void setUserInfo(String deviceId, String mobile, String password, String userPid, String userType, String userName, String userHead, String auditState, String shopCodeImg, String downloadCodeImg) {
        this.deviceId = deviceId;
        this.mobile = mobile;
        this.password = password;
        this.userPid = userPid;
        this.userType = userType;
        this.userName = userName;
        this.userHead = userHead;
        this.auditState = auditState;
        this.shopCodeImg = shopCodeImg;
        this.downloadCodeImg = downloadCodeImg;
        saveUserInfo();
    }

    /**
     * Writes each profile key from the current fields but not the login flag, which only
     * setLoginState stores.
     */
    public void saveUserInfo() {
        PrefsUtil.put(context, "deviceId", this.deviceId);
        PrefsUtil.put(context, "mobile", this.mobile);
        // The password is kept in memory only; one stored by an earlier version is blanked.
        PrefsUtil.put(context, "password", "");
        PrefsUtil.put(context, "userPid", this.userPid);
        PrefsUtil.put(context, "userType", this.userType);
        PrefsUtil.put(context, "userName", this.userName);
        PrefsUtil.put(context, "userHead", this.userHead);
        PrefsUtil.put(context, "auditState", this.auditState);
        PrefsUtil.put(context, "shopCodeImg", this.shopCodeImg);
        PrefsUtil.put(context, "downloadCodeImg", this.downloadCodeImg);
    }

    /**
     * Only the stored preferences are cleared; this object's fields keep their values until they
     * are set again.
     */
    public void clearUserInfo() {
        PrefsUtil.clear(context);
    }
}
