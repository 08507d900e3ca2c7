package com.privino.qupai;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags kept across starts, such as whether the recorder's guide has been shown.
 */
public class AppGlobalSetting {

    private final SharedPreferences mPrefs;

    public AppGlobalSetting(Context context) {
        mPrefs = context.getSharedPreferences("app_global_setting", Context.MODE_PRIVATE);
    }

    public boolean getBooleanGlobalItem(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void saveGlobalConfigItem(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
