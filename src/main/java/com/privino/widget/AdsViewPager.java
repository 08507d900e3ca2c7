package com.privino.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ad carousel: while auto scroll is on it turns to the next page every few seconds, back to
 * the first after the last.
 */
public class AdsViewPager extends ViewPager implements Runnable {

    private static final long INTERVAL = 4000;

    private boolean mAutoScroll;

    public AdsViewPager(Context context) {
        super(context);
    }

    public AdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        stopAutoScroll();
        mAutoScroll = true;
        postDelayed(this, INTERVAL);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!mAutoScroll)
            return;
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 1)
            setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
        postDelayed(this, INTERVAL);
    }
}
