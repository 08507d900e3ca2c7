/*
 * Shows the user's clients in a grid with pull-to-refresh and scroll-to-load paging. Both paths
 * call requestVideoList, and flag records which one started the request (1 refresh, 2 load more)
 * so onPostExecute either replaces the adapter or appends to it. mPageIndex moves forward only
 * when a page comes back non-empty. Tapping a client opens PersonalDetails with that client's id
 * and phone. onClick also handles the title, opening a popup whose two choices only show a toast
 * and dismiss it.
 */
package com.privino.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.ClientPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.CircularImageView;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledGridView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.List;

public class MineClient extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadableView.OnScrollChangedListener {
    private CheckedTextView direct_select;// 直接客户
    private CheckedTextView indirect_select;// 间接客户

    private TiledGridView mGridView;
    private ClientAdapter mClientAdapter;
    /**
     * The next page to request. requestVideoList sets it to the page asked for, and a non-empty
     * response adds one.
     */
    private int mPageIndex = 1;
    // 1刷新，2加载更多
    private byte flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_client);
        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);
        initializeViews();
        // flag still holds its initial 1, so this first response replaces the adapter.
        requestVideoList(1);
    }

    /**
     * Requests one MINE_CLIENT page of 10 clients for the current user.
     */
    private void requestVideoList(int page) {
        mPageIndex = page;
        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        params.put("page", page);
        params.put("pageSize", "10");
        mHttpAsyncTask.getMethod(CONST.MINE_CLIENT, this, false, params);
    }

    /**
     * Asks for the current mPageIndex in append mode. Example: page 1 returns rows, so mPageIndex
     * becomes 2 and this asks for page 2. If page 2 comes back empty, mPageIndex stays 2 and the
     * next scroll asks for page 2 again.
     */
    @Override
    public void onScrollerLoading() {
        flag = 2;
        requestVideoList(mPageIndex);
    }

    private void initializeViews() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        TextView title = (TextView) findViewById(R.id.title_middle_text);
        title.setText("我的客户");
        left.setOnClickListener(this);
        left.setImageResource(R.drawable.ic_arrow_back);
        left.setVisibility(View.VISIBLE);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_look_swipe);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2],
                SCHEMA[3]);

        mGridView = (TiledGridView) findViewById(R.id.mGridView);
        mClientAdapter = new ClientAdapter(this);
        mGridView.setAdapter(mClientAdapter);
        // Reads the tapped row through mClientAdapter; onPostExecute sets the grid's adapter to
        // that same field, so the position matches what is shown.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(MineClient.this, PersonalDetails.class);
                intent.putExtra("contactId", mClientAdapter.getData().get(position).getUserId());
                intent.putExtra("phone", mClientAdapter.getData().get(position).getUserMobile());
                intent.putExtra("flag", true);
                intent.putExtra("flag3", true);
                startActivity(intent);
            }
        });
        LoadableView mLoadableView = (LoadableView) (findViewById(R.id.scrollView));
        mLoadableView.setOnScrollChangedListener(this);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response,
                              Object data) {
        // A failed request leaves the grid as it was; only the refresh spinner is stopped below.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
            ClientPojo mClientPojo = mApplication.getObject(response,
                    ClientPojo.class);
            List<ClientPojo.UserInfoList> mListType = mClientPojo.getData().getUserInfoList();
            // On a refresh the old rows are dropped by swapping in a new adapter. In load-more
            // mode (2) the page is appended to the existing one.
            if (flag == 1) {
                mClientAdapter = new ClientAdapter(this);
                mGridView.setAdapter(mClientAdapter);
            }
            mClientAdapter.addAllDataAndNotify(mListType);
            if (mClientPojo.getData().getUserInfoList().size() != 0) {
                mPageIndex++;
            }
        }
        // Outside the success check, so the spinner stops on failure too.
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_middle_text:
                showpopupWindow();
                break;
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Focusable popup, full width and anchored under R.id.top. A background drawable is set along
     * with outside touch so that taps outside the popup dismiss it.
     */
    private void showpopupWindow() {
        View vv = LayoutInflater.from(this).inflate(
                R.layout.activity_client_type, null);
        final PopupWindow popupWindow = new PopupWindow(vv,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        popupWindow
                .setOutsideTouchable(true);
        View layout = findViewById(R.id.top);
        popupWindow.showAsDropDown(layout);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }

        });
        direct_select = (CheckedTextView) vv.findViewById(R.id.direct_select);
        indirect_select = (CheckedTextView) vv
                .findViewById(R.id.indirect_select);
        // Both choices only show their label and dismiss the popup; the grid is not filtered or
        // reloaded.
        direct_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.show(MineClient.this, "直接客户");
                popupWindow.dismiss();
            }
        });
        indirect_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.show(MineClient.this, "间接客户");
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh mode and page 1, so the response replaces every row.
        flag = 1;
        requestVideoList(1);
    }

    private class ClientAdapter extends BaseBizAdapter<ClientPojo.UserInfoList> {


        public ClientAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ClientPojo.UserInfoList mPojo = mData.get(position);
            ViewHolder holder = null;
            // New rows are inflated and their views cached. The holder is attached at the end for
            // both paths, so a recycled row finds it through getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_client, null);
                holder.mHead = (CircularImageView) convertView
                        .findViewById(R.id.icon);
                holder.mName = (TextView) convertView
                        .findViewById(R.id.name_tv);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GlideUtil.display(mPojo.getHeadImg(), holder.mHead);
            holder.mName.setText(mPojo.getUserName());
            convertView.setTag(holder);
            return convertView;
        }
    }

    private static class ViewHolder {
        public CircularImageView mHead;
        public TextView mName;
    }
}
