/*
 * Fragment counterpart of BaseActivity. onAttach takes the host activity and sets up the same
 * shared objects as BaseActivity does, including an HttpAsyncTask bound to the activity. The
 * fields are null until onAttach runs, and mContentView and mSwipeLayout are never assigned here,
 * so subclasses set them. The empty callbacks are defaults for subclasses to override.
 */
package com.privino.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.privino.db.JsonCacheDAO;
import com.privino.task.HttpAsyncTask;
import com.privino.user.UserInfoVo;
import com.privino.widget.LoadableView;

public class BaseFragment extends Fragment implements View.OnClickListener,
        HttpAsyncTask.PostExecuteListener, LoadableView.OnScrollChangedListener {

    protected static final int[] SCHEMA = BaseActivity.SCHEMA;

    protected View mContentView;
    protected Activity mActivity;
    protected Application mApplication;
    protected UserInfoVo mUserInfo;
    protected HttpAsyncTask mHttpAsyncTask;
    protected JsonCacheDAO mJsonCacheDao;
    protected SwipeRefreshLayout mSwipeLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After super.onAttach the fragment is attached, so getActivity() returns the host here.
        mActivity = getActivity();
        mApplication = Application.getInstance();
        mUserInfo = mApplication.getUserInfoVo();
        // Each attach creates a new task, so a fragment that is detached and attached again gets a
        // fresh one.
        mHttpAsyncTask = new HttpAsyncTask(mActivity);
        mJsonCacheDao = JsonCacheDAO.getInstance(mActivity);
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
