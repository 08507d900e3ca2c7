/*
 * Shows a grid of videos for the user id passed in the "userId" extra, fetched from the server ten
 * at a time. requestVideoList records the page being fetched. onPostExecute adds each reply to the
 * adapter and advances mPageIndex only when the reply is non-empty. The byte flag links each
 * trigger to its reply: pull-to-refresh sets 1, so the reply replaces the adapter, and scrolling
 * to the bottom sets 2, so the reply is appended. Tapping a cell opens LookDetailActivity with
 * that video's id and URL.
 */
package com.privino.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privino.activity.LookDetailActivity;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.MyVideoPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.widget.CircularImageView;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledGridView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.List;

public class MyVideoList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadableView.OnScrollChangedListener {

    private TiledGridView mGridView;
    private LoveLookAdapter mLookAdapter;
    /**
     * Next page to request; set by requestVideoList and incremented after each non-empty reply.
     */
    private int mPageIndex = 1;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Reply mode: 1 means the next reply replaces the grid, 2 means it is appended; set before
     * each request.
     */
    private byte flag = 1;
    private String userId;
    /**
     * Screen width in pixels, used to size each grid image as a square half the screen wide.
     */
    private int windowWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideo_list);

        windowWidth = DimensionUtil.getScreenWidth(this);

        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);

        userId = getIntent().getStringExtra("userId");


        initializeViews();

        // Initial load; flag starts at 1, so the reply installs a fresh adapter.
        requestVideoList(1);

    }

    private void requestVideoList(int pageIndex) {

        mPageIndex = pageIndex;
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // The page number is sent as given, with 1 as the first page.
        params.put("page", pageIndex);
        params.put("pageSize", "10");
        mHttpAsyncTask.getMethod(CONST.VIDEO_PERSONAL_LIST, MyVideoList.this, false, params);

    }

    @Override
    public void onScrollerLoading() {
        // 列表滑动到底部自动加载
        flag = 2;
        // Requests the page after the last non-empty reply; after an empty reply the same index is
        // requested again because mPageIndex was not advanced.
        requestVideoList(mPageIndex);
    }

    private void initializeViews() {

        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        middleText.setText("视频");
        leftImage.setOnClickListener(this);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_look_swipe);
        mSwipeLayout.setOnRefreshListener(this);
        // 设置刷新时动画的颜色，可以设置4个
        mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);

        mGridView = (TiledGridView) findViewById(R.id.mGridView);
        mLookAdapter = new LoveLookAdapter(this);
        mGridView.setAdapter(mLookAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyVideoList.this, LookDetailActivity.class);
                // The click position indexes straight into the adapter's data list, so it relies
                // on mGridView being bound to the current mLookAdapter.
                intent.putExtra("videoId", mLookAdapter.getData().get(position).getVideoId());
                intent.putExtra("videoUrl", mLookAdapter.getData().get(position).getVideoUrl());
                startActivity(intent);
            }
        });

        // 监听滚动到底部事件
        LoadableView scroller = (LoadableView) findViewById(R.id.scrollView);
        scroller.setOnScrollChangedListener(this);

    }

    @Override
    public void onPostExecute(int statusCode, String action, String result, Object payload) {
        if (HttpAsyncTask.CODE_SUCCESS == statusCode) { // http code
            // Every successful reply is read as a video list; the action string is not checked.
            MyVideoPojo object = mApplication.getObject(result, MyVideoPojo.class);
            List<MyVideoPojo.VideoInfoList> mListType = object.getData().getVideoInfoList();

            if (flag == 1) {
                // Replacing the adapter rather than appending drops everything loaded before, so a
                // refresh shows only the page just fetched.
                mLookAdapter = new LoveLookAdapter(this);
                mGridView.setAdapter(mLookAdapter);
            }
            mLookAdapter.addAllDataAndNotify(mListType);
            if (object.getData().getVideoInfoList().size() != 0) {
                // Example: a non-empty reply for page 1 moves mPageIndex to 2, so the next bottom
                // load requests page 2.
                mPageIndex++;
            }
        }
        // The refresh spinner is stopped whether the request succeeded or not.
        mSwipeLayout.setRefreshing(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    private class LoveLookAdapter extends BaseBizAdapter<MyVideoPojo.VideoInfoList> {


        public LoveLookAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyVideoPojo.VideoInfoList pojo = mData.get(position);
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_look, null);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.mHead = (CircularImageView) convertView.findViewById(R.id.icon);
                holder.mCount = (TextView) convertView.findViewById(R.id.item_count);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GlideUtil.display(pojo.getVideoImgUrl(), (holder.mImageView));
            holder.mHead.setVisibility(View.GONE);
            holder.mCount.setText(pojo.getCount());

            // Even positions show only view_right and odd positions only view_left, matching the
            // two half-width columns.
            if (position % 2 == 0) {
                convertView.findViewById(R.id.view_left).setVisibility(View.GONE);
                convertView.findViewById(R.id.view_right).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.view_left).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.view_right).setVisibility(View.GONE);
            }
            // The holder is tagged after binding, so a recycled view returns it from getTag.
            convertView.setTag(holder);

            // Example: on a screen 1080 pixels wide, each image is 540 by 540 pixels.
            holder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth /2, windowWidth/2));
            // The avatar is hidden above, but its top margin is still set to 20dp less than the
            // image height; with width 1080 and dp2Px returning 60, the margin is 480.
            int margin = windowWidth/2 - DimensionUtil.dp2Px(MyVideoList.this, 20);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mHead.getLayoutParams();
            layoutParams.setMargins(10,margin,0,0);
            holder.mHead.setLayoutParams(layoutParams);
            return convertView;
        }
    }

    private static class ViewHolder {
        public ImageView mImageView;
        public CircularImageView mHead;
        public TextView mCount;
    }

    @Override
    public void onRefresh() {

        flag = 1;
        // Pull-to-refresh restarts at page 1 with flag 1, so the reply replaces the grid.
        requestVideoList(1);
    }
}
