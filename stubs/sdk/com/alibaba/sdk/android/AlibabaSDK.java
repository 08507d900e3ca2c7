// Stand-in for the Alibaba mobile SDK (com.alibaba.sdk.android), which can't be had here: its init makes
// the video recorder service available; before it, getService answers null.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.duanqu.qupai.sdk.android.QupaiService;

public class AlibabaSDK {

    private static QupaiService qupaiService;

    public static void asyncInit(Context context, InitResultCallback callback) {
        if (qupaiService == null)
            qupaiService = new QupaiService();
        callback.onSuccess();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == QupaiService.class ? (T) qupaiService : null;
    }
}
