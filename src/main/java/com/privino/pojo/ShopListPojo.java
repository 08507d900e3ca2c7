package com.privino.pojo;

import java.util.List;

/**
 * A reply whose data is a list of shops, data.shopInfoList, each shop an S.
 */
public class ShopListPojo<S> extends BasePojo {
    public Data<S> data;

    public Data<S> getData() {
        return data;
    }

    public static class Data<S> {
        public List<S> shopInfoList;

        public List<S> getShopInfoList() {
            return shopInfoList;
        }
    }
}
