/*
 * Shows a paged list of users fetched from the server for the current user. Pull-to-refresh
 * reloads page 1, and scrolling to the end loads the next page. mPageIndex carries the paging
 * state: it holds the page last requested while a reply is pending, and it becomes the next page
 * to ask for once that reply is bound. Page 1 replaces the adapter's rows and later pages are
 * appended; tapping a row opens that user's details.
 */
package com.privino.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.task.HttpAsyncTask;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.mine.PersonalDetails;
import com.privino.pojo.SimilarCityUserPojo;
import com.privino.utils.DimensionUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.net.HttpURLConnection;
import java.util.List;

public class ActivityCityFriend extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /** 分页 */
    private int mPageIndex = 1;
    private CityFriendAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_friend);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_similar_swipe);
        mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);

        final LoadableView scroller = (LoadableView) findViewById(R.id.id_similar_scroll);
        mSwipeLayout.setOnRefreshListener(this);
        scroller.setOnScrollChangedListener(this);

        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        ImageView leftImage = (ImageView) findViewById(R.id.title_right_image_left);
        middleText.setText(getString(R.string.text_talk_header_sc));
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setOnClickListener(this);

        TiledListView listView = (TiledListView) findViewById(R.id.listview_user);
        mAdapter = new CityFriendAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // The first load uses the same path as a refresh, so it clears the adapter and leaves
        // mPageIndex at 2 on success.
        requestSimilarCityUser(1);
    }

    /** 请求城市好友 */
    private void requestSimilarCityUser(int page) {
        // Set before sending so the reply can be matched to it; a newer request overwrites it,
        // which is what turns earlier replies stale.
        this.mPageIndex = page;

        RequestParams params = new RequestParams();
        params.add("userPid", mUserInfo.getUserPid());
        params.put("page", mPageIndex);

        mHttpAsyncTask.getMethod(CONST.CHAT_CITY_FRIEND, this, false, params);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object obj) {
        // Stopped on every reply, failed and dropped ones included, so a failed refresh does not
        // leave the spinner running.
        mSwipeLayout.setRefreshing(false);
        // Only the reply for the page last asked for is bound; an older or repeated one is dropped.
        if (HttpURLConnection.HTTP_OK == statusCode && action.contains(CONST.CHAT_CITY_FRIEND)
                && HttpAsyncTask.asksForPage(action, mPageIndex)) {
            bindViewDataSource(response);
            // Incremented only after binding, because the bind checks for page 1 to decide whether
            // to clear. After a failure it stays at the failed page, so the next scroll asks for
            // that page again.
            mPageIndex++;
        }
    }

    /** 绑定数据源 */
    private void bindViewDataSource(String response) {
        SimilarCityUserPojo pojo = mApplication.getObject(response, SimilarCityUserPojo.class);
        List<SimilarCityUserPojo.UserInfo> userList = pojo.getData().getUserList();

        // E.g. after pages 1 to 3 are shown, a refresh sets page 1, its reply clears the list, and
        // the next scroll appends page 2.
        if (mPageIndex == 1) {
            mAdapter.clearData();
        }
        mAdapter.addAllDataAndNotify(userList);
    }

    @Override
    public void onRefresh() {
        requestSimilarCityUser(1);
    }

    @Override
    public void onScrollerLoading() {
        requestSimilarCityUser(mPageIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SimilarCityUserPojo.UserInfo userInfo = mAdapter.getItem(position);
        Intent intent = new Intent(mContext, PersonalDetails.class);
        intent.putExtra("contactId", userInfo.getUserId());
        intent.putExtra("flag",true);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_right_image_left:
                finish();
                break;

            default:
                break;
        }
    }
}
