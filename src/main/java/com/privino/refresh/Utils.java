/*
 * Two static helpers: a mobile-number check and the screen width in pixels.
 */
package com.privino.refresh;

import android.content.Context;

public class Utils {

    /** An 11-digit mainland mobile number. */
    public static boolean isMobileNO(String mobile) {
        // matches() must fit the whole string, so a leading space or a +86 prefix fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
