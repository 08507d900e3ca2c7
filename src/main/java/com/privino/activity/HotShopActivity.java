/*
 * Lists shops matching the name passed in as the "hot_shop_name" extra, one page at a time, and
 * each row carries a nested list of that shop's commodities. requestHotShop sends the name and
 * page and records the page in mPageIndex. onPostExecute binds a successful reply into
 * HotShopAdapter and then advances the index, and onScrollerLoading asks for the page it names.
 * Pulling the SwipeRefreshLayout restarts at page 1. HotShopAdapter gives each row it binds a
 * fresh CommodityAdapter, and it handles both the row's more link, which opens ShopInfoActivity,
 * and taps on commodities, which open CommodityActivity.
 */
package com.privino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.HotShopPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.List;

/**
 * The activity is the back arrow's click listener and the swipe layout's refresh listener; scroll
 * and HTTP callbacks also come back to this object and share mPageIndex.
 */
public class HotShopActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private HotShopAdapter mHotShopAdapter;
    /**
     * Replaced on every shop-row bind, so it points only at the adapter of the row bound last;
     * each nested list keeps its own adapter through setAdapter.
     */
    private CommodityAdapter mCommodityAdapter;

    /**
     * Page of the request in flight, advanced only when a successful reply is bound. Example:
     * after the first reply it is 2, so the next scroll asks for page 2.
     */
    private int mPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_shop);

        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);

        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        middleText.setText(getString(R.string.home_hint_remen));
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        // mSwipeLayout and SCHEMA are declared outside this class. SCHEMA must hold at least four
        // color resources for the indexes read here, or the array access throws.
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_hot_swipe);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);

        LoadableView scroller = (LoadableView) findViewById(R.id.id_hot_scroller);
        scroller.setOnScrollChangedListener(this);

        // The outer list gets no item listener; taps inside a row are handled by HotShopAdapter
        // through the more link and each nested list.
        TiledListView listView = (TiledListView) findViewById(R.id.id_hot_list);
        mHotShopAdapter = new HotShopAdapter(this);
        listView.setAdapter(mHotShopAdapter);

        requestHotShop(1);
    }

    /**
     * The name is read from the launching intent on every call, so the first page, a refresh and
     * later pages all use the same name. getStringExtra returns null when the extra is absent.
     */
    private void requestHotShop(int index) {
        String shopName = getIntent().getStringExtra("hot_shop_name");

        // Set before sending so bindViewDataSource can tell from it whether the reply is a first
        // page.
        mPageIndex = index;

        RequestParams params = new RequestParams();
        params.put("shopName", shopName);
        params.put("page", index);
        mHttpAsyncTask.getMethod(CONST.SHOP_HOTSHOPS, this, false, params);
    }

    /**
     * The refresh spinner is stopped for every reply, failed or not, so a pull to refresh always
     * ends.
     */
    @Override
    public void onPostExecute(int statusCode, String action, String response, Object extra) {
        mSwipeLayout.setRefreshing(false);
        if (HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.SHOP_HOTSHOPS)) {
            bindViewDataSource(response);

            // Advanced after binding so the page-1 test in bindViewDataSource sees the page that
            // was asked for. Example: a refresh sets it to 1, the reply clears and fills the list,
            // and it becomes 2.
            mPageIndex++;
        }
    }

    /**
     * Appends data.shopInfoList and clears first only for page 1, so a refresh replaces the rows
     * instead of stacking a second copy.
     */
    private void bindViewDataSource(String response) {
        HotShopPojo pojo = mApplication.getObject(response, HotShopPojo.class);
        List<HotShopPojo.ShopInfo> shopInfoList = pojo.getData().getShopInfoList();
        if (mPageIndex == 1) {
            mHotShopAdapter.clearData();
        }
        mHotShopAdapter.addAllDataAndNotify(shopInfoList);
    }

    /**
     * Resets paging to page 1; the old rows stay on screen until that reply is bound and clears
     * them.
     */
    @Override
    public void onRefresh() {
        requestHotShop(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    /**
     * After a failed reply this asks for the same page again, since the index only moves on
     * success.
     */
    @Override
    public void onScrollerLoading() {
        requestHotShop(mPageIndex);
    }

    /**
     * Backs the commodity list inside one shop row; a new instance is made each time that row is
     * bound.
     */
    private final class CommodityAdapter extends BaseBizAdapter<HotShopPojo.CommodityInfo> {

        public CommodityAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // position comes from the nested list, so it indexes this shop's commodities only.
            HotShopPojo.CommodityInfo pojo = mData.get(position);

            ProductViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_product, null);
                holder = new ProductViewHolder();

                holder.mTruePrice = (TextView) convertView.findViewById(R.id.id_item_product_price);
                holder.mShowPrice = (TextView) convertView.findViewById(R.id.id_item_product_shown);
                holder.mShownText = (TextView) convertView.findViewById(R.id.id_item_product_text);
                holder.mSoldoutCount = (TextView) convertView.findViewById(R.id.id_item_product_count);
                holder.mSeparatorLine = convertView.findViewById(R.id.id_item_product_line);

                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }

            // The current price fills mTruePrice and the original price fills mShowPrice, each
            // through a format resource from the adapter's context.
            holder.mTruePrice.setText(mContext.getString(R.string.format_price_true, pojo.getPrice()));
            holder.mShowPrice.setText(mContext.getString(R.string.format_price_show, pojo.getOriginalPrice()));
            holder.mShownText.setText(pojo.getCommodityName());
            return convertView;
        }
    }

    /**
     * Also the click listener for each row's more link and the item listener for every nested
     * commodity list, so both kinds of tap end here.
     */
    private final class HotShopAdapter extends BaseBizAdapter<HotShopPojo.ShopInfo> implements View.OnClickListener,
            AdapterView.OnItemClickListener {

        public HotShopAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotShopPojo.ShopInfo pojo = mData.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_hot, null);
                holder = new ViewHolder();

                holder.mShopImage = (ImageView) convertView.findViewById(R.id.id_item_hot_shop_image);
                holder.mShopName = (TextView) convertView.findViewById(R.id.id_item_hot_shop_name);
                holder.mShopRate = (RatingBar) convertView.findViewById(R.id.id_item_hot_shop_rating);
                holder.mShopRateText = (TextView) convertView.findViewById(R.id.id_item_hot_shop_rate);
                holder.mShopAveragePrice = (TextView) convertView.findViewById(R.id.id_item_hot_shop_price);
                holder.mShopProductName = (TextView) convertView.findViewById(R.id.id_item_hot_shop_pname);
                holder.mShopLocation = (TextView) convertView.findViewById(R.id.id_item_hot_shop_location);
                holder.mShopDistance = (TextView) convertView.findViewById(R.id.id_item_hot_shop_distance);
                holder.mShopProducts = (TiledListView) convertView.findViewById(R.id.id_item_hot_shop_list);
                holder.mLookMoreView = convertView.findViewById(R.id.id_item_hot_shop_more);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset on each bind because a recycled row keeps whatever state it showed before.
            holder.mShopAveragePrice.setVisibility(View.VISIBLE);
            GlideUtil.display(pojo.getShopLogo(), holder.mShopImage);
            holder.mShopName.setText(pojo.getShopName());
            holder.mShopLocation.setText(pojo.getShopAddress());

            List<HotShopPojo.CommodityInfo> commodities = pojo.getCommodityInfoList();

            // The more link shows only when totalCount parses to 3 or more, for example "2" hides
            // it and "3" shows it. Integer.parseInt throws NumberFormatException on null or
            // non-numeric text.
            if (Integer.parseInt(pojo.getTotalCount()) < 3) {
                holder.mLookMoreView.setVisibility(View.GONE);
            } else {
                holder.mLookMoreView.setVisibility(View.VISIBLE);
                View view = holder.mLookMoreView.findViewById(R.id.id_item_hot_shop_other);
                view.setOnClickListener(this);
                // The position is stored as the tag on every bind so a recycled view opens the
                // shop it now shows, not the one it was built for.
                view.setTag(position);
            }

            // Each bind gives this row's nested list a new adapter holding only this shop's
            // commodities.
            mCommodityAdapter = new CommodityAdapter(mContext);
            holder.mShopProducts.setAdapter(mCommodityAdapter);
            mCommodityAdapter.addAllDataAndNotify(commodities);
            holder.mShopProducts.setOnItemClickListener(this);

            return convertView;
        }

        /**
         * Reads back the position stored as the tag and opens ShopInfoActivity with that shop's id
         * as "shop_id".
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_item_hot_shop_other:
                    int position = (Integer) v.getTag();
                    HotShopPojo.ShopInfo bean = getItem(position);
                    Intent intent = new Intent(HotShopActivity.this, ShopInfoActivity.class);
                    intent.putExtra("shop_id", bean.getShopId());
                    startActivity(intent);
                    break;
            }
        }

        /**
         * parent is one row's nested list, so getItemAtPosition yields that row's CommodityInfo,
         * not a shop; its id goes to CommodityActivity as "commodity_id".
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HotShopPojo.CommodityInfo commodity = (HotShopPojo.CommodityInfo) parent.getItemAtPosition(position);
            String commodityId = commodity.getCommodityId();

            Intent intent = new Intent(HotShopActivity.this, CommodityActivity.class);
            intent.putExtra("commodity_id", commodityId);
            startActivity(intent);
        }
    }

    /**
     * Child views of one shop row, found once when it is inflated and kept as its tag.
     */
    private final class ViewHolder {
        public ImageView mShopImage;
        public TextView mShopName;
        public RatingBar mShopRate;
        public TextView mShopRateText;
        public TextView mShopAveragePrice;
        public TextView mShopProductName;
        public TextView mShopLocation;
        public TextView mShopDistance;
        public TiledListView mShopProducts;
        public View mLookMoreView;
    }

    /**
     * Child views of one commodity row inside a shop's nested list.
     */
    private final class ProductViewHolder {
        public TextView mTruePrice;

        public TextView mShowPrice;

        public TextView mSoldoutCount;

        public TextView mShownText;

        public View mSeparatorLine;
    }
}
