package com.privino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.privino.activity.MainActivity;
import com.privino.config.CONST;
import com.privino.fragment.LookFragment;
import com.privino.pojo.LookPojo;
import com.privino.utils.PrefsUtil;
import com.privino.widget.StickyScrollView;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;

public class LookJobsTest extends JobTestBase {

    @Test
    public void lookTabShowsAllVideosPagesEachTypeAndRefreshes() {
        String person = server.addUser(newMobile(), PASSWORD, "0");
        String shop = server.addUser(newMobile(), PASSWORD, "1");
        for (int i = 0; i < 10; i++)
            passed(person, "日常" + i);
        String shopVideo = passed(shop, "新店开业");
        server.store().videos.get(shopVideo).count = 100000;
        String newest = passed(person, "最新");

        View look = lookTab();
        GridView types = (GridView) look.findViewById(R.id.mGridView);
        GridView hot = (GridView) look.findViewById(R.id.mGridViewHot);
        waitFor(() -> types.getCount() == 10 && hot.getCount() > 0);
        assertEquals(newest, videoId(types, 0));
        assertEquals(shopVideo, videoId(hot, 0));

        look.findViewById(R.id.rb_enterpriseshow).performClick();
        waitFor(() -> shopVideo.equals(videoId(types, 0)));
        look.findViewById(R.id.rb_dreamshow).performClick();
        waitFor(() -> newest.equals(videoId(types, 0)) && types.getCount() == 10);
        int all = passedOfType("1");
        StickyScrollView scroll = (StickyScrollView) look.findViewById(R.id.scrollView);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> types.getCount() == Math.min(all, 20));

        String later = passed(person, "刷新后");
        ((SwipeRefreshLayout.OnRefreshListener) lookFragment()).onRefresh();
        waitFor(() -> later.equals(videoId(types, 0)) && types.getCount() == 10);
    }

    private static MainActivity main;

    /** Opens the app on its Look tab and returns the tab's view. */
    private static View lookTab() {
        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);
        main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_look).performClick();
        ShadowLooper.idleMainLooper();
        return lookFragment().getView();
    }

    private static Fragment lookFragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof LookFragment)
                return f;
        throw new AssertionError("no Look tab");
    }

    /** A video the user uploaded that the back office passed; returns its videoId. */
    private static String passed(String userId, String name) {
        String id = server.addVideo(userId, name);
        server.store().videos.get(id).auditState = "2";
        return id;
    }

    private static int passedOfType(String type) {
        int n = 0;
        for (Store.Video v : server.store().videos.values())
            if ("2".equals(v.auditState) && type.equals(v.type))
                n++;
        return n;
    }

    private static String videoId(GridView grid, int position) {
        Object item = grid.getItemAtPosition(position);
        return item instanceof LookPojo.TypeLookList ? ((LookPojo.TypeLookList) item).getVideoId()
                : ((LookPojo.HotLookList) item).getVideoId();
    }
}
