// Stand-in for the Alibaba mobile SDK's init callback (com.alibaba.sdk.android.callback), which can't be had here.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback extends FailureCallback {
    void onSuccess();
}
