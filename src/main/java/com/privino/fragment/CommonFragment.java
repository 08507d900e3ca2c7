/*
 * Shows a paged, pull-to-refresh list of shops for the shop type code in the fragment arguments,
 * with category and district drop-down filters. onActivityCreated wires the swipe layout, the
 * loading scroller and the list, asks for page 1, and builds the two popup data sets from the
 * cached category response and the district map of the current city. Each fetch goes through
 * requestHotelList, which records the page in mPageIndex; onPostExecute binds a matching reply and
 * advances mPageIndex, so a refresh restarts at page 1 and scroll loading asks for the next page.
 * Tapping a row opens ShopInfoActivity for that shop.
 */
package com.privino.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privino.task.HttpAsyncTask;
import com.privino.activity.ShopInfoActivity;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseFragment;
import com.privino.config.CONST;
import com.privino.db.JsonCacheDAO;
import com.privino.pojo.CategoryPojo;
import com.privino.pojo.HotelPojo;
import com.privino.utils.GlideUtil;
import com.privino.utils.PrefsUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.PopupWindow;
import com.privino.widget.TiledListView;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class CommonFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, LoadableView.OnScrollChangedListener, PopupWindow.OnItemClickListener {

	/**
	 * Popup entries for the category filter, one per shop type of the current group, each pairing
	 * the type code with its name.
	 */
	private List<PopupWindow.RegionBean> mTypeDataSource;
	/**
	 * Popup entries for the area filter, one per district of the cached city, with the district
	 * name used for both bean fields.
	 */
	private List<PopupWindow.RegionBean> mAreaDataSource;

	private HotelListAdapter mAdapter;

	private PopupWindow mPopupWindow;

	/**
	 * View the popup drops down below, whichever filter was tapped.
	 */
	private View mAnchorView;

	/**
	 * Page last requested. requestHotelList sets it before each fetch, and it rises by one after a
	 * reply for it is bound, so it is also the next page scroll loading asks for.
	 */
	private Integer mPageIndex = 1;

	/**
	 * Shop types of the group the shop type code belongs to; it stays null until onActivityCreated
	 * fills it from the category cache.
	 */
	private List<CategoryPojo.ShopType> shopTypeList = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_common, null);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSwipeLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.id_common_swipe);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);
		LoadableView scroller = (LoadableView) mContentView.findViewById(R.id.id_common_scroller);
		scroller.setOnScrollChangedListener(this);
		TiledListView listView = (TiledListView) mContentView.findViewById(R.id.id_common_list);
		// The adapter is attached before the first page is asked for, since bindViewDataSource
		// writes every reply into it.
		mAdapter = new HotelListAdapter(mActivity);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		requestHotelList(1);// 获取第一页商铺

		// All four filter areas, including the price wrap below, send taps to onClick, but only
		// category and area choose popup data there.
		mContentView.findViewById(R.id.id_region_category).setOnClickListener(this);
		mContentView.findViewById(R.id.id_region_area).setOnClickListener(this);
		mContentView.findViewById(R.id.id_region_filter).setOnClickListener(this);

		mAnchorView = mContentView.findViewById(R.id.id_common_anchor);

		View filterHotel = mContentView.findViewById(R.id.id_region_price_wrap);
		filterHotel.setOnClickListener(this);
		
		//获取商铺类型
		String shopTypeCode = getArguments().getString("shopTypeCode");
		TextView category = (TextView) mContentView.findViewById(R.id.id_region_category_text);
		// The label shows the display name that the category dictionary maps the shop type code
		// to.
		category.setText(CONST.CATEGORY_DICTIONARY.get(shopTypeCode));
		//获取城市名称
		String cityName = (String) PrefsUtil.get(mActivity, CONST.KEY_LOCATION_CACHE, "西安市");
		//获取县区数组
		@SuppressWarnings("unchecked")
		final String[] districts = (String[]) mApplication.getQuanGuoCity().getDistrictDatasMap().get(cityName);
		
		// The districts above are looked up by the city name cached in preferences, with a fixed
		// default city when none is stored. They are final so the anonymous initializer of the
		// area list can read them.
		JsonCacheDAO dao = JsonCacheDAO.getInstance(mActivity);
		// Shop types come from the cached category response, which the home page requests.
		JsonCacheDAO.JsonCache jsonCache = dao.query(CONST.TYPE_GOODS, null);
		if (jsonCache != null) {
			String response = jsonCache.getJsonResponse();
			// The parsed CategoryPojo is stored in the application-wide map under category_pojo
			// and read straight back, so the map holds the latest parse.
			mApplication.getApplicationMap().put("category_pojo", mApplication.getObject(response, CategoryPojo.class));
			CategoryPojo categoryPojo = (CategoryPojo) mApplication.getApplicationMap().get("category_pojo");
			// The first digit of the shop type code picks the group. A code starting with 1 takes
			// the food types, 2 the hotel types, and 3 the entertainment types.
			if (shopTypeCode !=null && shopTypeCode.startsWith("1")) {
				shopTypeList = categoryPojo.getData().getDeliciousFoodTypeList();
			} else if (shopTypeCode != null && shopTypeCode.startsWith("2")) {
				shopTypeList = categoryPojo.getData().getHotelTypeList();
			} else if (shopTypeCode != null && shopTypeCode.startsWith("3")) {
				shopTypeList = categoryPojo.getData().getEntertainmentTypeList();
			}
		} else {
			// With no cached category response, the category popup gets no entries.
			shopTypeList = new ArrayList<CategoryPojo.ShopType>();
		}
		//构建商铺类型数据
		mTypeDataSource = new ArrayList<PopupWindow.RegionBean>() {
			{
				// Runs in the instance initializer of an anonymous ArrayList subclass, so it
				// copies shopTypeList as it is at this point; later changes to that field do not
				// reach this list.
				for (CategoryPojo.ShopType shopType : shopTypeList) {
					add(new PopupWindow.RegionBean(shopType.getShopTypeCode(), shopType.getShopTypeName()));
				}
			}
		};
		

		//构建县区数据
		mAreaDataSource = new ArrayList<PopupWindow.RegionBean>() {
			{
				for (String name : districts) {
					add(new PopupWindow.RegionBean(name, name));
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// The popup is fetched and reset to the view_pop layout on every tap, then filled by the
		// switch. Taps on the filter and price areas set no region data here.
		mPopupWindow = PopupWindow.getInstance(mActivity);
		mPopupWindow.setWindowLayout(R.layout.view_pop);
		switch (v.getId()) {
		case R.id.id_region_category:
			mPopupWindow.setRegionData(mTypeDataSource);
			break;
		case R.id.id_region_area:
			mPopupWindow.setRegionData(mAreaDataSource);
			break;
		}
		// The popup is shown below mAnchorView, and picks from it arrive in
		// onItemClick(RegionBean).
		mPopupWindow.showAsDropDown(mAnchorView);
		mPopupWindow.setOnItemClickListener(this);
	}

	@Override
	public void onPostExecute(int statusCode, String action, String response, Object o) {
		// The refresh spinner is stopped on every reply, failed or not.
		mSwipeLayout.setRefreshing(false);
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			// Only the reply for the page last asked for is bound; an older or repeated one is dropped.
			if (action.contains(CONST.SHOP_CATEGORY)
					&& HttpAsyncTask.asksForPage(action, mPageIndex)) {
				// Binding comes before the increment because bindViewDataSource tests mPageIndex
				// == 1 to decide whether to clear. Example: a refresh sets mPageIndex to 1, and
				// the page 1 reply clears the list, fills it and sets mPageIndex to 2. Scroll
				// loading then asks for page 2, whose reply is appended and sets mPageIndex to 3.
				bindViewDataSource(response);
				mPageIndex += 1;
			}
		}
	}

	/**
	 * 绑定数据
	 * 
	 * @param response
	 */
	private void bindViewDataSource(String response) {
		HotelPojo pojo = mApplication.getObject(response, HotelPojo.class);
		List<HotelPojo.ShopInfo> shopInfoList = pojo.getData().getShopInfoList();
		// Page 1 replaces the list, whether it comes from the first load or from pull-to-refresh;
		// later pages append.
		if (mPageIndex == 1) {
			mAdapter.clearData();
		}
		mAdapter.addAllDataAndNotify(shopInfoList);
	}

	/**
	 * 请求场馆列表
	 * 
	 * @param index
	 */
	private void requestHotelList(int index) {
		RequestParams params = new RequestParams();
		params.put("shopTypeCode", getArguments().getString("shopTypeCode"));
		params.put("page", index);
		
		// Recorded before the request goes out, so onPostExecute can match the reply to this page.
		mPageIndex = index;
		mHttpAsyncTask.getMethod(CONST.SHOP_CATEGORY, this, false, params);
	}

	@Override
	public void onRefresh() {
		requestHotelList(1);
	}

	@Override
	public void onScrollerLoading() {
		// Asks for mPageIndex, which a bound reply has already moved to the following page.
		requestHotelList(mPageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes straight into the adapter's data list, and the shop id goes to
		// ShopInfoActivity as the shop_id extra.
		HotelPojo.ShopInfo pojo = (HotelPojo.ShopInfo) mAdapter.getData().get(position);
		Intent intent = new Intent(mActivity,ShopInfoActivity.class);
		intent.putExtra("shop_id", pojo.getShopId());
		startActivity(intent);
	}

	@Override
	public void onItemClick(PopupWindow.RegionBean bean) {
		// Shows the picked bean's value as a toast and closes the popup opened in onClick; the
		// list is not fetched again.
		ToastUtil.show(mActivity, bean.getValue());
		mPopupWindow.dismiss();
	}

	/**
	 * Builds each shop row. Only the logo, name and address are filled, and the address goes into
	 * the view held as mHotelBook.
	 */
	private final class HotelListAdapter extends BaseBizAdapter<HotelPojo.ShopInfo> {

		public HotelListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HotelPojo.ShopInfo pojo = mData.get(position);
			ViewHolder holder = null;
			// Lookups run once per inflated row; a recycled row brings its holder back through the
			// view tag.
			if (null == convertView) {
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
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GlideUtil.display(pojo.getShopLogo(), holder.mHotelImage);
			holder.mHotelName.setText(pojo.getShopName());
			holder.mHotelBook.setText(pojo.getShopAddress());
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows; only mHotelImage,
	 * mHotelName and mHotelBook are written.
	 */
	private final class ViewHolder {

		public ImageView mHotelImage;
		public TextView mHotelName;
		public TextView mHotelBook;
		public TextView mHotelDistance;
		public TextView mHotelRemark;
		public TextView mHotelPrice;
		public TextView mHotelDiscount;
		public RatingBar mRatingbar;
	}
}
