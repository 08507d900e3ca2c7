/*
 * Shows the travel home screen: a header and a middle card for the first two scenic spots, then a
 * paged list of activities, all bound from one journey-homepage JSON reply. onActivityCreated
 * wires the views and binds any cached page-1 reply at once, and onResume then asks the server for
 * page 1 again. Replies come back through onPostExecute, which hands them to bindViewDataSource
 * and advances mPageIndex; pull-to-refresh restarts at page 1 and scroll loading asks for the
 * current index. Clicks open detail, hot-scenery, login or journey-building screens, and the city
 * label is updated from location strings posted on the EventBus.
 */
package com.privino.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privino.task.HttpAsyncTask;
import com.privino.activity.ActivityInfoUi;
import com.privino.activity.BuildJourneyUi;
import com.privino.activity.HotSceneryActivity;
import com.privino.activity.SceneryInfoActivity;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseFragment;
import com.privino.config.CONST;
import com.privino.db.JsonCacheDAO;
import com.privino.dialog.SweetAlertDialog;
import com.privino.mine.PersonalApprove;
import com.privino.mine.StoreApprove;
import com.privino.pojo.SceneryPojo;
import com.privino.service.LocationService;
import com.privino.user.LoginActivity;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.PrefsUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.sd2w.privino.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 旅游模块
 */
public class TravelFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		SweetAlertDialog.OnSweetClickListener {

	/**
	 * Header overlay whose alpha follows the scroll offset, so the bar fades in as the content
	 * scrolls up.
	 */
	private View mAlphaActionView;
	private TextView mLocationText;
	/**
	 * Holds the activity rows; it is cleared only when a page-1 result is bound.
	 */
	private SceneryListAdapter mAdapter;
	/**
	 * Next page to request. It is 1 before any reply, is set by requestActivityList and is
	 * incremented after each matching successful reply, so after page 1 binds it holds 2.
	 */
	private int mPageIndex = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy, so location events can arrive for the
		// whole fragment lifetime, even while no view exists.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_travel, null);
		return mContentView;
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 启动定位服务
		LocationService.start(mActivity);
		
		// 1. 设置状态栏高度
		View viewStatusBar = mContentView.findViewById(R.id.id_travel_header_ll);
		// The header padding must match the status bar height, because the header is drawn beneath
		// a translucent status bar.
		DimensionUtil.setStatusBarHeight(mActivity, viewStatusBar);
		
		// 2. 设置actionbar的高度和alpha
		mAlphaActionView = mContentView.findViewById(R.id.id_travel_alpha_view);
		
		// Overlay height is the 48dp title bar plus the status bar; at 3x density that is 144px
		// plus the status bar height.
		int titleHeight = DimensionUtil.dp2Px(mActivity, 48.0F);
		titleHeight += DimensionUtil.getStatusBarHeight(mActivity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
		
		mAlphaActionView.setLayoutParams(lp);
		// Starts fully transparent; onScrollChange raises it as the user scrolls.
		ViewHelper.setAlpha(mAlphaActionView, 0.0F);
		
		// 3. 设置刷新器
		mSwipeLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.id_travel_swipe);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(
				SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);
		
		// 4. 设置滚动视图
		LoadableView loadableView = (LoadableView)mContentView.findViewById(R.id.id_travel_scroll);
		// The fragment is the scroll listener, which drives both the header fade and
		// onScrollerLoading for the next page.
		loadableView.setOnScrollChangedListener(this);
		
		// 5. 设置旅游列表
		TiledListView mListView = (TiledListView)mContentView.findViewById(R.id.id_travel_list);
		
		// 6. 显示定位城市
		mLocationText = (TextView) mContentView.findViewById(R.id.id_travel_header_location);
		// Shows the last cached city until LocationService posts a fresh one through
		// onEventMainThread.
		mLocationText.setText((String)PrefsUtil.get(mActivity, "key_location_cache", null));
		
		// 7. 新建行程
		ImageView guideImage = (ImageView) mContentView.findViewById(R.id.id_travel_header_scenery);
		// 8. 所有热门景区
		TextView hotscenery = (TextView) mContentView.findViewById(R.id.id_travel_middle_sa);
		
		mAdapter = new SceneryListAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		mLocationText.setOnClickListener(this);
		guideImage.setOnClickListener(this);
		hotscenery.setOnClickListener(this);
		
		// 获取缓存数据（列表信息由onResume请求）
		JsonCacheDAO cacheDAO = JsonCacheDAO.getInstance(mActivity);
		// The query parameters must equal those of the page-1 network request so that the cache
		// lookup keys on the same entry.
		RequestParams params = new RequestParams();
		params.put("page", 1);
		JsonCacheDAO.JsonCache content = cacheDAO.query(CONST.JOURNEY_HOMEPAGE, params);
		if (content != null) {
			String textString = content.getJsonResponse();
			bindViewDataSource(textString);
		}
	}

	/**
	 * 请求旅游的活动信息
	 */
	private void requestActivityList(int pageIndex) {
		// Storing the index before sending lets onPostExecute check the reply against it and lets
		// bindViewDataSource tell page 1 from later pages.
		this.mPageIndex = pageIndex;
		RequestParams params = new RequestParams();
		params.put("page", mPageIndex);
		mHttpAsyncTask.getMethod(CONST.JOURNEY_HOMEPAGE, this, false, params);
	}
	
	@Override
	public void onPostExecute(int code, String url, String response, Object extra) {
		
		// Stopped before the code check, so a failed request also ends the refresh spinner.
		mSwipeLayout.setRefreshing(false);
		// On failure mPageIndex is left unchanged, so the next scroll load asks for the same page
		// again.
		if (HttpAsyncTask.CODE_SUCCESS != code) {
			
			return ;
		}
		// Only journey-list responses are bound. Any other URL handled by this callback is
		// ignored.
		// Only the reply for the page last asked for is bound; an older or repeated one is dropped.
		if (url.contains(CONST.JOURNEY_HOMEPAGE)
				&& HttpAsyncTask.asksForPage(url, mPageIndex)) {
			bindViewDataSource(response);
			mPageIndex ++;
		}
	}

	/**
	 * 绑定更新数据源
	 */
	private void bindViewDataSource(String response) {
		// The reply holds both the scenic-spot list for the header cards and the interest list for
		// the rows.
		SceneryPojo mScenery = mApplication.getObject(response, SceneryPojo.class);
		List<SceneryPojo.InterestInfo> lists = mScenery.getData().getInterestInfoList();
		List<SceneryPojo.ScenicSpotInfo> topPojos = mScenery.getData().getScenicSpotInfoList();
		// The header is bound first. If the reply has no spots, the get call throws, the exception
		// is caught and neither card changes; with just one spot, the header binds and the middle
		// card keeps its old content.
		try {
			SceneryPojo.ScenicSpotInfo top = topPojos.get(0);
			bindSceneryTop(top);
			SceneryPojo.ScenicSpotInfo mid = topPojos.get(1);
			bindSceneryMid(mid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only a page-1 result replaces the list; later pages append. The cached data bound in
		// onActivityCreated also counts as page 1, the index's starting value.
		if (mPageIndex == 1)
			mAdapter.clearData();
		
		mAdapter.addAllDataAndNotify(lists);
	}
	
	/**
	 * 绑定热门景区
	 */
	private void bindSceneryTop (SceneryPojo.ScenicSpotInfo scenerySpotPojo) {
		
		// A task status of "1" shows the hot marker; any other value, null included, hides it.
		boolean hot = "1".equals(scenerySpotPojo.getTaskStatus());
		
		ImageView image = (ImageView) mContentView.findViewById(R.id.id_travel_header_image);
		TextView desc = (TextView) mContentView.findViewById(R.id.id_travel_header_name);
		TextView price = (TextView) mContentView.findViewById(R.id.id_travel_header_price);
		TextView location = (TextView) mContentView.findViewById(R.id.id_travel_header_count);
		TextView coming = (TextView) mContentView.findViewById(R.id.id_travel_header_pc);
		mContentView.findViewById(R.id.id_travel_header_shown).setVisibility(
				hot ? View.VISIBLE : View.GONE);
		
		GlideUtil.display(scenerySpotPojo.getImg(), image);
		desc.setText(scenerySpotPojo.getScenicSpotName());
		price.setText(getString(R.string.format_price_true,
				scenerySpotPojo.getPrice()));
		location.setText(scenerySpotPojo.getAddress());
		coming.setText(getString(R.string.format_added_count,
				scenerySpotPojo.getEnrollUserCount()));
		View root = mContentView.findViewById(R.id.id_travel_header);
		// The spot id is stored as the view's tag; onClick reads it back as the "scenery_id"
		// extra.
		root.setTag(scenerySpotPojo.getScenicSpotId());
		root.setOnClickListener(this);
	}
	
	/**
	 * 绑定热门景区
	 */
	private void bindSceneryMid (SceneryPojo.ScenicSpotInfo spotInfo) {
		
		// 0 是否是预约热门
		boolean hot = "1".equals(spotInfo.getTaskStatus());
		// 1 绑定数据源
		ImageView image = (ImageView) mContentView.findViewById(R.id.id_travel_middle_iamge);
		TextView desc = (TextView) mContentView.findViewById(R.id.id_travel_header_middle_name);
		TextView price = (TextView) mContentView.findViewById(R.id.id_travel_header_middle_price);
		TextView location = (TextView) mContentView.findViewById(R.id.id_travel_header_middle_count);
		TextView coming = (TextView) mContentView.findViewById(R.id.id_travel_header_middle_pc);
		mContentView.findViewById(R.id.id_travel_middle_shown).setVisibility(
				hot ? View.VISIBLE : View.GONE);
		
		GlideUtil.display(spotInfo.getImg(), image);
		desc.setText(spotInfo.getScenicSpotName());
		price.setText(getString(R.string.format_price_true, 
				spotInfo.getPrice()));
		location.setText(spotInfo.getAddress());
		coming.setText(getString(R.string.format_added_count, 
				spotInfo.getEnrollUserCount()));
		// 2 设置点击监听
		View root = mContentView.findViewById(R.id.id_travel_middle_ll);
		root.setTag(spotInfo.getScenicSpotId());
		root.setOnClickListener(this);
	}
	
	/**
	 * EventBus delivers posted String events here on the main thread, so the label can be set
	 * directly; any String posted on the default bus lands here.
	 */
	public void onEventMainThread(String location) {
		mLocationText.setText(location);
	}
	
	@Override
	public void onRefresh() {
		requestActivityList(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SceneryPojo.InterestInfo pojo = mAdapter.getItem(position);
		
		Intent intent = new Intent(mActivity, ActivityInfoUi.class);
		intent.putExtra("activity_id", pojo.getInterestId());
		startActivity(intent);
	}

	@Override
	public void onScrollerLoading() {
		// Asks for the page after the last one bound, for example 2 once page 1 has arrived.
		requestActivityList(mPageIndex);
	}

	@Override
	public void onScrollChange(int l, int t, int oldl, int oldt) {
		// The fade scales linearly with the vertical offset: t = 150 gives 0.5 and t = 300 gives
		// 1.0.
		float alpha = Math.abs(t) / 300.f;
		ViewHelper.setAlpha(mAlphaActionView, alpha);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, the first display included.
		requestActivityList(1);
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		
		int id = v.getId();
		switch (id) {
		case R.id.id_travel_header_scenery :
			
			// Building a journey needs a logged-in user whose audit state is "2". A logged-out
			// user is sent to login, and a logged-in user in any other state gets the
			// authentication prompt instead of a new screen.
			if (mUserInfo.getLoginState()) {
				if ("2".equals(mUserInfo.getAuditState()))
					intent.setClass(mActivity, BuildJourneyUi.class);
				else {
					
					// The fragment listens to both buttons; the dialog onClick below decides what
					// each one does.
					SweetAlertDialog dialog = new SweetAlertDialog(mActivity, 3);
					dialog.setTitleText(getString(R.string.text_none_auth));
					dialog.setCancelText(getString(R.string.text_cancel_button));
					dialog.setConfirmText(getString(R.string.text_confirm_auth));
					dialog.setConfirmClickListener(this);
					dialog.setCancelClickListener(this);
					
					dialog.show();
					return ;
				}
			} else {
				intent.setClass(mActivity, LoginActivity.class);
			}
			
			break;
		case R.id.id_travel_header :
		case R.id.id_travel_middle_ll :
			
			intent.setClass(mActivity, SceneryInfoActivity.class);
			// Both spot cards share this path; the id comes from the tag set in bindSceneryTop or
			// bindSceneryMid.
			intent.putExtra("scenery_id", (String)v.getTag());
			break;
		case R.id.id_travel_middle_sa :
			intent.setClass(mActivity, HotSceneryActivity.class);
			break;
		default :
			// The city label has no screen to open.
			return ;
		}
		
		startActivity(intent);
	}
	
	@Override
	public void onClick(SweetAlertDialog sweetAlertDialog, View v) {
		
		int id = v.getId();
		switch (id) {
		case R.id.confirm_button :
			Intent intent = new Intent();
			// User type "0" goes to personal authentication; every other type goes to store
			// authentication.
			if ("0".equals(mUserInfo.getUserType()))
				intent.setClass(mActivity, PersonalApprove.class);
			else
				intent.setClass(mActivity, StoreApprove.class);
			
			startActivity(intent);
			break;
		default :
			break;
		}
		
		// Reached for either button, so cancel and confirm both close the dialog.
		sweetAlertDialog.dismissWithAnimation();
	}
	
	/**
	 * Treats the search IME action or an Enter key event as handled by returning true, which
	 * consumes it; every other action returns false for default handling.
	 */
	private final class EditActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			
			if (EditorInfo.IME_ACTION_SEARCH == actionId || ((event != null) 
					&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
				return true;
			}
			
			return false;
		}
	}
	
	/**
	 * Caches the row's child views on the row itself so that recycled rows skip the findViewById
	 * lookups.
	 */
	private final class ViewHolder{
		public ImageView mSceneryImage;
		public TextView mSceneryTitle;
		public TextView mSceneryPrice;
		public TextView mSceneryCount;
		public TextView mSceneryMarker;
		public TextView mSceneryAdded;
	}
	
	/**
	 * Rows come from the adapter's data list, which bindViewDataSource clears and appends to.
	 */
	private final class SceneryListAdapter extends BaseBizAdapter<SceneryPojo.InterestInfo> {

		public SceneryListAdapter(Context ctx) {
			super(ctx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			SceneryPojo.InterestInfo pojo = mData.get(position);
			
			ViewHolder holder = null;
			
			// A new row is inflated only when the list offers none to recycle; otherwise the
			// holder stored in the tag is reused.
			if (convertView == null) {
				
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_travel, null);
				holder.mSceneryImage = (ImageView)convertView.findViewById(R.id.id_item_travel_image);
				holder.mSceneryTitle = (TextView)convertView.findViewById(R.id.id_item_travel_name);
				holder.mSceneryPrice = (TextView)convertView.findViewById(R.id.id_item_travel_price);
				holder.mSceneryCount = (TextView)convertView.findViewById(R.id.id_item_travel_count);
				holder.mSceneryMarker = (TextView)convertView.findViewById(R.id.id_item_travel_markr);
				holder.mSceneryAdded = (TextView)convertView.findViewById(R.id.id_item_travel_apc);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			GlideUtil.display(pojo.getImg(), holder.mSceneryImage);
			holder.mSceneryTitle.setText(pojo.getTitle());
			holder.mSceneryPrice.setText(TravelFragment.this.getString(R.string.format_price_true, 
					pojo.getPrice()));
			holder.mSceneryCount.setText(pojo.getDeparture());
			try {
				// Only the first ten characters of the end date are shown. If the date is null or
				// shorter, the exception is caught and the marker is left unchanged, so a recycled
				// row keeps its previous text.
				String timeString = pojo.getInterestEndDate().substring(0, 10) ;
				holder.mSceneryMarker.setText(timeString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.mSceneryAdded.setText(TravelFragment.this.getString(R.string.format_added_count, 
					pojo.getEnrollUserCount()));
			
			return convertView;
		}
		
	}

	
}
