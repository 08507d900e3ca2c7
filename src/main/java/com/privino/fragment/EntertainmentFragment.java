/*
 * Shows a paged, pull-to-refresh list of shops for the shop type code in the fragment arguments.
 * onActivityCreated wires the swipe layout, the loading scroller and the list, then asks for page
 * 1. requestEntertainList records the page in mPageIndex, and onPostExecute binds the reply for
 * that page and advances it. A refresh therefore restarts at page 1, while scroll loading asks for
 * the next page. No item click listener is attached to the list here.
 */
package com.privino.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privino.task.HttpAsyncTask;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseFragment;
import com.privino.config.CONST;
import com.privino.pojo.EntertainPojo;
import com.privino.utils.GlideUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.List;

@SuppressWarnings("unchecked")
public class EntertainmentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		LoadableView.OnScrollChangedListener {

	private EntertainAdapter mAdapter;
	
	/**
	 * Page last requested; after a bound reply it holds the next page to ask for.
	 */
	private Integer mPageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_entertain, null);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSwipeLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.id_enter_swipe);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);
		
		LoadableView scroller = (LoadableView) mContentView.findViewById(R.id.id_enter_scroller);
		scroller.setOnScrollChangedListener(this);
		
		TiledListView listView = (TiledListView) mContentView.findViewById(R.id.id_enter_list);
		mAdapter = new EntertainAdapter(mActivity);
		// The adapter is attached before page 1 is requested, because every bound reply goes into
		// it.
		listView.setAdapter(mAdapter);
		
		requestEntertainList(1);
	}

	/**
	 * 请求休闲娱乐店铺
	 * 
	 * @param index
	 */
	private void requestEntertainList(int index) {
		RequestParams params = new RequestParams();
		params.put("shopTypeCode", getArguments().getString("shopTypeCode"));
		params.put("page", index);
		
		// Stored before the request so onPostExecute can tell whether a reply belongs to the page
		// last asked for.
		mPageIndex = index;
		mHttpAsyncTask.getMethod(CONST.SHOP_CATEGORY, this, false, params);
	}

	@Override
	public void onPostExecute(int statusCode, String action, String response, Object o) {
		// Stops the refresh spinner whatever the outcome.
		mSwipeLayout.setRefreshing(false);
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			// Only the reply for the page last asked for is bound; an older or repeated one is dropped.
			if (action.contains(CONST.SHOP_CATEGORY)
					&& HttpAsyncTask.asksForPage(action, mPageIndex)) {
				// Binding runs before the increment because bindViewDataSource clears the list
				// only while mPageIndex is 1. Example: a refresh sets mPageIndex to 1, and the
				// page 1 reply replaces the list and sets it to 2. The next scroll load then asks
				// for page 2.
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
		EntertainPojo pojo = mApplication.getObject(response, EntertainPojo.class);
		List<EntertainPojo.ShopInfo> shopInfoList = pojo.getData().getShopInfoList();
		// Page 1 replaces the rows; later pages append.
		if (mPageIndex == 1) mAdapter.clearData();
		mAdapter.addAllDataAndNotify(shopInfoList);
	}

	private final class EntertainAdapter extends BaseBizAdapter<EntertainPojo.ShopInfo> {

		public EntertainAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the shop through getItem rather than from the data list directly; only the
			// logo, name and address are filled below.
			EntertainPojo.ShopInfo pojo = (EntertainPojo.ShopInfo) getItem(position);
			ViewHolder holder = null;
			// A new row is inflated and looked up once; a recycled one returns its holder from the
			// view tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_entertain, null);
				holder.mEntertainShopImage = (ImageView) convertView.findViewById(R.id.id_item_entertain_image);
				holder.mEntertainShopName = (TextView) convertView.findViewById(R.id.id_item_entertain_shop_name);
				holder.mEntertainShopRatingBar = (RatingBar) convertView.findViewById(R.id.id_item_entertain_rating_bar);
				holder.mEntertainShopRatingText = (TextView) convertView.findViewById(R.id.id_item_entertain_rating_text);
				holder.mEntertainShopBasePrice = (TextView) convertView.findViewById(R.id.id_item_entertain_base_price);
				holder.mEntertainShopAddress = (TextView) convertView.findViewById(R.id.id_item_entertain_shop_address);
				holder.mEntertainShopDistance = (TextView) convertView.findViewById(R.id.id_item_entertain_shop_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GlideUtil.display(pojo.getShopLogo(), holder.mEntertainShopImage);
			holder.mEntertainShopName.setText(pojo.getShopName());
			holder.mEntertainShopAddress.setText(pojo.getShopAddress());
			return convertView;
		}
	}

	/**
	 * Caches one row's child views so getView skips lookups on recycled rows.
	 */
	private final class ViewHolder {

		public ImageView mEntertainShopImage;
		public TextView mEntertainShopName;
		public RatingBar mEntertainShopRatingBar;
		public TextView mEntertainShopRatingText;
		public TextView mEntertainShopBasePrice;
		public TextView mEntertainShopAddress;
		public TextView mEntertainShopDistance;
		public TextView mEntertainShopDiscount;
		public ImageView mEntertainShopCategory;
	}

	@Override
	public void onRefresh() {
		requestEntertainList(1);
	}

	@Override
	public void onScrollerLoading() {
		// Asks for mPageIndex, which a bound reply has already moved to the following page.
		requestEntertainList(mPageIndex);
	}
}
