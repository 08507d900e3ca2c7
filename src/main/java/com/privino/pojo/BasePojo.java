package com.privino.pojo;

/**
 * The envelope of every server reply: resultCode "000000" is success, resultMsg says why not.
 */
public class BasePojo {
    public String resultCode;
    public String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
