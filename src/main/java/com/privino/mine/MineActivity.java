/*
 * Shows a paged, pull-to-refresh list of interest activities for the user whose id arrives in the
 * launching intent's "userId" extra. requestActivityList sends each page request through the
 * shared mHttpAsyncTask, and the reply comes back to onPostExecute, which parses it, fills the
 * SceneryListAdapter and advances the page counter. onRefresh and onScrollerLoading set the byte
 * flag before they request, and that flag tells onPostExecute whether to swap in a fresh adapter
 * or append to the current one. Tapping a row opens MineActivtiyInfo with the row's interest id
 * and the same user id.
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
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.SceneryPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.List;

public class MineActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadableView.OnScrollChangedListener {
    private TiledListView mListView;
    private SceneryListAdapter mActivityAdapter;
    /**
     * Next page to ask for. requestActivityList resets it to the page being requested, and a
     * non-empty response moves it one past, so a scroll load continues from the last page that
     * returned items.
     */
    private int mPageIndex = 1;
    // 1 = refresh (replace list), 2 = load next page (append)
    private byte flag = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_activity);
        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);
        initializeViews();
        // The first load runs while flag still holds its starting value 1, so the first response
        // installs a fresh adapter.
        requestActivityList(1);
    }

    private void requestActivityList(int index){
        // Recorded before sending so the counter matches the page in flight; with index 1 and a
        // response of ten items, mPageIndex ends at 2.
        mPageIndex = index;
        RequestParams params = new RequestParams();
        params.put("userId", getIntent().getStringExtra("userId"));
        params.put("page", index);
        params.put("pageSize", "10");
        mHttpAsyncTask.getMethod(CONST.JOURNEY_INTEREST,this,false,params);
    }
    private void initializeViews(){
        ImageView leftImage = (ImageView)findViewById(R.id.title_left_image);
        TextView middleText = (TextView)findViewById(R.id.title_middle_text);
        middleText.setText("我的活动");
        middleText.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);
        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.id_look_swipe);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);
        mListView = (TiledListView)findViewById(R.id.mListView);
        mActivityAdapter = new SceneryListAdapter(this);
        mListView.setAdapter(mActivityAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MineActivity.this,MineActivtiyInfo.class);
                // The tapped row's adapter item supplies the interest id, and the list owner's
                // user id is forwarded so the detail screen can compare it with the signed-in
                // user.
                intent.putExtra("activity_id",((SceneryPojo.InterestInfo) mActivityAdapter.getItem(position)).getInterestId());
                intent.putExtra("userId",getIntent().getStringExtra("userId"));
                startActivity(intent);
            }
        });
        LoadableView scroller = (LoadableView)findViewById(R.id.scrollView);
        // Scroll events from this container drive paging through onScrollerLoading.
        scroller.setOnScrollChangedListener(this);
    }
    @Override
    public void onPostExecute(int statusCode, String action, String result, Object extra) {
        // Failed or unrelated responses skip parsing but still fall through to stop the refresh
        // spinner below.
        if(HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.JOURNEY_INTEREST)){
            SceneryPojo object = mApplication.getObject(result, SceneryPojo.class);
            List<SceneryPojo.InterestInfo> interestInfoList = object.getData().getInterestInfoList();
            // On a refresh the old adapter is discarded and a new empty one is installed, so the
            // page-1 items replace the list; with flag 2 they are appended to the existing rows.
            if (flag==1){
                mActivityAdapter = new SceneryListAdapter(this);
                mListView.setAdapter(mActivityAdapter);
            }
            mActivityAdapter.addAllDataAndNotify(interestInfoList);
            // An empty page leaves mPageIndex unchanged, so the next scroll load asks for the same
            // page again.
            if (object.getData().getInterestInfoList().size()!=0){
                mPageIndex++;
            }
        }
        // Runs for every reply, successful or not, so the pull-to-refresh indicator stops after
        // each response.
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; clicks on the title text also reach here and do nothing.
        switch (v.getId()){
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    public void onScrollerLoading() {
        // flag stays 2 until the next pull-to-refresh, so every later response in between is
        // appended.
        flag=2;
        requestActivityList(mPageIndex);
    }

    @Override
    public void onRefresh() {
        // Switches to replace mode before requesting page 1.
        flag=1;
        requestActivityList(1);
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private final class ViewHolder {
        public ImageView mSceneryImage;
        public TextView mSceneryTitle;
        public TextView mSceneryPrice;
        public TextView mSceneryCount;
        public TextView mSceneryMarker;
        public TextView mSceneryAdded;
    }

    private final class SceneryListAdapter extends BaseBizAdapter<SceneryPojo.InterestInfo> {

        public SceneryListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SceneryPojo.InterestInfo pojo = mData.get(position);
            ViewHolder holder;
            // A new row is inflated only when the list has none to recycle; the holder is stored
            // as the view's tag and read back on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_travel, null);
                holder.mSceneryImage = (ImageView) convertView
                        .findViewById(R.id.id_item_travel_image);
                holder.mSceneryTitle = (TextView) convertView
                        .findViewById(R.id.id_item_travel_name);
                holder.mSceneryPrice = (TextView) convertView
                        .findViewById(R.id.id_item_travel_price);
                holder.mSceneryCount = (TextView) convertView
                        .findViewById(R.id.id_item_travel_count);
                holder.mSceneryMarker = (TextView) convertView
                        .findViewById(R.id.id_item_travel_markr);
                holder.mSceneryAdded = (TextView) convertView
                        .findViewById(R.id.id_item_travel_apc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GlideUtil.display(pojo.getImg(), holder.mSceneryImage);
            holder.mSceneryTitle.setText(pojo.getTitle());
            holder.mSceneryPrice.setText(getString(R.string.format_price_true, pojo.getPrice()));
            holder.mSceneryCount.setText(pojo.getDeparture());
            try {
                // Keeps the first ten characters of the end date, e.g. a "yyyy-MM-dd HH:mm:ss"
                // string becomes "yyyy-MM-dd"; a null or shorter value throws, which is caught and
                // logged, and the marker text is not set during this bind.
                String timeString = pojo.getInterestEndDate().substring(0, 10);
                holder.mSceneryMarker.setText(timeString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.mSceneryAdded.setText(getString(R.string.format_added_count,
                    pojo.getEnrollUserCount()));
            return convertView;
        }
    }   
}
