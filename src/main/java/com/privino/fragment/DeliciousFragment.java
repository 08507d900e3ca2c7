/*
 * Shows a paged, pull-to-refresh list of food shops for the shop type code in the fragment
 * arguments, with a category and area filter bar whose arrow icons flip when tapped.
 * onActivityCreated wires the swipe layout, the loading scroller, the filter bar and the list,
 * then asks for page 1. requestDeliciousList records the page in mPageIndex, and onPostExecute
 * binds each successful shop category reply and advances mPageIndex. A refresh therefore starts
 * again at page 1, while scroll loading asks for the next page. Tapping a row opens
 * ShopInfoActivity for that shop.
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
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privino.activity.ShopInfoActivity;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseFragment;
import com.privino.config.CONST;
import com.privino.pojo.FoodShopPojo;
import com.privino.utils.GlideUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class DeliciousFragment extends BaseFragment implements LoadableView.OnScrollChangedListener,
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private FoodShopAdapter mAdapter;

	/**
	 * Arrow icons of the filter bar, index 0 for category and 1 for area, in the order
	 * buildFilterBar adds them; rotateTriangle indexes into this list.
	 */
	private ArrayList<ImageView> mTriangleView;

	/**
	 * Label views of the filter bar, in the same index order as mTriangleView.
	 */
	private ArrayList<TextView> mTriangleText;
	
	/**
	 * Page last requested. It rises by one after each bound reply, so it is also the page scroll
	 * loading asks for next.
	 */
	private Integer mPageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_food, null);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both lists must exist before buildFilterBar adds to them.
		mTriangleView = new ArrayList<ImageView>();
		mTriangleText = new ArrayList<TextView>();
		
		mSwipeLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.id_food_swipe);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);
		
		LoadableView scroller = (LoadableView) mContentView.findViewById(R.id.id_food_scroller);
		scroller.setOnScrollChangedListener(this);

		buildFilterBar();
		// The adapter is created before page 1 is asked for, since every bound reply is written
		// into it.
		mAdapter = new FoodShopAdapter(mActivity);
		TiledListView listView = (TiledListView) mContentView.findViewById(R.id.id_food_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		requestDeliciousList(1);
	}

	/**
	 * 请求美食店铺数据
	 * 
	 * @param index
	 */
	private void requestDeliciousList(int index) {
		RequestParams params = new RequestParams();
		params.put("shopTypeCode", getArguments().getString("shopTypeCode"));
		params.put("page", index);
		
		mPageIndex = index;
		mHttpAsyncTask.getMethod(CONST.SHOP_CATEGORY, this, false, params);
	}

	/**
	 * 过滤选项栏
	 */
	private void buildFilterBar() {
		mContentView.findViewById(R.id.id_region_category).setOnClickListener(this);
		mContentView.findViewById(R.id.id_region_area).setOnClickListener(this);
		mTriangleView.add((ImageView) mContentView.findViewById(R.id.id_region_category_image));
		mTriangleView.add((ImageView) mContentView.findViewById(R.id.id_region_area_image));
		mTriangleText.add((TextView) mContentView.findViewById(R.id.id_region_category_text));
		mTriangleText.add((TextView) mContentView.findViewById(R.id.id_region_area_text));
	}
	
	private void rotateTriangle(int index) {
		// An index of -1 leaves every arrow as it is. Any other index points all arrows down and
		// then the chosen one up, so rotateTriangle(1) gives category down and area up.
		if (index != -1) {
			for (ImageView view : mTriangleView) {
				view.setImageResource(R.drawable.ic_triangle_down);
			}
			mTriangleView.get(index).setImageResource(R.drawable.ic_triangle_up);
		}
	}

	@Override
	public void onPostExecute(int statusCode, String action, String response, Object o) {
		// The refresh spinner is stopped on every reply, failed or not.
		mSwipeLayout.setRefreshing(false);
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			if (action.contains(CONST.SHOP_CATEGORY)) {
				// Every successful shop category reply is bound, and then mPageIndex rises.
				// Binding first keeps the page 1 check in bindViewDataSource correct: the page 1
				// reply clears and fills the list, then sets mPageIndex to 2.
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
		FoodShopPojo pojo = mApplication.getObject(response, FoodShopPojo.class);
		List<FoodShopPojo.ShopInfo> shopInfoList = pojo.getData().getShopInfoList();
		// Page 1 replaces the list; later pages append to it.
		if (mPageIndex == 1) mAdapter.clearData();
		mAdapter.addAllDataAndNotify(shopInfoList);
	}

	/**
	 * Builds each food shop row; of the holder views, only the logo, shop name and address are
	 * filled.
	 */
	private final class FoodShopAdapter extends BaseBizAdapter<FoodShopPojo.ShopInfo> {

		public FoodShopAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoodShopPojo.ShopInfo pojo = mData.get(position);
			ViewHolder holder = null;
			// A new row is inflated and looked up once; a recycled row brings its holder back
			// through the view tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_food, null);
				holder.mFoodShopImage = (ImageView) convertView.findViewById(R.id.id_item_food_image);
				holder.mFoodShopName = (TextView) convertView.findViewById(R.id.id_item_food_shop_name);
				holder.mFoodShopRatingBar = (RatingBar) convertView.findViewById(R.id.id_item_food_rating_bar);
				holder.mFoodShopRatingText = (TextView) convertView.findViewById(R.id.id_item_food_rating_text);
				holder.mFoodShopAvgPrice = (TextView) convertView.findViewById(R.id.id_item_food_avg_price);
				holder.mFoodName = (TextView) convertView.findViewById(R.id.id_item_food_name); 
				holder.mFoodShopAddress = (TextView) convertView.findViewById(R.id.id_item_food_shop_address);
				holder.mFoodShopDistance = (TextView) convertView.findViewById(R.id.id_item_food_shop_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GlideUtil.display(pojo.getShopLogo(), holder.mFoodShopImage);
			holder.mFoodShopName.setText(pojo.getShopName());
			holder.mFoodShopAddress.setText(pojo.getShopAddress());
			return convertView;
		}

	}

	@Override
	public void onScrollerLoading() {
		requestDeliciousList(mPageIndex);
	}
	
	@Override
	public void onRefresh() {
		requestDeliciousList(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes straight into the adapter's data, and the shop id is passed as the
		// shop_id extra.
		FoodShopPojo.ShopInfo pojo = (FoodShopPojo.ShopInfo) mAdapter.getData().get(position);
		Intent i = new Intent(mActivity,ShopInfoActivity.class);
		i.putExtra("shop_id", pojo.getShopId());
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// Flips the arrow of the tapped filter, using index 0 for category and 1 for area.
		switch (v.getId()) {
		case R.id.id_region_category:
			rotateTriangle(0);
			break;

		case R.id.id_region_area:
			rotateTriangle(1);
			break;
		}
		PopupWindow popupWindow = null;
		popupWindow.showAsDropDown(mSwipeLayout);
	}

	/**
	 * Holds one row's child views so recycled rows skip findViewById.
	 */
	private final class ViewHolder {

		public ImageView mFoodShopImage;
		public TextView mFoodShopName;
		public RatingBar mFoodShopRatingBar;
		public TextView mFoodShopRatingText;
		public TextView mFoodShopAvgPrice;
		public TextView mFoodName;
		public TextView mFoodShopAddress;
		public TextView mFoodShopDistance;
		public TextView mFoodShopDiscount;
		public ImageView mFoodShopCategory;
	}
}
