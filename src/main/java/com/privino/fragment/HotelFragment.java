/*
 * Shows a paged, pull-to-refresh list of shops for the shop type code passed in the fragment
 * arguments, and fills one row per shop with its logo, name and address. Each load goes through
 * requestHotelList, which records the page it asks for and sends a GET for CONST.SHOP_CATEGORY
 * with this fragment as the callback. The reply arrives in onPostExecute, which binds it and moves
 * the page counter forward. A swipe restarts at page 1, and scrolling near the end asks for the
 * page held in mPageIndex.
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
import android.widget.TextView;

import com.privino.task.HttpAsyncTask;
import com.privino.activity._FeatureActivity;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseFragment;
import com.privino.config.CONST;
import com.privino.pojo.HotelPojo;
import com.privino.utils.GlideUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.List;

public class HotelFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        LoadableView.OnScrollChangedListener {
	private HotelListAdapter mAdapter;
	/**
	 * Page the next load asks for: requestHotelList sets it to the page it sends, and each bound
	 * reply adds one. While it is 1, binding replaces the list instead of appending.
	 */
	private Integer mPageIndex = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_hotel, null);
		return mContentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter and listeners are all set up before requestHotelList(1) runs, so the first
		// reply always finds an adapter to fill.
		mSwipeLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.id_hotel_swipe);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout .setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);
		LoadableView loadableView = (LoadableView)mContentView.findViewById(R.id.id_hotel_scroller);
		loadableView.setOnScrollChangedListener(HotelFragment.this);
		final TiledListView orderListView = (TiledListView) mContentView.findViewById(R.id.id_hotel_list);
		mAdapter = new HotelListAdapter(mActivity);
		orderListView.setAdapter(mAdapter);
		orderListView.setOnItemClickListener(HotelFragment.this);
		requestHotelList(1);
	}
	@Override
	public void onPostExecute(int statusCode, String action, String response, Object extra) {		
		// The spinner is stopped on every callback, failed ones included, so a failed refresh does
		// not leave it spinning.
		mSwipeLayout.setRefreshing(false);
		// Only successful responses to the shop-category request are bound.
		// Only the reply for the page last asked for is bound; an older or repeated one is dropped.
		if(HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.SHOP_CATEGORY)
				&& HttpAsyncTask.asksForPage(action, mPageIndex)){
			bindViewDataSource(response);
			// The counter moves only after binding, so bindViewDataSource still sees 1 for a first
			// page and clears the old rows. For example, a refresh sends page 1, its reply clears
			// and fills the list, and the counter becomes 2 for the next scroll load.
			++mPageIndex;
		}		
	}
	
	
	private final class HotelListAdapter extends BaseBizAdapter<HotelPojo.ShopInfo> {

		public HotelListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are looked up by position in the adapter's mData, so position must be below its
			// current size.
			HotelPojo.ShopInfo hotelPojo = (HotelPojo.ShopInfo)mData.get(position);
			ViewHolder viewHolder = null;
			// A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
			// only once per inflated row.
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_hotel, null);
				viewHolder.mHotelImage = (ImageView)convertView.findViewById(R.id.id_item_hotel_image);
				viewHolder.mHotelName = (TextView)convertView.findViewById(R.id.id_item_hotel_name);
				viewHolder.mHotelDistance = (TextView)convertView.findViewById(R.id.id_item_hotel_distance);
				viewHolder.mHotelRemark= (TextView)convertView.findViewById(R.id.id_item_hotel_remark);
				viewHolder.mHotelPrice= (TextView)convertView.findViewById(R.id.id_item_hotel_price);
				viewHolder.mHotelDiscount = (TextView)convertView.findViewById(R.id.id_item_hotel_discount);
				viewHolder.mHotelBook= (TextView)convertView.findViewById(R.id.id_item_hotel_book);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// Only the logo, name and address are written, and the address goes into the remark
			// field. Every recycled row gets all three reset, so no text from an earlier shop is
			// left behind.
			GlideUtil.display(hotelPojo.getShopLogo(), viewHolder.mHotelImage);
			viewHolder.mHotelName.setText(hotelPojo.getShopName());
			viewHolder.mHotelRemark.setText(hotelPojo.getShopAddress());//shopAddress
			return convertView;
		}
	}
	private final class ViewHolder {
		public ImageView mHotelImage; 
		public TextView   mHotelName;
		public TextView   mHotelDistance;
		public TextView   mHotelRemark;
		public TextView   mHotelPrice;
		public TextView   mHotelDiscount;
		public TextView   mHotelBook;
	}
	
	/**
	 * The JSON is parsed into HotelPojo and its shop list is added to the adapter. For example,
	 * page 1 gives 10 rows, and a later page 2 reply with 10 more gives 20.
	 */
	private void bindViewDataSource(String responseJson){
		HotelPojo data =  mApplication.getObject(responseJson, HotelPojo.class);
		List<HotelPojo.ShopInfo> shopInfos = data.getData().getShopInfoList();
		if(mPageIndex==1) mAdapter.clearData();
		mAdapter.addAllDataAndNotify(shopInfos);
	}
	private void requestHotelList(int page){
		RequestParams requestParams = new RequestParams();
		// The fragment must be created with an arguments bundle, because getArguments() returns
		// null when none was set.
		Bundle bundle = getArguments();
		String shopTypeCode = bundle.getString("shopTypeCode");
		requestParams.put("shopTypeCode", shopTypeCode);
		requestParams.put("page", page);
		// The counter is set before sending, so the page check in onPostExecute compares the reply
		// with this newest request.
		mPageIndex = page;
		mHttpAsyncTask.getMethod(CONST.SHOP_CATEGORY, HotelFragment.this, false, requestParams);
	}
	@Override
	public void onRefresh() {
		requestHotelList(1);
	}
	@Override
	public void onScrollerLoading() {
		// After a successful load this is the next page. After a failure the counter has not
		// moved, so the same page is asked for again.
		requestHotelList(mPageIndex);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		// The tapped position indexes the adapter data directly, which works because the list
		// shows one row per shop.
		HotelPojo.ShopInfo info = mAdapter.getData().get(position);
		Intent intent = new Intent(mActivity, _FeatureActivity.class);
		
	}
}
