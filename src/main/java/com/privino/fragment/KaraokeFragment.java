/*
 * Lists the shops for the shop type code in the fragment arguments, page by page, with
 * pull-to-refresh and loading on scroll, and fills each row with a logo, name and address.
 * requestKaraokeList stores the page it asks for in mPageIndex and sends a GET for
 * CONST.SHOP_CATEGORY with this fragment as the callback. onPostExecute receives the reply, binds
 * it through bindViewDataSource and advances the counter. A swipe starts over at page 1, and a
 * scroll load asks for the stored page.
 */
package com.privino.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseFragment;
import com.privino.config.CONST;
import com.privino.pojo.KaraokePojo;
import com.privino.utils.GlideUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.List;

public class KaraokeFragment extends BaseFragment 
implements View.OnClickListener,
           SwipeRefreshLayout.OnRefreshListener, 
           LoadableView.OnScrollChangedListener,
           AdapterView.OnItemClickListener{
	private KaraokeShopAdapter mAdapter;
    /**
     * Holds the page of the newest request, then one past it once that reply is bound. The value 1
     * tells binding to replace the rows instead of appending.
     */
    private Integer mPageIndex = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_karaoke, null);
		return mContentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views and listeners are wired before the first request is sent, so the reply always has
		// an adapter to fill.
		mSwipeLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.id_ktv_swipe);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout .setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);
		LoadableView loadableView = (LoadableView)mContentView.findViewById(R.id.id_ktv_scroller);
		loadableView.setOnScrollChangedListener(KaraokeFragment.this);
		mAdapter = new KaraokeShopAdapter(mActivity);
		TiledListView listView = (TiledListView) mContentView.findViewById(R.id.id_ktv_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(KaraokeFragment.this);
		// The first load asks for page 1, which makes binding start from an empty list.
		requestKaraokeList(1);
	}
	private void requestKaraokeList(int page){
		RequestParams requestParams = new RequestParams();
		// getArguments() returns null unless an arguments bundle was set when the fragment was
		// created, so one holding shopTypeCode must be supplied.
		String shopTypeCode = getArguments().getString("shopTypeCode");
		requestParams.put("shopTypeCode", shopTypeCode);
		requestParams.put("page", page);
		// The counter is recorded before the request goes out, so the reply is bound against the
		// page just asked for.
		mPageIndex = page;
		mHttpAsyncTask.getMethod(CONST.SHOP_CATEGORY, KaraokeFragment.this, false, requestParams);
	}
	private void bindViewDataSource(String responseJson){
		KaraokePojo data =  mApplication.getObject(responseJson, KaraokePojo.class);
		List<KaraokePojo.ShopInfo> shopInfos = data.getData().getShopInfoList();
		// Clearing depends on the counter still reading 1 at bind time. For example, a refresh's
		// page 1 reply clears and refills the list, while a page 2 reply is appended after the
		// first page's rows.
		if(mPageIndex==1) mAdapter.clearData();
		mAdapter.addAllDataAndNotify(shopInfos);
	}
	@Override
	public void onPostExecute(int statusCode, String action, String response, Object extra) {		
		// Any callback stops the refresh spinner, whether it succeeded or failed.
		mSwipeLayout.setRefreshing(false);
		// Any successful reply whose action contains the shop-category path is bound, and it
		// advances the counter by one.
		if(HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.SHOP_CATEGORY)){
			bindViewDataSource(response);
			++mPageIndex;
		}		
	}

	@Override
	public void onScrollerLoading() {
		// The counter already points past the last bound page. After a failed load it has not
		// moved, so scrolling asks for the same page again.
		requestKaraokeList(mPageIndex);
	}

	@Override
	public void onRefresh() {
		requestKaraokeList(1);
	}
	private final class KaraokeShopAdapter extends BaseBizAdapter<KaraokePojo.ShopInfo> {
		public KaraokeShopAdapter(Context context) {
			super(context);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The ViewHolder stored in the row's tag lets a recycled row skip the findViewById
			// calls, which run only for newly inflated rows.
			KaraokePojo.ShopInfo pojo = mData.get(position);
			ViewHolder viewHolder = null;
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_ktv, null);
				viewHolder.mKtvShopImage = (ImageView)convertView.findViewById(R.id.id_item_ktv_image);
				viewHolder.mKtvShopName = (TextView)convertView.findViewById(R.id.id_item_ktv_shop_name);
				viewHolder.mKtvShopRatingBar= (RatingBar)convertView.findViewById(R.id.id_item_ktv_rating_bar);
				viewHolder.mKtvShopRatingText= (TextView)convertView.findViewById(R.id.id_item_ktv_rating_text);
				viewHolder.mKtvShopBasePrice= (TextView)convertView.findViewById(R.id.id_item_ktv_base_price);
				viewHolder.mKtvShopAddress= (TextView)convertView.findViewById(R.id.id_item_ktv_shop_address);
				viewHolder.mKtvShopDistance= (TextView)convertView.findViewById(R.id.id_item_ktv_shop_distance);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// Only the logo, name and address are set on each call. A reused row therefore always
			// shows the current shop's values in these three views.
			GlideUtil.display(pojo.getShopLogo(), viewHolder.mKtvShopImage);
			viewHolder.mKtvShopName.setText(pojo.getShopName());
			viewHolder.mKtvShopAddress.setText(pojo.getShopAddress());
			return convertView;
		}
	}
	private final class ViewHolder {
		public ImageView mKtvShopImage;
		public TextView mKtvShopName;
		public RatingBar mKtvShopRatingBar;
		public TextView mKtvShopRatingText;
		public TextView mKtvShopBasePrice;
		public TextView mKtvShopDiscount;
		public TextView mKtvShopAddress;
		public TextView mKtvShopDistance;
		public ImageView mKtvShopCategory;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		// The position indexes the adapter data directly, because the list shows one row per shop.
		KaraokePojo.ShopInfo info = mAdapter.getData().get(position);
		
	}
}
