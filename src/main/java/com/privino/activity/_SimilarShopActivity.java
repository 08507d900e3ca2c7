/*
 * Lists shops that match the similar_shop_name intent extra, one page at a time, with
 * pull-to-refresh and load-more on scroll. requestSimilarShop stores the page in mPageIndex and
 * sends the GET. onPostExecute stops the refresh spinner and passes a successful SHOP_SHOPNAME
 * reply to bindViewDataSource. bindViewDataSource replaces the list on page 1 and appends on any
 * later page. The outer adapter draws each shop row and builds a new inner adapter for that shop's
 * products, while the inner adapter inflates and caches product rows.
 */
package com.privino.activity;

import android.content.Context;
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
import com.privino.pojo.SimilarShopPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.List;

@Deprecated
public class _SimilarShopActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadableView.OnScrollChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);

        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        String shopName = getIntent().getStringExtra("similar_shop_name");
        middleText.setText(shopName);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_similar_swipe);
        mSwipeLayout.setOnRefreshListener(this);
        // SCHEMA must hold at least four color resources, because indexes 0 to 3 are read here.
        mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);

        LoadableView scroller = (LoadableView) findViewById(R.id.id_similar_scroller);
        scroller.setOnScrollChangedListener(this);

        TiledListView listView = (TiledListView) findViewById(R.id.id_similar_list);
        mSimilarOutAdapter = new SimilarOutAdapter(this);
        listView.setAdapter(mSimilarOutAdapter);

        // The first page is requested as soon as the views are wired, so the list fills without
        // any user action.
        requestSimilarShop(1);
    }

    private void requestSimilarShop(int pageIndex) {
        String shopName = getIntent().getStringExtra("similar_shop_name");
        // mPageIndex is set when the request is sent, not when the reply arrives.
        // bindViewDataSource reads it later to choose between clear and append, so each reply is
        // judged by the page of the most recent request.
        mPageIndex = pageIndex;

        RequestParams params = new RequestParams();
        params.put("shopName", shopName);
        params.put("page", pageIndex);
        mHttpAsyncTask.getMethod(CONST.SHOP_SHOPNAME, this, false, params);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the next successful reply clear the adapter before adding
        // rows.
        requestSimilarShop(1);
    }

    /**
     * The next page is derived from the last requested one. For example, after page 1, mPageIndex
     * + 1 gives 2, and that reply is appended below the rows already shown.
     */
    @Override
    public void onScrollerLoading() {
        // load the next page when the scroller reaches the bottom
        requestSimilarShop(mPageIndex + 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    public void onPostExecute(int statusCode, String postUrl, String result, Object extra) {
        // The refresh spinner stops on every reply.
        mSwipeLayout.setRefreshing(false);
        // Both a success code and the SHOP_SHOPNAME path are required; other replies only stop the
        // spinner.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode)
            if (postUrl.contains(CONST.SHOP_SHOPNAME)) {
                bindViewDataSource(result);
            }
    }

    private void bindViewDataSource(String result) {
        SimilarShopPojo similarShopPojo = mApplication.getObject(result, SimilarShopPojo.class);
        List<SimilarShopPojo.ShopInfo> shopInfoList = similarShopPojo.getData().getShopInfoList();

        // On page 1 the old rows are removed first, so a refresh replaces the list; for page 2 or
        // later the new rows go after the current ones.
        if (mPageIndex == 1)
            mSimilarOutAdapter.clearData();
        mSimilarOutAdapter.addAllDataAndNotify(shopInfoList);
    }

    /**
     * Adapter for the shop list. It also handles taps on a row's "more" area and on the product
     * rows inside it.
     */
    private final class SimilarOutAdapter extends BaseBizAdapter<SimilarShopPojo.ShopInfo> implements
            View.OnClickListener, AdapterView.OnItemClickListener {
        /**
         * Overwritten on every getView call, so it refers only to the inner adapter of the row
         * drawn last.
         */
        private SimilarInAdapter mSimilarInAdapter;

        public SimilarOutAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SimilarShopPojo.ShopInfo shopInfo = mData.get(position);
            ViewHolder holder = null;

            if (convertView == null) {
                // Inflating with a null parent means the root layout params of item_hot are not
                // applied. The holder caches every lookup so that recycled rows skip findViewById.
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

            GlideUtil.display(shopInfo.getShopLogo(), holder.mShopImage);
            holder.mShopName.setText(shopInfo.getShopName());

            holder.mShopLocation.setText(shopInfo.getShopAddress());

            List<SimilarShopPojo.ProductInfo> productInfoList = shopInfo.getProductInfoList();

            // The "more" area shows only when the shop has three or more products. For example, a
            // list of 2 products or a null list hides it, while 3 products show it.
            if (productInfoList == null || productInfoList.size() < 3) {
                holder.mLookMoreView.setVisibility(View.GONE);
            } else {
                holder.mLookMoreView.setVisibility(View.VISIBLE);
                View other = holder.mLookMoreView.findViewById(R.id.id_item_hot_shop_other);
                other.setOnClickListener(this);
                // The row position is boxed into the tag so that onClick can read it back and find
                // the shop.
                other.setTag(position);
            }

            // A new inner adapter is made each time a row is drawn, so a recycled row never shows
            // the products of the shop it held before.
            mSimilarInAdapter = new SimilarInAdapter(mContext);
            mSimilarInAdapter.addAllDataAndNotify(productInfoList);
            holder.mShopProducts.setAdapter(mSimilarInAdapter);
            // Taps on product rows go to this adapter's onItemClick.
            holder.mShopProducts.setOnItemClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_item_hot_shop_more:
                    // Unboxes the position that getView stored on the clicked view, then looks up
                    // that shop in the outer adapter.
                    int position = (Integer) v.getTag();
                    SimilarShopPojo.ShopInfo item = (SimilarShopPojo.ShopInfo) mSimilarOutAdapter.getItem(position);
                    String shopName = item.getShopName();
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    /**
     * Inflates one item_product row per product and caches its views in a ProductViewHolder for
     * reuse.
     */
    private final class SimilarInAdapter extends BaseBizAdapter<SimilarShopPojo.ProductInfo> {

        public SimilarInAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SimilarShopPojo.ProductInfo productInfo = mData.get(position);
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

            return convertView;
        }
    }

    /**
     * Holds the views of one shop row. It is stored as the row's tag so that getView can reuse a
     * recycled row.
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

    private final class ProductViewHolder {
        public TextView mTruePrice;
        public TextView mShowPrice;
        public TextView mSoldoutCount;
        public TextView mShownText;
        public View mSeparatorLine;
    }

    /**
     * Created in onCreate; bindViewDataSource fills it and the outer adapter's onClick reads items
     * from it.
     */
    private SimilarOutAdapter mSimilarOutAdapter;
    /**
     * Page of the most recent request, starting at 1; onScrollerLoading adds one to it to pick the
     * next page.
     */
    private int mPageIndex = 1;
}
