/*
 * Shows the user's profile page (name, avatar, an audit badge and shortcuts that open other
 * activities) with pull-to-refresh. Data comes through the inherited async HTTP task:
 * onActivityCreated, onResume (when the shared user info's refresh flag is set), onRefresh and the
 * profile button each send requests. onPostExecute handles every reply, branching on which
 * endpoint constant the action string contains. The parsed audit state is kept in a field, written
 * back to the shared user info and saved to preferences, and click handling later reads it. While
 * the user is not logged in, clicks lead to the login screen.
 */
package com.privino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privino.app.BaseFragment;
import com.privino.config.CONST;
import com.privino.mine.AuditVideo;
import com.privino.mine.CollectListActivity;
import com.privino.mine.GoodsManager;
import com.privino.mine.MineAdActivity;
import com.privino.mine.MineClient;
import com.privino.mine.MineWallet;
import com.privino.mine.OrderListActivity;
import com.privino.mine.PersonalApprove;
import com.privino.mine.PersonalDetails;
import com.privino.mine.ShopCode;
import com.privino.mine.StoreApprove;
import com.privino.pojo.MeHomePojo;
import com.privino.pojo.PersonalApprovePojo;
import com.privino.seetting.SettingsActivity;
import com.privino.user.LoginActivity;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.PrefsUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

public class MineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private ImageView title_right_image_left;
	private ImageView approve_iv;
	private ImageView head_iv;
	private TextView name_tv;
	/**
	 * Profile values copied from the last successful MINE_HOME reply in onPostExecute.
	 */
	private String headImg;
	private String name;
	private String sex;
	private String area;
	/**
	 * Null until the first successful MINE_HOME reply. The personal_del click compares it with
	 * "2", so before any reply that click sends a MINE_FIND_VIP request for a type "0" user.
	 */
	private String auditState;
	private TextView order;
	private TextView wallet;
	private TextView collect;
	private TextView task;
	private TextView video;
	private TextView manager;
	private TextView service;
	private TextView client;
	private TextView ad;
	private LinearLayout order_layout;
	private LinearLayout wallet_layout;
	private LinearLayout collect_layout;
	private LinearLayout task_layout;
	private LinearLayout video_layout;
	private LinearLayout manager_layout;
	private LinearLayout service_layout;
	private LinearLayout client_layout;
	private LinearLayout ad_layout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and stored in mContentView, the root that every later
		// findViewById in this class searches.
		mContentView = inflater.inflate(R.layout.fragment_mine, null);
		return mContentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mSwipeLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.id_swipe);
		// This fragment is the refresh listener, so a swipe calls onRefresh. The spinner is
		// stopped at the end of onPostExecute or directly in onRefresh when logged out.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);
		
		//沉浸式状态栏增加状态栏高度的view   
		View statusbar = mContentView.findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(mActivity, statusbar);
		
		// Must run before any request is sent, because onPostExecute writes into the views that
		// initView looks up and stores in fields.
		initView();
		
		//刷新
		if (mUserInfo.getLoginState()) {
			// Only a logged-in user triggers a fetch; otherwise the views keep their layout
			// defaults. The reply lands in the MINE_HOME branch of onPostExecute.
			RequestParams params = new RequestParams();
			params.put("userId", mUserInfo.getUserPid());
			mHttpAsyncTask.getMethod(CONST.MINE_HOME, this,params);
		} 
	
	}

	private void initView() {
		mContentView.findViewById(R.id.title_middle_text).setVisibility(View.GONE);
		// The left title image keeps its layout visibility here. It is made visible only later, in
		// onPostExecute, for a user whose type is "1".
		title_right_image_left = (ImageView) mContentView.findViewById(R.id.title_right_image_left);
		ImageView title_right_image_right = (ImageView) mContentView.findViewById(R.id.title_right_image_right);
		title_right_image_right.setVisibility(View.VISIBLE);
		title_right_image_left.setOnClickListener(this);
		title_right_image_right.setOnClickListener(this);
		title_right_image_left.setImageResource(R.drawable.fukuan);
		title_right_image_right.setImageResource(R.drawable.shezhi);
		
		approve_iv = (ImageView) mContentView.findViewById(R.id.approve_iv);
		head_iv = (ImageView) mContentView.findViewById(R.id.head_iv);
		head_iv.setOnClickListener(this);
		name_tv = (TextView) mContentView.findViewById(R.id.name_tv);
		
		order = (TextView) mContentView.findViewById(R.id.order);
		wallet = (TextView) mContentView.findViewById(R.id.wallet);
		collect = (TextView) mContentView.findViewById(R.id.collect);
		task = (TextView) mContentView.findViewById(R.id.task);
		video = (TextView) mContentView.findViewById(R.id.video);
		manager = (TextView) mContentView.findViewById(R.id.manager);
		service = (TextView) mContentView.findViewById(R.id.service);
		client = (TextView) mContentView.findViewById(R.id.client);
		ad = (TextView) mContentView.findViewById(R.id.ad);
		
		// Routed by user type and audit state in onClick; may start a MINE_FIND_VIP request
		// instead of opening a screen.
		mContentView.findViewById(R.id.personal_del).setOnClickListener(this);
		
		mContentView.findViewById(R.id.order_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.wallet_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.collect_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.task_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.video_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.manager_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.service_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.client_layout).setOnClickListener(this);
		mContentView.findViewById(R.id.ad_layout).setOnClickListener(this);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Logged out hides layout_shop and type "1" shows it. A logged-in user of any other type
		// leaves its visibility as it was.
		if (!mUserInfo.getLoginState()) {
			mContentView.findViewById(R.id.layout_shop).setVisibility(View.GONE);
		} else if (mUserInfo.getUserType().equals("1")) {
			mContentView.findViewById(R.id.layout_shop).setVisibility(View.VISIBLE);
		} 
		// The refresh flag is cleared whether or not a request was sent, so each time it is set it
		// causes at most one fetch.
		if (mUserInfo.getRefreshState()) {
			if (mUserInfo.getLoginState()) {
				RequestParams params = new RequestParams();
				params.put("userId", mUserInfo.getUserPid());
				mHttpAsyncTask.getMethod(CONST.MINE_HOME, this,params);
			} 
			mUserInfo.setRefreshState(false);
		}
		
	}

	@Override
	public void onPostExecute(int statusCode, String action, String result,
			Object object) {
		super.onPostExecute(statusCode, action, result, object);
		// Results are told apart by action.contains, so any action string that includes the
		// endpoint constant takes that branch.
		if (statusCode == HttpAsyncTask.CODE_SUCCESS) {
			if (action.contains(CONST.MINE_HOME)) {
				MeHomePojo meHomePojo = mApplication.getObject(result, MeHomePojo.class);
				name_tv.setText(meHomePojo.getData().getUserInfo().getUserName());
				// A null head image falls back to a bundled drawable; any other value, including
				// an empty string, is handed to GlideUtil.
				if (meHomePojo.getData().getUserInfo().getHeadImg() == null) {
					head_iv.setImageResource(R.drawable.houzi);
				} else {
					GlideUtil.display(meHomePojo.getData().getUserInfo().getHeadImg(), head_iv);
				}
				// The audit state goes to three places: this field (read by the personal_del
				// click), the shared user info (read by the title-left click) and preferences.
				auditState = meHomePojo.getData().getUserInfo().getAuditState();
				mUserInfo.setAuditState(auditState);
				PrefsUtil.put(mActivity, "auditState", auditState);
				if ("2".equals(auditState)) {
					approve_iv.setImageResource(R.drawable.renzheng);
				} else {
					approve_iv.setImageResource(R.drawable.weirenzheng);
				}
				// Only shows the left title image; nothing in this class hides it again for other
				// user types.
				if (mUserInfo.getUserType().equals("1")) {
					title_right_image_left.setVisibility(View.VISIBLE);
				} 
				headImg = meHomePojo.getData().getUserInfo().getHeadImg();
				name = meHomePojo.getData().getUserInfo().getUserName();
				sex = meHomePojo.getData().getUserInfo().getUserSex();
				// Province and city are joined with no separator; for example, province "A" and
				// city "B" give "AB".
				area = meHomePojo.getData().getUserInfo().getProvince() + meHomePojo.getData().getUserInfo().getCity();
				PrefsUtil.put(mActivity, "auditState", auditState);
				PrefsUtil.put(mActivity, "userHead", meHomePojo.getData().getUserInfo().getHeadImg());
			} else if (action.contains(CONST.MINE_FIND_VIP)) {
				PersonalApprovePojo approvePojo = mApplication.getObject(result, PersonalApprovePojo.class);
				// A state of "2" shows a toast and re-fetches MINE_HOME, so the badge and fields
				// pick up the new state. Any other state opens the PersonalApprove screen.
				if (approvePojo.getData().getUserInfo().getAuditState().equals("2")) {
					ToastUtil.show(mActivity, "您已通过审核");
					RequestParams params = new RequestParams();
					params.put("userId", mUserInfo.getUserPid());
					mHttpAsyncTask.getMethod(CONST.MINE_HOME, this,params);
				} else {
					startActivity(new Intent(mActivity, PersonalApprove.class));
				}
			} 
		} else {
			// On a failed MINE_HOME request, the name and a locally stored head image from the
			// shared user info are shown instead.
			if (action.contains(CONST.MINE_HOME)) {
				GlideUtil.displayLocal(mUserInfo.getUserHead(), head_iv);
				name_tv.setText(mUserInfo.getUserName());
			} 
		}
		
		// Runs after every reply, success or failure, so the spinner stops even for requests that
		// were not started by a swipe.
		mSwipeLayout.setRefreshing(false);	
	}
	

	public void onClick(View v) {
		super.onClick(v);
		// While logged out, every click opens the login screen, whichever view was tapped.
		if (!mUserInfo.getLoginState()) {
			startActivity(new Intent(mActivity, LoginActivity.class));
		} else {
			switch (v.getId()) {
			case R.id.title_right_image_right:
				startActivity(new Intent(mActivity, SettingsActivity.class));
				break;
			case R.id.title_right_image_left:
				// Reads the audit state from the shared user info, which onPostExecute updates,
				// rather than from this fragment's field.
				if (mUserInfo.getAuditState().equals("2")) {
					Intent intent = new Intent(mActivity, ShopCode.class);
					intent.putExtra("codeImg", mUserInfo.getShopCodeImg());
					startActivity(intent);
				} else {
					ToastUtil.show(mActivity, "您还不是V用户");
				}
				break;
			case R.id.head_iv:
				startActivity(new Intent(mActivity, PersonalDetails.class));
				break;
			case R.id.personal_del:
				// A type "0" user with audit state "2" opens PersonalDetails; otherwise the state
				// is checked again through MINE_FIND_VIP. Any other user type opens StoreApprove.
				if (mUserInfo.getUserType().equals("0")) {
					if ("2".equals(auditState)) {
						startActivity(new Intent(mActivity, PersonalDetails.class));
					} else {
						RequestParams params = new RequestParams();
						params.put("userId", mUserInfo.getUserPid());
						mHttpAsyncTask.getMethod(CONST.MINE_FIND_VIP, this,params);
					}
				} else {
					startActivity(new Intent(mActivity, StoreApprove.class));
				}
				break;
			case R.id.order_layout:
				startActivity(new Intent(mActivity, OrderListActivity.class));
				break;
			case R.id.wallet_layout:
				startActivity(new Intent(mActivity, MineWallet.class));
				break;
			case R.id.collect_layout:
				startActivity(new Intent(mActivity, CollectListActivity.class));
				break;
			case R.id.video_layout:
				startActivity(new Intent(mActivity, AuditVideo.class));
				break;
			case R.id.client_layout:
				startActivity(new Intent(mActivity, MineClient.class));
				break;
			case R.id.manager_layout:
				startActivity(new Intent(mActivity, GoodsManager.class));
				break;
			case R.id.ad_layout:
				startActivity(new Intent(mActivity, MineAdActivity.class));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		if (mUserInfo.getLoginState()) {
			// Unlike the other MINE_HOME calls, this one passes an extra false argument to
			// getMethod.
			RequestParams params = new RequestParams();
			params.put("userId", mUserInfo.getUserPid());
			mHttpAsyncTask.getMethod(CONST.MINE_HOME, this, false,params);
		} else {
			// No request is sent here, so no onPostExecute will arrive; the spinner has to be
			// stopped directly.
			startActivity(new Intent(mActivity, LoginActivity.class));
			mSwipeLayout.setRefreshing(false);	
		}
	}
	
	

}
