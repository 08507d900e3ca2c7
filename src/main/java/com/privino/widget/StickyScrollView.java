package com.privino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its OnScrollChanged when a scroll after the finger is lifted reaches the
 * bottom (down) or the top (up). The owner sets istouch when the finger is lifted.
 */
public class StickyScrollView extends ScrollView {

    /** Set by the owner when the finger is lifted; cleared once down or up is reported. */
    public boolean istouch;

    private OnScrollChanged mOnScrollChanged;

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onS(OnScrollChanged l) {
        mOnScrollChanged = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!istouch || mOnScrollChanged == null || getChildCount() == 0)
            return;
        if (t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            istouch = false;
            mOnScrollChanged.down();
        } else if (t == 0) {
            istouch = false;
            mOnScrollChanged.up();
        }
    }
}
