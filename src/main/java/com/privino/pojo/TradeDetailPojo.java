/*
 * Holds a transaction-history reply in two levels: data holds groups, each with a date label in
 * groupTime and a list of GroupValue entries for the transactions in that group. A caller walks
 * getData().getTransactionDetailsList(), then each group's getGroupValue(), checking each level
 * for null.
 */
package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

public class TradeDetailPojo extends BasePojo implements Serializable {


    /**
     {
     "data":{
     "transactionDetailsList":[
     {
     "groupValue":[
     {
     "createTime":"交易时间",
     "type":"交易类型",  1， 充值 ，2， 打赏 ，3，被打赏
     "status":"交易状态", 0成功，1失败
     "title":"交易名称 ",
     "id":"交易单号"
     }],
     "groupTime":"交易时间分组，格式：2017-03-23"
     }]},
     "message":"请求成功",
     "status":"0"
     }
     */


    /**
     * data : {"transactionDetailsList":[]}
     */
    private data data;

    /**
     * Unlike the sibling reply classes, the data field is private, so this getter is the only way
     * to reach it from outside.
     */
    public TradeDetailPojo.data getData() {
        return data;
    }

    public static class data {
        public List<TransactionDetailsList> transactionDetailsList;

        public List<TransactionDetailsList> getTransactionDetailsList() {
            return transactionDetailsList;
        }

    }

    public static class TransactionDetailsList {
        /**
         * groupValue : []
         * groupTime : 交易时间分组，格式：2017-03-23
         */

        public String groupTime;
        /**
         * Groups and their entries keep the order they arrive in; nothing here sorts them by
         * groupTime or createTime.
         */
        public List<GroupValue> groupValue;

        public String getGroupTime() {
            return groupTime;
        }

        public List<GroupValue> getGroupValue() {
            return groupValue;
        }
    }

    public static class GroupValue {
        /**
         * createTime : 交易时间
         * type : 交易类型
         * status : 交易状态
         * title : 交易名称
         * id : 交易单号
         */

        public String createTime;
        /**
         * type and status are codes kept as text, so compare them with equals on strings; the
         * sample fills every field with a label, so no real value can be read from it.
         */
        public String type;
        public String status;
        public String title;
        public String id;

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }
}
