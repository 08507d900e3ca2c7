/*
 * Shows a paged list of scenic spots from the server and opens a detail screen for the one tapped.
 * requestHotSceneryList stores the page it asks for in mPageIndex and sends a GET with that page
 * number. onPostExecute accepts a successful reply for that page, and bindViewDataSource parses it
 * and adds its spots to SceneryAdapter. Only after that is mPageIndex moved on. Scrolling to the
 * end asks for whatever page mPageIndex then names, so that one index ties requests, replies and
 * the list together.
 */
package com.privino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privino.task.HttpAsyncTask;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.BasePojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.io.Serializable;
import java.util.List;

/**
 * The activity itself is the listener for the back arrow, the list items, the scroller and HTTP
 * replies, so every callback below lands on this object and shares mPageIndex.
 */
public class HotSceneryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds every spot loaded so far; a page-1 reply replaces its contents and later pages are
     * appended.
     */
    private SceneryAdapter mAdapter;

    /**
     * Page of the request in flight. Being an Integer, the == 1 test in bindViewDataSource unboxes
     * it and compares by value. Example: on opening it is 1, and once page 1 is bound it becomes
     * 2, the page the next scroll-to-end asks for.
     */
    private Integer mPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_scenery);

        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);

        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        middleText.setText(getString(R.string.text_travel_scenery));

        LoadableView scroll = (LoadableView) findViewById(R.id.id_scenery_scrool);
        scroll.setOnScrollChangedListener(this);
        TiledListView listView = (TiledListView) findViewById(R.id.id_scenery_list);
        mAdapter = new SceneryAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // Starting at page 1 makes bindViewDataSource clear the adapter before the first rows go
        // in.
        requestHotSceneryList(1);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object extra) {

        // Responses that fail or are for another action are ignored. The page index then stays
        // put, so the same page is asked for again.
        // A reply for another page than the one last asked for, an older or repeated one, is
        // dropped.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.JOURNEY_HOT_SCENIC)
                && HttpAsyncTask.asksForPage(action, mPageIndex)) {
            bindViewDataSource(response);

            // Advanced after binding, not before, because bindViewDataSource reads mPageIndex to
            // tell a first page (clear, then add) from a later one (append). Example: the reply
            // for page 1 arrives with mPageIndex 1, the list is cleared and filled, then
            // mPageIndex becomes 2.
            mPageIndex++;
        }
    }

    /**
     * Scrolling again while a request is pending sends the same page number again, because
     * mPageIndex only advances when a reply is bound.
     */
    @Override
    public void onScrollerLoading() {
        // Reaching the end of the list asks for the next page.
        requestHotSceneryList(mPageIndex);
    }

    /**
     * Parses the reply with mApplication.getObject and takes data.scenicSpotInfoList. For page 1
     * the adapter is emptied first, so a reload does not leave old rows above the new ones.
     */
    private void bindViewDataSource(String response) {
        HotSceneryPojo pojo = mApplication.getObject(response, HotSceneryPojo.class);
        List<HotSceneryInfo> scenicSpotInfoList = pojo.getData().getScenicSpotInfoList();
        if (mPageIndex == 1) {
            mAdapter.clearData();
        }
        mAdapter.addAllDataAndNotify(scenicSpotInfoList);
    }

    /**
     * Records index as the page in flight before sending, so the reply check in onPostExecute and
     * the clear-on-first-page rule both compare against this request's page.
     */
    private void requestHotSceneryList(int index) {
        mPageIndex = index;

        RequestParams params = new RequestParams();
        params.put("page", index);

        mHttpAsyncTask.getMethod(CONST.JOURNEY_HOT_SCENIC, this, false, params);
    }

    /**
     * position indexes the adapter's combined list of all loaded pages; the spot's id goes to
     * SceneryInfoActivity as the "scenery_id" extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HotSceneryInfo sceneryInfo = mAdapter.getItem(position);
        Intent i = new Intent(this, SceneryInfoActivity.class);
        i.putExtra("scenery_id", sceneryInfo.getScenicSpotId());
        startActivity(i);
    }

    private static class HotSceneryPojo extends BasePojo implements Serializable {

        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    /**
     * Wraps one page's spot list, which is handed to the adapter as it is.
     */
    private static class Data {

        private List<HotSceneryInfo> scenicSpotInfoList;

        public List<HotSceneryInfo> getScenicSpotInfoList() {
            return scenicSpotInfoList;
        }

        public void setScenicSpotInfoList(List<HotSceneryInfo> scenicSpotInfoList) {
            this.scenicSpotInfoList = scenicSpotInfoList;
        }
    }

    /**
     * One spot as a row shows it. Every field is a String, including price and enrollUserCount,
     * which go straight into format strings.
     */
    private static class HotSceneryInfo {
        private String address;

        private String createDate;

        private String img;

        private String introduce;

        private String price;

        private String scenicSpotId;

        private String scenicSpotName;

        private String stickStatus;

        private String userId;

        /**
         * Only the value "1" shows the sceneryShown view in a row.
         */
        private String taskStatus;

        private String enrollUserCount;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getScenicSpotId() {
            return scenicSpotId;
        }

        public void setScenicSpotId(String scenicSpotId) {
            this.scenicSpotId = scenicSpotId;
        }

        public String getScenicSpotName() {
            return scenicSpotName;
        }

        public void setScenicSpotName(String scenicSpotName) {
            this.scenicSpotName = scenicSpotName;
        }

        public String getStickStatus() {
            return stickStatus;
        }

        public void setStickStatus(String stickStatus) {
            this.stickStatus = stickStatus;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(String taskStatus) {
            this.taskStatus = taskStatus;
        }

        public String getEnrollUserCount() {
            return enrollUserCount;
        }

        public void setEnrollUserCount(String enrollUserCount) {
            this.enrollUserCount = enrollUserCount;
        }
    }

    /**
     * An inner, non-static class, so getView can call the activity's getString for the formatted
     * texts.
     */
    private class SceneryAdapter extends BaseBizAdapter<HotSceneryInfo> {

        public SceneryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotSceneryInfo bean = getItem(position);
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated and its views looked up once, and the
            // holder stored as its tag serves later binds.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_scenery, null);

                holder.sceneryImage = (ImageView) convertView.findViewById(R.id.id_item_scenery_iamge);
                holder.sceneryEnrolled = (TextView) convertView.findViewById(R.id.id_item_scenery_pc);
                holder.sceneryName = (TextView) convertView.findViewById(R.id.id_item_scenery_name);
                holder.sceneryPrice = (TextView) convertView.findViewById(R.id.id_item_scenery_price);
                holder.sceneryAddr = (TextView) convertView.findViewById(R.id.id_item_scenery_count);
                holder.sceneryShown = (RelativeLayout) convertView.findViewById(R.id.id_item_scenery_shown);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Written as "1".equals so a null taskStatus gives false instead of throwing.
            // Visibility is set both ways because a recycled row may still carry the previous
            // row's state.
            boolean flag = "1".equals(bean.getTaskStatus());
            holder.sceneryShown.setVisibility(flag ? View.VISIBLE : View.GONE);
            GlideUtil.display(bean.getImg(), holder.sceneryImage);
            holder.sceneryEnrolled.setText(getString(R.string.format_added_count, bean.getEnrollUserCount()));
            holder.sceneryName.setText(bean.getScenicSpotName());
            holder.sceneryPrice.setText(getString(R.string.format_price_true, bean.getPrice()));
            holder.sceneryAddr.setText(bean.getAddress());

            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView does not look them up on every bind.
     */
    private class ViewHolder {
        public ImageView sceneryImage;

        public TextView sceneryName;

        public TextView sceneryEnrolled;

        public TextView sceneryPrice;

        public TextView sceneryAddr;

        public RelativeLayout sceneryShown;
    }

    /**
     * Only the back arrow uses this listener; other ids fall through the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }
}
