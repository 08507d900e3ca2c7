package com.privino.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ExampleUtil {

    /** Push aliases and tags take letters, digits, Chinese and _!@#$&*+=.| only. */
    public static boolean isValidTagAndAlias(String s) {
        return s != null && s.matches("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Push callbacks come on other threads, so the toast is posted to the main one. */
    public static void showToast(final String toast, final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
