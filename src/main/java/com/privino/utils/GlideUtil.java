/*
 * Loads images into ImageViews with Glide, center-cropped with a cross-fade, and falls back to the
 * houzi drawable on error.
 */
package com.privino.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sd2w.privino.R;

public class GlideUtil {
    public static void display(String url, ImageView container) {
        Glide.with(container.getContext()).load(url).centerCrop().crossFade().error(R.drawable.houzi).into(container);
    }
    public static void display(String url, ImageView container,int defaultResId) {
        Glide.with(container.getContext()).load(url).centerCrop().crossFade().placeholder(defaultResId).error(R.drawable.houzi).into(container);
    }
    public static void displayLocal(String path, ImageView container) {
        if (!TextUtils.isEmpty(path)) {
            String fileUrl;
            if (path.contains("file:/")) {
                fileUrl = path;
            } else {
                fileUrl = "file://" + path;
            }
            display(fileUrl, container);
        }
    }
}
