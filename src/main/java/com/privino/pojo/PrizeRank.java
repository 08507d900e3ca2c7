/*
 * Holds a ranking reply whose data wraps a list of entries, each carrying only a name. Unlike the
 * other reply classes here, both nested classes are inner classes, not static, and every level has
 * a setter as well as a getter.
 */
package com.privino.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 币榜排名
 */

public class PrizeRank extends BasePojo implements Serializable {


    /**
     {
     "data": {
     "prizeInfoList": [
     {
     "prizeName": "用户A"
     },
     {
     "prizeName": "用户B"
     },
     {
     "prizeName": "用户C"
     },
     {
     "prizeName": "用户D"
     },
     {
     "prizeName": "用户E"
     }
     ]
     },
     "status": "0",
     "message": "请求成功"
     }
     */
    /**
     * data : {"prizeInfoList":[{"prizeName":"用户A"},{"prizeName":"用户B"},{"prizeName":"用户C"},{"prizeName":"用户D"},{"prizeName":"用户E"}]}
     */

    private static final long serialVersionUID = -5728328900558396450L;

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is an inner class, so each instance needs an enclosing PrizeRank, as in rank.new
     * Data(), and serializing a Data also writes that enclosing object.
     */
    public class Data implements Serializable {
        /**
         * prizeInfoList : [{"prizeName":"用户A"},{"prizeName":"用户B"},{"prizeName":"用户C"},{"prizeName":"用户D"},{"prizeName":"用户E"}]
         */

        public List<PrizeInfoList> prizeInfoList;

        public List<PrizeInfoList> getPrizeInfoList() {
            return prizeInfoList;
        }

        public void setPrizeInfoList(List<PrizeInfoList> prizeInfoList) {
            this.prizeInfoList = prizeInfoList;
        }

        /**
         * PrizeInfoList is in turn inner to Data, so one is made with data.new PrizeInfoList().
         */
        public class PrizeInfoList implements Serializable {
            /**
             * prizeName : 用户A
             */

            public String prizeName;

            public String getPrizeName() {
                return prizeName;
            }

            public void setPrizeName(String prizeName) {
                this.prizeName = prizeName;
            }
        }
    }
}
