/*
 * Searches shops by keyword page by page and opens the chosen shop. A keyboard search, a pull to
 * refresh and onScrollerLoading all go through requestSearchList, which stores the page it asks
 * for in mPageIndex. A successful reply is bound and then advances mPageIndex, so the next load
 * asks for the following page. The category and area buttons share one popup whose contents and
 * mFilterType are switched before it opens, and a pick only updates the matching label.
 */
package com.privino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.db.JsonCacheDAO;
import com.privino.pojo.CategoryPojo;
import com.privino.pojo.SearchShopPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.PrefsUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.PopupWindow;
import com.privino.widget.TiledListView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商家
 */
public class SearchShopActivity extends BaseActivity implements TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, PopupWindow.OnItemClickListener, AdapterView.OnItemClickListener {
    private EditText mEditText;
    private TextView mCategoryText;
    private TextView mAreaText;
    private PopupWindow mPopupWindow;
    private View mAnchorView;

    private SearchAdapter mAdapter;

    private List<PopupWindow.RegionBean> mTypeDataSource;
    private List<PopupWindow.RegionBean> mAreaDataSource;

    /**
     * Page the next request will ask for, starting at 1. requestSearchList sets it and each
     * successful reply moves it forward by one.
     */
    private int mPageIndex = 1;
    /**
     * Shop types merged from the cached category reply; onCreate reads it once to build
     * mTypeDataSource.
     */
    private List<CategoryPojo.ShopType> shopTypeList = new ArrayList<>();

    /**
     * Which list the popup holds, 1 for categories and 2 for areas: onClick sets it and
     * onItemClick(RegionBean) reads it to pick the label.
     */
    private int mFilterType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        mEditText = (EditText) findViewById(R.id.id_search_editor);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_search_swipe);
        mAnchorView = findViewById(R.id.id_search_anchor);
        TiledListView listView = (TiledListView) findViewById(R.id.id_search_list);
        LoadableView scroller = (LoadableView) findViewById(R.id.id_search_scroller);
        mCategoryText = (TextView) findViewById(R.id.id_region_category_text);
        mAreaText = (TextView) findViewById(R.id.id_region_area_text);

        mCategoryText.setText(getString(R.string.text_category_all));
        // Shows the cached location, or a fixed default city name when none is stored.
        mAreaText.setText((String) PrefsUtil.get(this, "key_location_cache", "西安市"));

        mAdapter = new SearchAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mEditText.setOnEditorActionListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        scroller.setOnScrollChangedListener(this);

        mPopupWindow = PopupWindow.getInstance(this);
        mPopupWindow.setWindowLayout(R.layout.view_pop);
        mPopupWindow.setOnItemClickListener(this);

        findViewById(R.id.id_region_category).setOnClickListener(this);
        findViewById(R.id.id_region_area).setOnClickListener(this);
        findViewById(R.id.title_left_image).setOnClickListener(this);

        // Districts are looked up by the located city, the same cache the area label shows.
        // districts must be non-null before the area list is built below.
        String cityName = (String) PrefsUtil.get(this, CONST.KEY_LOCATION_CACHE, "西安市");
        final String[] districts = (String[]) mApplication.getQuanGuoCity().getDistrictDatasMap().get(cityName);

        JsonCacheDAO dao = JsonCacheDAO.getInstance(this);
        // Categories come only from the JSON cache, which the home page's request for the shop
        // types fills.
        JsonCacheDAO.JsonCache jsonCache = dao.query(CONST.TYPE_GOODS, null);
        // Without a cached entry shopTypeList stays empty and the category popup has no entries.
        if (jsonCache != null) {
            String response = jsonCache.getJsonResponse();
            // The parsed pojo is kept in the application map under "category_pojo".
            mApplication.getApplicationMap().put("category_pojo", mApplication.getObject(response, CategoryPojo.class));
            // Reads back the pojo just stored. Its three lists are appended in the order of the
            // three getters below, which is also the popup's order.
            CategoryPojo categoryPojo = (CategoryPojo) mApplication.getApplicationMap().get("category_pojo");
            if (categoryPojo != null) {
                shopTypeList.addAll(categoryPojo.getData().getDeliciousFoodTypeList());
                shopTypeList.addAll(categoryPojo.getData().getHotelTypeList());
                shopTypeList.addAll(categoryPojo.getData().getEntertainmentTypeList());
            }
        }

        // Each double-brace initialiser runs once here, so the lists are snapshots of shopTypeList
        // and districts at creation. A category entry pairs the type code with its name, and an
        // area entry uses the district name for both.
        mTypeDataSource = new ArrayList<PopupWindow.RegionBean>() {
            {
                for (CategoryPojo.ShopType shopType : shopTypeList) {
                    add(new PopupWindow.RegionBean(shopType.getShopTypeCode(), shopType.getShopTypeName()));
                }
            }
        };

        mAreaDataSource = new ArrayList<PopupWindow.RegionBean>() {
            {
                for (String district : districts) {
                    add(new PopupWindow.RegionBean(district, district));
                }
            }
        };
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object target) {
        // The refresh spinner stops on every reply, failed or not, before the action is checked.
        mSwipeLayout.setRefreshing(false);

        if (HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.SHOP_SEARCHSP)) {
            bindViewDataSource(response);
            // The increment comes after binding because bindViewDataSource tests mPageIndex == 1
            // for the first page. For example, a refresh sets 1, the reply clears and fills the
            // list, and the index becomes 2 for the next scroll load. A failed reply leaves it
            // unchanged, so the next load asks for the same page again.
            mPageIndex++;
        }
    }

    private void bindViewDataSource(String response) {
        SearchShopPojo pojo = mApplication.getObject(response, SearchShopPojo.class);
        List<SearchShopPojo.ShopInfo> shopInfoList = pojo.getData().getShopInfoList();

        // The toast shows only for an empty, non-null list on the first page; an empty later page
        // adds nothing.
        if (shopInfoList != null && shopInfoList.size() == 0 && mPageIndex == 1) {
            ToastUtil.show(this, "无查询结果");
        }

        // Page 1 replaces the list; later pages append to it.
        if (mPageIndex == 1) {
            mAdapter.clearData();
        }

        mAdapter.addAllDataAndNotify(shopInfoList);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            handled = true;
            requestSearchList(1);
        }
        return handled;
    }

    private void requestSearchList(int index) {
        String keyword = mEditText.getText().toString().trim();
        // A blank or all-space keyword sends no request and leaves mPageIndex as it was.
        if (!TextUtils.isEmpty(keyword)) {
            mPageIndex = index;
            RequestParams params = new RequestParams();
            params.put("userId", mUserInfo.getUserPid());
            params.put("name", keyword);
            params.put("page", mPageIndex);
            mHttpAsyncTask.getMethod(CONST.SHOP_SEARCHSP, this, false, params);
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh starts again from page 1.
        requestSearchList(1);
    }

    @Override
    public void onScrollerLoading() {
        // After a successful reply mPageIndex already points at the next page, so this asks for
        // that page.
        requestSearchList(mPageIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_left_image:
                finish();
                // Return, not break, so the back image does not fall through to opening the popup.
                return;
            case R.id.id_region_category:
                mPopupWindow.setRegionData(mTypeDataSource);
                mFilterType = 1;
                break;
            case R.id.id_region_area:
                mPopupWindow.setRegionData(mAreaDataSource);
                mFilterType = 2;
                break;
        }

        // Both filter buttons get here with the popup's data and mFilterType already switched.
        mPopupWindow.showAsDropDown(mAnchorView);
    }

    @Override
    public void onItemClick(PopupWindow.RegionBean bean) {
        // Updates the label of whichever filter opened the popup, using bean.getValue().
        switch (mFilterType) {
            case 1:
                mCategoryText.setText(bean.getValue());
                break;
            case 2:
                mAreaText.setText(bean.getValue());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchShopPojo.ShopInfo bean = mAdapter.getItem(position);
        Intent intent = new Intent(this, ShopInfoActivity.class);
        // Opens the shop details with the row's shop id under "shop_id".
        intent.putExtra("shop_id", bean.getShopId());
        startActivity(intent);
    }

    private class SearchAdapter extends BaseBizAdapter<SearchShopPojo.ShopInfo> {
        public SearchAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchShopPojo.ShopInfo bean = getItem(position);

            ViewHolder holder;

            // A new row looks up its child views once and stores them in its tag; a reused row
            // takes them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_common, null);
                holder.mHotelImage = (ImageView) convertView.findViewById(R.id.id_item_common_image);
                holder.mHotelName = (TextView) convertView.findViewById(R.id.id_item_common_name);
                holder.mRatingbar = (RatingBar) convertView.findViewById(R.id.id_item_common_ratingbar);
                holder.mHotelDistance = (TextView) convertView.findViewById(R.id.id_item_common_distance);
                holder.mHotelRemark = (TextView) convertView.findViewById(R.id.id_item_common_remark);
                holder.mHotelPrice = (TextView) convertView.findViewById(R.id.id_item_common_price);
                holder.mHotelDiscount = (TextView) convertView.findViewById(R.id.id_item_common_discount);
                holder.mHotelBook = (TextView) convertView.findViewById(R.id.id_item_common_book);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Logo, name and address are set on each bind, and the address goes into the view held
            // as mHotelBook.
            GlideUtil.display(bean.getShopLogo(), holder.mHotelImage);
            holder.mHotelName.setText(bean.getShopName());
            holder.mHotelBook.setText(bean.getShopAddress());
            return convertView;
        }
    }

    /**
     * Child views of one item_common row, found once when the row is inflated.
     */
    private class ViewHolder {
        public ImageView mHotelImage;
        public TextView mHotelName;
        public RatingBar mRatingbar;
        public TextView mHotelDistance;
        public TextView mHotelRemark;
        public TextView mHotelPrice;
        public TextView mHotelDiscount;
        public TextView mHotelBook;
    }
}
