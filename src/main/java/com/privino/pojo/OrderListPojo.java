/*
 * Holds an order-list reply: getData() returns a wrapper whose single list holds one OrderInfoList
 * per order, each describing the order, what it targets and its state. Every value, counts and
 * prices included, is kept as a string, and any level may be null when the reply leaves it out.
 */
package com.privino.pojo;

import java.util.List;

/**
 获取订单列表
 */
public class OrderListPojo extends BasePojo {


    /**
     * data : {"orderInfoList":[]}
     */

    public data data;

    public OrderListPojo.data getData() {
        return data;
    }

    public static class data {

        /**
         {
         "orderId":"1","orderNum":"123456789",
         "commodityCount":"3","orderPrice":"300",

         "targetId":"1","targetName":"商品名称",
         "targetImg":"http://www.baidu.com/img/baidu_jgylogo3.gif",
         "targetType":"1",

         "orderStatus":"2",
         "commodityId":"1"
         }
         */
        public List<OrderInfoList> orderInfoList;


        public List<OrderInfoList> getOrderInfoList() {
            return orderInfoList;
        }

    }

    public static class OrderInfoList {
        /**
         * orderId : 1
         * orderNum : 123456789
         * commodityCount : 3
         * orderPrice : 300
         * targetId : 1
         * targetName : 商品名称
         * targetImg : http://www.baidu.com/img/baidu_jgylogo3.gif
         * targetType : 1
         * orderStatus : 2  // 订单状态1 新订单，2 已经接单，3,完成订单，4开始订单，5开始支付，6 订单被删除，7 退款审核中，8退款成功，9退款失败
         * commodityId : 1//商品id
         */

        public String orderId;
        public String orderNum;
        public String commodityCount;
        /**
         * orderPrice and commodityCount are text; in the sample they are "300" and "3", which
         * parse to 300 and 3. Nothing here relates the two, so do not assume the price is per item
         * or a total.
         */
        public String orderPrice;
        public String targetId;
        public String targetName;
        public String targetImg;
        public String targetType;
        /**
         * orderStatus holds its code as text, so compare it with equals, as in
         * "2".equals(orderStatus), not as a number.
         */
        public String orderStatus;
        public String commodityId;

        public String getCommodityCount() {
            return commodityCount;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getTargetImg() {
            return targetImg;
        }

        public String getTargetName() {
            return targetName;
        }

        public String getTargetType() {
            return targetType;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public String getOrderStatus() {
            return orderStatus;
        }
    }
}
