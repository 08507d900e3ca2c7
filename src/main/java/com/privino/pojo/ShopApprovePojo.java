/*
 * Holds the reply describing a shop's verification request: getData().getShopInfo() returns the
 * shop's name, location, type, the ids and image addresses of its proofs, and its audit state,
 * remarks and authentication flag. Unlike most reply classes beside it, it extends nothing, so the
 * sample's status and message have no fields here. Each field is a string and may be null or, as
 * in the sample, empty.
 */
package com.privino.pojo;

/*
* 店铺认证
* */
public class ShopApprovePojo {

    /**
      {"data":{
     "shopInfo":{
     "shopUserName":"",         店铺名称
     "province":"",             店铺所在省
     "city":"",                 店铺所在市
     "district":"",             店铺所在县区
     "shopTypeName":"",         店铺类型 如：美食 ，
     "shopTypeId":"",           店铺类型Id
     "identityProveId":"",       身份认证Id
     "licenseProveId":"",        营业执照Id
     "idCardPositiveImg":"",     身份证正面图片
     "idCardNegativeImg":"",     身份证反面图片
     "shopPositiveProve":"",     店铺正面图片
     "audit":"0"            认证状态（0-待审核，1-通过，2-不通过）
     "authentication":"0"   认证 （0-重新认证，1-申请认证）
     "remarks":                备注
     },
     }, "status":"0",
     "message":"响应成功"}
     */

    public data data;

    public ShopApprovePojo.data getData() {
        return data;
    }

    public static class data {

        public ShopInfo shopInfo;

        public ShopInfo getShopInfo() {
            return shopInfo;
        }

    }

    /**
     * The fields are declared in a different order from the getters, but each getter returns only
     * the field with its own name.
     */
    public static class ShopInfo {
        public String shopUserName;
        public String province;
        public String city;
        public String district;
        public String shopTypeName;
        public String shopTypeId;
        public String identityProveId;
        public String licenseProveId;
        public String idCardPositiveImg;
        public String idCardNegativeImg;
        public String shopPositiveProve;
        /**
         * audit and authentication are codes kept as text; compare them with equals on strings
         * such as "0", and note that an empty string matches none of the listed codes.
         */
        public String audit;
        /**
         * The sample gives no value for remarks, so code that reads it must cope with null.
         */
        public String remarks;
        public String authentication;

        public String getAudit() {
            return audit;
        }

        public String getAuthentication() {
            return authentication;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getShopUserName() {
            return shopUserName;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getShopTypeName() {
            return shopTypeName;
        }

        public String getShopTypeId() {
            return shopTypeId;
        }

        public String getIdentityProveId() {
            return identityProveId;
        }

        public String getLicenseProveId() {
            return licenseProveId;
        }

        public String getIdCardPositiveImg() {
            return idCardPositiveImg;
        }

        public String getIdCardNegativeImg() {
            return idCardNegativeImg;
        }

        public String getShopPositiveProve() {
            return shopPositiveProve;
        }
    }
}
