/*
 * A ScrollView that passes every scroll change to one listener and, when the view arrives at the
 * bottom of its content, also asks that listener to load more, at most once per second. Because
 * the rect-on-screen delta is forced to zero, focus changes in children never move the scroll
 * position.
 */
package com.privino.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LoadableView extends ScrollView {
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // 避免子view在获取焦点的时候，被自动滚动了。
        return 0;
    }

    public LoadableView(Context context) {
        this(context, null);
    }

    public LoadableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollChangedListener {
        public void onScrollChange(int l, int t, int oldl, int oldt);

        public void onScrollerLoading();
    }

    private OnScrollChangedListener mScrollChangedListener;

    private long mLastLoadingMillis;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangedListener != null) {
            mScrollChangedListener.onScrollChange(l, t, oldl, oldt);
            long nowMillis = System.currentTimeMillis();

            // Fires only on the step that lands exactly on the bottom: with height 800 and range
            // 2000, moving from t 1150 to 1200 triggers, but staying at 1200 does not.
            // mLastLoadingMillis starts at 0, so the first arrival always passes the one-second
            // gap.
            if (nowMillis - mLastLoadingMillis > 1000
                    && getHeight() + oldt != getTotalVerticalScrollRange()
                    && getHeight() + t == getTotalVerticalScrollRange()) {
                mScrollChangedListener.onScrollerLoading();
                mLastLoadingMillis = nowMillis;
            }
        }
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return mScrollChangedListener;
    }

    public void setOnScrollChangedListener(
            OnScrollChangedListener scrollChangedListener) {
        this.mScrollChangedListener = scrollChangedListener;
    }

    public int getTotalVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
}
