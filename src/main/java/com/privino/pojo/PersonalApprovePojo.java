/*
 * Holds the reply to a personal identity check: getData().getUserInfo() returns the real name, ID
 * number, two ID image addresses and the audit state, all as strings. Callers must handle a null
 * data or userInfo when those keys are absent.
 */
package com.privino.pojo;

import java.io.Serializable;

/*
* 个人认证
* */
public class PersonalApprovePojo extends BasePojo {
    /**
      {
     "status": "0",
     "message": "请求成功",
     "data": {
     "userInfo": {
     "idCard": "000000000000000000",         审核成功返回此数据
     "idCardImg": "http://img.example/assets/front/cardPicture/sample-1.PNG",
     "idCardImg1": "http://img.example/assets/front/cardPicture/sample-2.PNG",
     "auditState": "1",
     "trueName": "呵呵"
     }}
     }
     idCard， 身份证号码
     idCardImg， 图片1
     idCardImg1，图片2
     trueName， 真实姓名
     */

    public data data;

    public PersonalApprovePojo.data getData() {
        return data;
    }

    public static class data {

        public UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    /**
     * Only this nested class is marked Serializable here, so a UserInfo can be serialized on its
     * own apart from the reply that carried it.
     */
    public static class UserInfo implements Serializable {
        public String trueName;
        public String idCard;
        public String idCardImg;
        public String idCardImg1;
        public String auditState;

        public String getTrueName() {
            return trueName;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getIdCardImg() {
            return idCardImg;
        }

        public String getIdCardImg1() {
            return idCardImg1;
        }

        public String getAuditState() {
            return auditState;
        }
    }
}
