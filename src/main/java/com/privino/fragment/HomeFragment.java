/*
 * Builds the home screen. On activity creation it wires the views, binds any cached homepage JSON
 * and requests fresh homepage data. bindViewDataSource parses a response into HomePojo and fills
 * the suggestion list, the advertisement carousel with its dot indicators, three hot-shop slots
 * and five category blocks. onClick routes taps by view id to other activities, reading view tags
 * that the binding code sets. A weak-referenced Handler rotates a lucky-award line every 3000 ms;
 * binding restarts it, and pausing or refreshing cancels it. Scrolling fades in a bar overlay, and
 * EventBus String events update the location text.
 */
package com.privino.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privino.activity.CommodityActivity;
import com.privino.activity.CommonUi;
import com.privino.activity.HotShopActivity;
import com.privino.activity.SearchShopActivity;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseFragment;
import com.privino.config.CONST;
import com.privino.db.JsonCacheDAO;
import com.privino.pojo.HomePojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.PrefsUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.AdsViewPager;
import com.privino.widget.AutoTextView;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.privino.zxing.CaptureActivity;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.sd2w.privino.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the home screen views and acts as the listener for list items, pull-to-refresh and scroll
 * changes. Results of its HTTP calls come back through onPostExecute.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, LoadableView.OnScrollChangedListener {

	/**
	 * The Message.what value for the lucky-award rotation. It is posted with a 3000 ms delay and
	 * removed by that same value.
	 */
	private static final int FLAG = 1;

	private AdsViewPager mViewPager;

	private ViewPagerAdapter mViewPagerAdapter;

	private SuggestionAdapter mSuggestionAdapter;

	private View mAlphaActionView;

	private LinearLayout mIndicatorWrapper;

	private Handler mEventHandler;

	private TextView mLocationText;

	private AutoTextView mAutoTextView;

	private EditText mEditText;

	/**
	 * Counts completed rotations. The shown award is mLoopCount modulo the award count, so the
	 * text cycles through the list.
	 */
	private int mLoopCount = 0;

	/**
	 * The awards being rotated. When a response has no winning list (null), bindViewDataSource
	 * puts a single default entry here.
	 */
	private List<HomePojo.LuckyAward> mLuckyAwards;

	/**
	 * True until the first bind. The first bind, from cache or network, appends to the empty list,
	 * and every later bind clears it first.
	 */
	private boolean mLoadingCache = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy. While registered, onEventMainThread receives String
		// events posted to the default bus.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Kept in mContentView, which onActivityCreated and every bind method use to find their
		// views.
		mContentView = inflater.inflate(R.layout.fragment_home, null);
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

		View statusbar = mContentView.findViewById(R.id.id_home_top_view);
		DimensionUtil.setStatusBarHeight(mActivity, statusbar);

		mAlphaActionView = mContentView.findViewById(R.id.id_home_alpha_view);
		// The overlay height is the 48-unit bar plus the status bar height, both from
		// DimensionUtil, so the overlay covers the status bar too.
		int height = DimensionUtil.dp2Px(mActivity, 48);
		height += DimensionUtil.getStatusBarHeight(mActivity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		mAlphaActionView.setLayoutParams(lp);
		// Starts fully transparent. onScrollChange raises the alpha as the content scrolls.
		ViewHelper.setAlpha(mAlphaActionView, 0);

		// Must exist before requestHomeData and the cache bind below, because both call
		// removeMessages or sendEmptyMessageDelayed on it.
		mEventHandler = new EventHandler(this);

		mSwipeLayout = (SwipeRefreshLayout) mContentView
				.findViewById(R.id.id_home_swipe);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2],
				SCHEMA[3]);

		LoadableView scroller = (LoadableView) mContentView
				.findViewById(R.id.id_home_scroll);
		scroller.setOnScrollChangedListener(this);

		// set up pager view and pager view indicator
		mViewPager = (AdsViewPager) mContentView
				.findViewById(R.id.id_home_pager);
		// set the adapter to the main pager view
		mViewPagerAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mViewPagerAdapter);
		// Started here and again in onResume, and stopped in onPause.
		mViewPager.startAutoScroll();
		mViewPager.addOnPageChangeListener(new PageChangedListener());

		// set the indicator container wrapper in the main scroller
		mIndicatorWrapper = (LinearLayout) mContentView
				.findViewById(R.id.id_home_indicator);

		// set a location info text
		mLocationText = (TextView) mContentView
				.findViewById(R.id.id_home_location_text);
		// Shows the last cached location, or nothing if the preference is absent.
		// onEventMainThread replaces it when a new location is posted.
		mLocationText.setText((String) PrefsUtil.get(mActivity,
				"key_location_cache", null));
		// Routes to the scanner branch of onClick.
		mContentView.findViewById(R.id.id_home_header_scan)
				.setOnClickListener(this);

		mContentView.findViewById(R.id.id_home_catagory_food).setOnClickListener(this);
		mContentView.findViewById(R.id.id_home_catagory_ktv).setOnClickListener(this);
		mContentView.findViewById(R.id.id_home_catagory_movie).setOnClickListener(this);
		mContentView.findViewById(R.id.id_home_catagory_hotel).setOnClickListener(this);
		mContentView.findViewById(R.id.id_home_catagory_idle).setOnClickListener(this);

		mContentView.findViewById(R.id.id_home_search).setOnClickListener(this);

		TiledListView suggestionList = (TiledListView) mContentView
				.findViewById(R.id.id_home_list);
		mSuggestionAdapter = new SuggestionAdapter(mActivity);
		suggestionList.setAdapter(mSuggestionAdapter);
		suggestionList.setOnItemClickListener(this);

		// Also cancels any pending award rotation. A later bind posts a new one.
		requestHomeData();
		// Only cached: the category lists and the shop search build their type pop-ups from it.
		mHttpAsyncTask.getMethod(CONST.TYPE_GOODS, this, false);

		// Cached JSON is bound at once when present. mLoadingCache makes the first bind append and
		// later binds replace the list, whatever order they arrive in.
		JsonCacheDAO.JsonCache cache = mJsonCacheDao.query(CONST.CORE_HOMEPAGE, null);
		if (cache != null) {
			String jsonResponse = cache.getJsonResponse();
			bindViewDataSource(jsonResponse);
		}

	}

	/**
	 * Sends the homepage request with empty params. The result comes back through onPostExecute.
	 * The award rotation stays stopped until a successful response is bound or the fragment
	 * resumes.
	 */
	private void requestHomeData() {
		RequestParams params = new RequestParams();
		mHttpAsyncTask.getMethod(CONST.CORE_HOMEPAGE, this, false, params);
		mEventHandler.removeMessages(FLAG);
	}

	@Override
	public void onPostExecute(int statusCode, String action, String result, Object o) {
		// Stops the refresh spinner on every result. Only a success status reaches the branches
		// below.
		mSwipeLayout.setRefreshing(false);
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			// Dispatches on a substring of the action. The homepage response rebinds the screen,
			// and the sign-in response shows a confirmation toast.
			if (action.contains(CONST.CORE_HOMEPAGE)) {
				bindViewDataSource(result);
			} else if (action.contains(CONST.SHOP_SIGNEDIN)) {
				ToastUtil.show(mActivity, "签到成功");
			}
		}
	}

	private void bindViewDataSource(String response) {
		// Parses through mApplication into HomePojo. All sections below read from pojo.getData().
		HomePojo pojo = mApplication.getObject(response, HomePojo.class);

		List<HomePojo.Commodity> commodityList = pojo.getData().getCommodityList();

		if(!mLoadingCache){//不是缓存, 清空adapter重新塞入数据
			 mSuggestionAdapter.clearData();
		}

		// On the first bind this appends to an empty adapter. Later binds reach this point only
		// after the clear above, so the list always shows the latest response.
		mSuggestionAdapter.addAllDataAndNotify(commodityList);

		List<HomePojo.Advertisement> advertisements = pojo.getData().getAdvertInfoList();
		List<HomePojo.HotShopInfo> hotShopInfos = pojo.getData().getHotShopInfoList();
		List<HomePojo.Category> categories = pojo.getData().getCatalogList();
		mLuckyAwards = pojo.getData().getWinningList();

		mAutoTextView = (AutoTextView)mContentView.findViewById(R.id.id_home_switcher);
		// With no winners, one entry holding only the default prize text is used, so the modulo in
		// EventHandler has a non-zero divisor.
		if(mLuckyAwards == null){
			mLuckyAwards = new ArrayList<HomePojo.LuckyAward>();
			HomePojo.LuckyAward luckyAward = new HomePojo.LuckyAward();
			luckyAward.setPrize(getString(R.string.text_default_award));
			mLuckyAwards.add(luckyAward);
		}
		// Removing before posting keeps exactly one rotation message pending. Without it, a cache
		// bind followed by a network bind would leave two self-reposting messages and double the
		// rotation rate.
		mEventHandler.removeMessages(FLAG);
		mEventHandler.sendEmptyMessageDelayed(FLAG, 3000);

		bindViewDataPager(advertisements);// carousel
		bindViewDataHot(hotShopInfos);// hot area
		bindViewFiveBlocks(categories);// categories

		// Set last, so only the very first bind skips the clear.
		mLoadingCache = false;
	}

	/**
	 * Builds one inflated page per advertisement and hands the whole list to the pager adapter.
	 * For example, 3 ads give 3 pages, and only index 2 shows the sign-in text. An empty list
	 * gives 0 pages and 0 dots.
	 */
	private void bindViewDataPager(List<HomePojo.Advertisement> advs) {
		ArrayList<View> array = new ArrayList<View>();
		for (int i = 0; i < advs.size(); i++) {
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.view_luobo, null);
			// 特别处理最后一项
			if (i == advs.size() - 1) {
				TextView textView = (TextView) view
						.findViewById(R.id.id_home_lunbo_text);
				textView.setVisibility(View.VISIBLE);
				textView.setText(Html.fromHtml(getString(R.string.text_sign_in)));
				// Routes to the sign-in branch of onClick, which sends the request and starts no
				// activity.
				textView.setOnClickListener(this);
			}
			ImageView imageView = (ImageView) view
					.findViewById(R.id.id_home_lunbo_image);
			GlideUtil.display(advs.get(i).getAdvertImg(),imageView);
			array.add(view);
		}
		// Replaces the adapter's page list rather than appending. The dots are then rebuilt to the
		// new count, because onPageSelected indexes dots by page position.
		mViewPagerAdapter.addAllDataAndNotify(array);
		initPageIndicator(mViewPagerAdapter.getCount());
	}

	/*
	 * 这里数据直接解析出来，没有for循环
	 */
	private void bindViewDataHot(List<HomePojo.HotShopInfo> hotShopInfos) {
		// Fewer than three shops hides the whole hot section. Entries past the third are ignored.
		if (hotShopInfos == null || hotShopInfos.size() < 3) {
			mContentView.findViewById(R.id.id_home_hiden_lo).setVisibility(View.GONE);
			return;
		}
		ImageView image1 = (ImageView) mContentView
				.findViewById(R.id.id_home_remen_block1_image);
		TextView name1 = (TextView) mContentView
				.findViewById(R.id.id_home_remen_block1_name);

		ImageView image2 = (ImageView) mContentView
				.findViewById(R.id.id_home_remen_block2_image);
		TextView name2 = (TextView) mContentView
				.findViewById(R.id.id_home_remen_block2_name);

		ImageView image3 = (ImageView) mContentView
				.findViewById(R.id.id_home_remen_block3_image);
		TextView name3 = (TextView) mContentView
				.findViewById(R.id.id_home_remen_block3_name);

		GlideUtil.display(hotShopInfos.get(0).getShopLogo(),image1);
		GlideUtil.display(hotShopInfos.get(1).getShopLogo(),image2);
		GlideUtil.display(hotShopInfos.get(2).getShopLogo(),image3);

		name1.setText(hotShopInfos.get(0).getShopName());
		name2.setText(hotShopInfos.get(1).getShopName());
		name3.setText(hotShopInfos.get(2).getShopName());

		View hotLo1 = mContentView.findViewById(R.id.id_home_hot_first);
		// onClick reads this tag back as the shop name for HotShopActivity.
		hotLo1.setTag(hotShopInfos.get(0).getShopName());
		hotLo1.setOnClickListener(this);

		View hotLo2 = mContentView.findViewById(R.id.id_home_hot_second);
		hotLo2.setTag(hotShopInfos.get(1).getShopName());
		hotLo2.setOnClickListener(this);

		View hotLo3 = mContentView.findViewById(R.id.id_home_hot_third);
		hotLo3.setTag(hotShopInfos.get(2).getShopName());
		hotLo3.setOnClickListener(this);
	}

	/**
	 * Reads categories at indices 0 to 4, so a non-null list needs at least five entries; extra
	 * entries are ignored. A null list leaves the blocks as they were.
	 */
	private void bindViewFiveBlocks(List<HomePojo.Category> categories) {
		if (categories == null)
			return;
		// 特惠
		TextView block1Text1 = (TextView) mContentView
				.findViewById(R.id.id_home_tehui_bigger);
		TextView block1Text2 = (TextView) mContentView
				.findViewById(R.id.id_home_tehui_small);
		ImageView view = (ImageView) mContentView
				.findViewById(R.id.id_home_tehui_image);

		// 酒店
		TextView block2Text1 = (TextView) mContentView
				.findViewById(R.id.id_home_hotel_bigger);
		TextView block2Text2 = (TextView) mContentView
				.findViewById(R.id.id_home_hotel_small);
		ImageView view1 = (ImageView) mContentView
				.findViewById(R.id.id_home_hotel_image);

		// 聚会
		TextView block3Text1 = (TextView) mContentView
				.findViewById(R.id.id_home_juhui_bigger);
		TextView block3Text2 = (TextView) mContentView
				.findViewById(R.id.id_home_juhui_small);
		ImageView view2 = (ImageView) mContentView
				.findViewById(R.id.id_home_juhui_image);

		// 出行
		TextView block4Text1 = (TextView) mContentView
				.findViewById(R.id.id_home_chuxue_bigger);
		TextView block4Text2 = (TextView) mContentView
				.findViewById(R.id.id_home_chuxue_small);
		ImageView view3 = (ImageView) mContentView
				.findViewById(R.id.id_home_chuxue_image);

		// 烧烤
		TextView block5Text1 = (TextView) mContentView
				.findViewById(R.id.id_home_shaokao_bigger);
		TextView block5Text2 = (TextView) mContentView
				.findViewById(R.id.id_home_shaokao_small);
		ImageView view4 = (ImageView) mContentView
				.findViewById(R.id.id_home_shaokao_image);

		block1Text1.setText(categories.get(0).getName1());
		block1Text2.setText(categories.get(0).getName2());

		block2Text1.setText(categories.get(1).getName1());
		block2Text2.setText(categories.get(1).getName2());

		block3Text1.setText(categories.get(2).getName1());
		block3Text2.setText(categories.get(2).getName2());

		block4Text1.setText(categories.get(3).getName1());
		block4Text2.setText(categories.get(3).getName2());

		block5Text1.setText(categories.get(4).getName1());
		block5Text2.setText(categories.get(4).getName2());

		View block1 = mContentView.findViewById(R.id.id_home_block1);
		View block2 = mContentView.findViewById(R.id.id_home_block2);
		View block3 = mContentView.findViewById(R.id.id_home_block3);
		View block4 = mContentView.findViewById(R.id.id_home_block4);
		View block5 = mContentView.findViewById(R.id.id_home_block5);

		// Each block's tag pairs the category's shop type code with its title. onClick turns them
		// into the CommonUi extras.
		ShopType type1 = new ShopType(categories.get(0).getShopTypeCode(),
				categories.get(0).getTitle());
		ShopType type2 = new ShopType(categories.get(1).getShopTypeCode(),
				categories.get(1).getTitle());
		ShopType type3 = new ShopType(categories.get(2).getShopTypeCode(),
				categories.get(2).getTitle());
		ShopType type4 = new ShopType(categories.get(3).getShopTypeCode(),
				categories.get(3).getTitle());
		ShopType type5 = new ShopType(categories.get(4).getShopTypeCode(),
				categories.get(4).getTitle());

		block1.setTag(type1);
		block1.setOnClickListener(this);
		block2.setTag(type2);
		block2.setOnClickListener(this);
		block3.setTag(type3);
		block3.setOnClickListener(this);
		block4.setTag(type4);
		block4.setOnClickListener(this);
		block5.setTag(type5);
		block5.setOnClickListener(this);

	}

	/**
	 * Rebuilds the dots from scratch so their count equals the page count. The first dot starts
	 * selected to match pager position 0, and each dot gets 5 px margins left and right.
	 */
	private void initPageIndicator(int length) {
		mIndicatorWrapper.removeAllViews();
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(mActivity);
			if (i == 0) {
				imageView.setImageResource(R.drawable.tag_indicator_selected);
			} else {
				imageView.setImageResource(R.drawable.tag_indicator_normal);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(params);
			mIndicatorWrapper.addView(imageView);
		}
	}

	/**
	 * EventBus delivers any String posted to the default bus here on the main thread, and it is
	 * shown as the location.
	 */
	public void onEventMainThread(String location) {
		mLocationText.setText(location);
	}

	/**
	 * The tag value for the five category blocks. It carries the code and display name that the
	 * click handler passes on.
	 */
	public final class ShopType {
		public String shopTypeCode;
		public String shopTypeName;

		public ShopType(String shopTypeCode, String shopTypeName) {
			this.shopTypeCode = shopTypeCode;
			this.shopTypeName = shopTypeName;
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is filled by the matching branch and started after the switch. Only the
		// sign-in branch returns early.
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
			case R.id.id_home_header_scan:
				intent.setClass(mActivity, CaptureActivity.class);
				break;
			case R.id.id_home_search:
				intent.setClass(mActivity, SearchShopActivity.class);
				break;
			case R.id.id_home_block1:
			case R.id.id_home_block2:
			case R.id.id_home_block3:
			case R.id.id_home_block4:
			case R.id.id_home_block5:
				// The tag and the listener are set together in bindViewFiveBlocks, so a clickable
				// block always carries a ShopType.
				ShopType shopType = (ShopType) v.getTag();
				intent.setClass(mActivity, CommonUi.class);
				intent.putExtra("shopTypeCode", shopType.shopTypeCode);
				intent.putExtra("page_name", shopType.shopTypeName);
				break;
			case R.id.id_home_catagory_food:
				intent.setClass(mActivity, CommonUi.class);
				// The fixed category tiles use hard-coded shop type codes, unlike the five blocks,
				// whose codes come from the response.
				intent.putExtra("shopTypeCode", "1");
				intent.putExtra("page_name", getString(R.string.text_title_delicious));
				break;
			case R.id.id_home_catagory_ktv:
				intent.setClass(mActivity, CommonUi.class);
				intent.putExtra("shopTypeCode", "3.2");
				intent.putExtra("page_name", getString(R.string.text_title_karaoke));
				break;
			case R.id.id_home_catagory_movie:
				intent.setClass(mActivity, CommonUi.class);
				// The movie tile passes a flag instead of a shop type code and page name.
				intent.putExtra("movie_page", true);
				break;
			case R.id.id_home_catagory_hotel:
				intent.setClass(mActivity, CommonUi.class);
				intent.putExtra("shopTypeCode", "2");
				intent.putExtra("page_name", getString(R.string.text_title_hotel));
				break;
			case R.id.id_home_catagory_idle:
				intent.setClass(mActivity, CommonUi.class);
				intent.putExtra("shopTypeCode", "3");
				intent.putExtra("page_name", getString(R.string.text_title_entertain));
				break;

			case R.id.id_home_hot_first:
			case R.id.id_home_hot_second:
			case R.id.id_home_hot_third:

				// The tag holds the shop name set in bindViewDataHot together with the listener.
				String shopName = (String) v.getTag();
				intent.setClass(mActivity, HotShopActivity.class);
				intent.putExtra("hot_shop_name", shopName);
				break;
			case R.id.id_home_lunbo_text:
				// Sign-in sends the user id and returns before startActivity. The toast appears in
				// onPostExecute when the status is success.
				RequestParams params = new RequestParams();
				params.put("userId", mUserInfo.getUserPid());
				mHttpAsyncTask.getMethod(CONST.SHOP_SIGNEDIN, this, false, params);
				return;
			default:
				break;
		}
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list position maps straight to the adapter item, with no header offset.
		HomePojo.Commodity pojo = mSuggestionAdapter.getItem(position);
		Intent intent = new Intent(mActivity, CommodityActivity.class);
		intent.putExtra("commodity_id", pojo.getCommodityId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// The spinner started by the swipe gesture is stopped in onPostExecute, whatever the
		// status.
		requestHomeData();
	}

	@Override
	public void onScrollerLoading() {

	}

	@Override
	public void onScrollChange(int x, int y, int oldX, int oldY) {
		// Opacity grows with scroll distance: y = 0 gives 0, y = 150 gives 0.5 and y = 300 gives
		// full opacity.
		float alpha = Math.abs(y) / 300f;
		ViewHelper.setAlpha(mAlphaActionView, alpha);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the rotation and carousel that onPause stopped.
		mEventHandler.sendEmptyMessageDelayed(FLAG, 3000);
		mViewPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops the pending rotation message so EventHandler does nothing while the fragment is
		// not visible.
		mEventHandler.removeMessages(FLAG);
		mViewPager.stopAutoScroll();
	}

	/**
	 * Serves prebuilt page views. Each View is its own key object, which is why isViewFromObject
	 * compares by identity.
	 */
	private final class ViewPagerAdapter extends PagerAdapter {

		private List<View> mViewList;

		public void addAllDataAndNotify(List<View> list) {
			mViewList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports zero pages before the first list arrives.
			return mViewList == null ? 0 : mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page itself is removed: after a new list its position may name another page or none.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// A new list replaces every page, so none is kept where it was.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored View itself rather than a new one. A View can have only one parent,
			// so destroyItem must remove it before it can be added again.
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

	}

	/**
	 * Only page selection matters here. It moves the highlighted dot to the new page.
	 */
	private final class PageChangedListener implements ViewPager.OnPageChangeListener {

		/**
		 * Scratch reference reused for each dot in the loop.
		 */
		private ImageView mImageView;

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Assumes one dot per page, as initPageIndicator builds. With 3 dots and position 1,
			// dot 1 gets the selected image and dots 0 and 2 the normal one.
			for (int i = 0; i < mIndicatorWrapper.getChildCount(); i++) {
				mImageView = (ImageView) mIndicatorWrapper.getChildAt(i);
				if (i == position) {
					mImageView
							.setImageResource(R.drawable.tag_indicator_selected);
				} else {
					mImageView
							.setImageResource(R.drawable.tag_indicator_normal);
				}
			}
		}
	}

	/**
	 * Keeps a row's child views so that recycled rows skip the findViewById lookups.
	 */
	private final class ViewHolder {
		public ImageView mImageView;
		public TextView mTitle;
		public TextView mDistance;
		public TextView mExplain;
		public TextView mShowPrice;
		public TextView mTruePrice;
		public TextView mSoldCount;
	}

	private final class SuggestionAdapter extends BaseBizAdapter<HomePojo.Commodity> {

		public SuggestionAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// mData is the list held by BaseBizAdapter and filled by addAllDataAndNotify.
			HomePojo.Commodity pojo = mData.get(pos);
			ViewHolder holder = null;
			// A new row is inflated and its holder stored as the row tag. A recycled row reads the
			// holder back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_home, null);
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.id_item_home_image);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.id_item_home_title);
				holder.mDistance = (TextView) convertView
						.findViewById(R.id.id_item_home_distance);
				holder.mExplain = (TextView) convertView
						.findViewById(R.id.id_item_home_explain);
				holder.mShowPrice = (TextView) convertView
						.findViewById(R.id.id_item_home_show);
				holder.mTruePrice = (TextView) convertView
						.findViewById(R.id.id_item_home_true);
				holder.mSoldCount = (TextView) convertView
						.findViewById(R.id.id_item_home_sold);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GlideUtil.display(pojo.getImg(),holder.mImageView);
			holder.mTitle.setText(pojo.getShopName());
			holder.mExplain.setText(pojo.getCommodityName());
			// Price text comes from the format_price_true string resource, filled with the
			// commodity price.
			holder.mTruePrice.setText(HomeFragment.this.getString(R.string.format_price_true, pojo.getPrice()));

			return convertView;
		}

	}

	/**
	 * Static, and holds the fragment only weakly, so delayed messages in the queue do not keep a
	 * destroyed fragment in memory.
	 */
	public static class EventHandler extends Handler {

		private WeakReference<HomeFragment> fragmentRef;

		public EventHandler(HomeFragment fragment) {
			fragmentRef = new WeakReference<HomeFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			HomeFragment fragment = fragmentRef.get();
			switch (msg.what) {
				case FLAG:
					// Skips the update once the fragment is detached or collected. Nothing is
					// re-posted then, so the loop ends.
					if (fragment != null && fragment.isAdded()) {
						String content;
						try {
							// Picks the award cyclically. For example, with 3 awards and
							// mLoopCount 4, index 4 % 3 = 1 is shown. An empty list makes this
							// throw, and the catch below then ends the loop.
							int i = fragment.mLoopCount % fragment.mLuckyAwards.size();
							fragment.mAutoTextView.next();
							HomePojo.LuckyAward luckyAward = fragment.mLuckyAwards.get(i);
							content = fragment.getString(R.string.format_lucky_award,
									luckyAward.getMobile(), luckyAward.getPrize());
							fragment.mAutoTextView.setText(content);

							fragment.mLoopCount++;
							// Re-posting at the end makes a 3000 ms loop. Any exception before
							// this line skips the re-post and stops the rotation until the next
							// bind or resume.
							fragment.mEventHandler.sendEmptyMessageDelayed(FLAG, 3000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
			}
		}
	}

}
