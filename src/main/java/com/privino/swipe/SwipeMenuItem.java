package com.privino.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One button of a SwipeMenu: a titled block of the given width, as tall as its row.
 */
public class SwipeMenuItem {
    private final TextView mView;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mView = new TextView(context);
        mView.setGravity(Gravity.CENTER);
    }

    public void setBackground(Drawable background) {
        mView.setBackground(background);
    }

    /**
     * Width in pixels.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mView.setText(title);
    }

    public void setTitleColor(int color) {
        mView.setTextColor(color);
    }

    /**
     * Text size in sp.
     */
    public void setTitleSize(int size) {
        mView.setTextSize(size);
    }

    View getView() {
        return mView;
    }

    int getWidth() {
        return mWidth;
    }
}
