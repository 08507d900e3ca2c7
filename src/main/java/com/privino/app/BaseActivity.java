/*
 * Common base for screens. onCreate wires the shared application objects, a new HttpAsyncTask
 * bound to this activity, the JSON cache DAO, a translucent status bar, and a gesture that closes
 * the screen on an edge fling. isSupportStatusbar and isSupportSwipeBack are read inside this
 * onCreate, so overrides run before the subclass's own onCreate body and must not rely on fields
 * it sets. Subclasses must call super.onCreate before using any protected field. The empty
 * listener methods let each screen override only the callbacks it needs.
 */
package com.privino.app;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.privino.db.JsonCacheDAO;
import com.privino.task.HttpAsyncTask;
import com.privino.user.UserInfoVo;
import com.privino.widget.LoadableView;
import com.sd2w.privino.R;

public class BaseActivity extends FragmentActivity implements View.OnClickListener,
        HttpAsyncTask.PostExecuteListener, LoadableView.OnScrollChangedListener {

    /** Colours of the pull-to-refresh spinner. */
    protected static final int[] SCHEMA = {R.color.schema_1, R.color.schema_2, R.color.schema_3, R.color.schema_4};

    /**
     * These protected fields are null until onCreate runs.
     */
    protected Application mApplication;
    protected UserInfoVo mUserInfo;
    protected HttpAsyncTask mHttpAsyncTask;
    protected JsonCacheDAO mJsonCacheDao;
    protected SwipeRefreshLayout mSwipeLayout;
    protected Context mContext;

    /**
     * Null when swipe-back is off; dispatchTouchEvent checks for that.
     */
    private GestureDetector mSwipeBackDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApplication = Application.getInstance();
        mUserInfo = mApplication.getUserInfoVo();
        mHttpAsyncTask = new HttpAsyncTask(this);
        mJsonCacheDao = JsonCacheDAO.getInstance(this);
        if (isSupportStatusbar())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (isSupportSwipeBack())
            mSwipeBackDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                // On a 1080-pixel-wide screen, the fling must start left of x=108 and move right
                // more than twice its vertical travel, for example 300 right with at most 149 up
                // or down. Its horizontal velocity must also be positive.
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A fling to the right that starts at the left edge closes the screen.
                    if (e1 != null && e1.getX() < getResources().getDisplayMetrics().widthPixels / 10
                            && e2.getX() - e1.getX() > Math.abs(e2.getY() - e1.getY()) * 2 && velocityX > 0) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the views do. Only the event that completes a
        // closing fling is swallowed, so normal taps and scrolls still reach the children.
        if (mSwipeBackDetector != null && mSwipeBackDetector.onTouchEvent(ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    protected boolean isSupportSwipeBack() {
        return true;
    }

    protected boolean isSupportStatusbar() {
        return true;
    }

    protected void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    protected void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggling shows the keyboard if it is hidden and hides it if it is shown; with
        // HIDE_NOT_ALWAYS, a keyboard that was forced open is left open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPostExecute(int resultCode, String action, String resultJson, Object obj) {
    }

    @Override
    public void onScrollChange(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onScrollerLoading() {
    }
}
