/*
 * Pixel measurements and unit conversions for layout: status-bar height, screen size, keyboard
 * height and dp/px conversion. Keyboard height is derived by subtracting the status bar and the
 * window's visible frame from the screen height.
 */
package com.privino.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class DimensionUtil {

    public static int getStatusBarHeight(Context context) {
        // Stays 0 when the system dimension is missing or the SDK is below KitKat.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static void setStatusBarHeight(Context context, View statusbar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusbarHeight = getStatusBarHeight(context);
            // Replaces the view's layout params with LinearLayout ones, full width and status-bar
            // height tall.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusbarHeight);
            statusbar.setLayoutParams(lp);
        }
    }

    //该方式获取整个屏幕的高度
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;  // 屏幕高度（像素）
    }

    //获取屏幕的宽度
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;  // 屏幕宽度（像素）
    }

    //获取可见view的高度（由于键盘弹起之后会导致可见view的高度发生变化）
    private static int getVisibleViewHeight(View view) {
        Rect r = new Rect();
        /**
         * 获取当前界面可视部分，去除标题栏和通知栏所占的高度
         */
        view.getWindowVisibleDisplayFrame(r);
        //get the height of view
        return r.height();
    }


    /**
     * 获取键盘的高度
     */
    public static int getKeyboardHeight(Context context, View view) {
        // Example: screen 1920, status bar 72, visible frame 1200 gives 1920 - 72 - 1200 = 648
        // pixels.
        return getScreenHeight(context) - getStatusBarHeight(context) - getVisibleViewHeight(view);
    }

    //根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public static int dp2Px(Context context, float dpVal) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // The cast truncates: 10.5 dp at density 1.5 gives 15.75, which becomes 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, metric);
    }

    //根据手机的分辨率从 px(像素) 的单位 转成为 dp
    public static int px2Dp(Context context, float pxVal) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // Also truncates: 100 px at density 3.0 gives 33 dp.
        return (int) (pxVal / metric.density);
    }
}
