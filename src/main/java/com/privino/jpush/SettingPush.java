/*
 * Sends a push alias or a tag set to JPush through a singleton that validates the input and then
 * routes each request as a message through one Handler. Replies come back to one of two callbacks.
 * On the 6002 code the callback posts the same alias or tags again after 60 seconds while the
 * device is connected, and other codes are only logged. The handler is built with the no-argument
 * constructor when the singleton is created, so it runs on the looper of the thread that first
 * loads the class, and that thread therefore needs a Looper.
 */
package com.privino.jpush;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.privino.app.Application;
import com.privino.utils.LogUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class SettingPush {

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    private static SettingPush settingPush = new SettingPush();

    private SettingPush() {
    }

    public static SettingPush getInstance() {
        return settingPush;
    }
    // 这是设置标签的地方
    public void setTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Splits on commas into an insertion-ordered set, so "a,b,a" sends the two tags a and b.
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String tagItem : sArray) {
            // One invalid piece abandons the whole call, and none of the tags are sent.
            if (!ExampleUtil.isValidTagAndAlias(tagItem)) {
                return;
            }
            tagSet.add(tagItem);
        }
        // Going through the handler gives first attempts and delayed retries the same path and the
        // same thread.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }
    // 这是设置别名的地方
    public void setAlias(String mAlias) {
        if (TextUtils.isEmpty(mAlias)) {
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(mAlias)) {
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, mAlias));
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    LogUtil.d("Set alias in handler.");
                    // Alias and tag requests each pass null for the other value and use their own
                    // callback, so a retry posts the matching message kind again.
                    JPushInterface.setAliasAndTags(Application.getInstance(), (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    LogUtil.d("Set tags in handler.");
                    JPushInterface.setAliasAndTags(Application.getInstance(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    LogUtil.i("Unhandled msg - " + msg.what);
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "设置alias成功";
                    LogUtil.i(logs);
                    break;

                case 6002:
                    logs = "设置alias失败，60秒后重新发送设置";
                    LogUtil.i(logs);
                    if (ExampleUtil.isConnected(Application.getInstance())) {
                        // 1000 * 60 is 60,000 ms. The alias echoed back by the SDK is sent again,
                        // and each further 6002 schedules another retry.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        LogUtil.i("No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtil.e(logs);
            }
        }

    };

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "设置tag成功";
                    LogUtil.i(logs);
                    break;

                case 6002:
                    logs = "设置tag失败，60秒后重新发送设置";
                    LogUtil.i(logs);
                    if (ExampleUtil.isConnected(Application.getInstance())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        LogUtil.i("No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtil.e(logs);
            }
            // Unlike the alias callback, every tag outcome, success included, is also shown as a
            // toast.
            ExampleUtil.showToast(logs, Application.getInstance());
        }
    };

}
