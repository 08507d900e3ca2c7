/*
 * Lists the user's collected items (request type 2) in a swipe-menu list. onCreate requests
 * CONST.FIND_COLLECT_LIST. A swipe delete sends CONST.DEL_COLLECT with the entry's collectionId,
 * and a successful delete triggers the same list request again. Each list reply installs a new
 * CollectList adapter before the entries are added. Tapping a row opens CommodityActivity with the
 * entry's target id as commodity_id.
 */
package com.privino.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.activity.CommodityActivity;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.CollectListPojo;
import com.privino.swipe.SwipeMenu;
import com.privino.swipe.SwipeMenuCreator;
import com.privino.swipe.SwipeMenuItem;
import com.privino.swipe.SwipeMenuListView;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.List;

/**
 * 我的收藏
 */
public class CollectListActivity extends BaseActivity
		implements SwipeMenuListView.OnMenuItemClickListener,AdapterView.OnItemClickListener{
	private SwipeMenuListView mSwipeListView;
	/**
	 * Reassigned on every list reply; the menu and item callbacks read positions from whichever
	 * adapter is current at that moment.
	 */
	private CollectList mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_list);
		View statusBar = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, statusBar);
		initializeViews();
		RequestParams params = new RequestParams();
		params.put("userId", mUserInfo.getUserPid());
		// The same userId and type 2 are sent on the reload after a delete, so both requests fetch
		// the same list.
		params.put("type", 2);
		mHttpAsyncTask.getMethod(CONST.FIND_COLLECT_LIST, this,params);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The toast shows before the request is sent; the row stays visible until the DEL_COLLECT
		// reply triggers a reload.
		ToastUtil.show(this,"删除");
		RequestParams params = new RequestParams();
		params.put("userId", mUserInfo.getUserPid());
		// collectionId identifies the entry to delete, while onItemClick uses the target id
		// instead.
		params.put("collectionId", ((CollectListPojo.CommentInfoList) mAdapter.getData().get(position)).getCollectionId());
		mHttpAsyncTask.getMethod(CONST.DEL_COLLECT, this,params);
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(CollectListActivity.this,CommodityActivity.class);
		// getTargetId, not getCollectionId, is what CommodityActivity receives as commodity_id.
		intent.putExtra("commodity_id",((CollectListPojo.CommentInfoList) mAdapter.getData().get(position)).getTargetId());
		startActivity(intent);
	}
	private void initializeViews() {
		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		TextView middleText = (TextView) findViewById(R.id.title_middle_text);
		middleText.setText("我的收藏");
		leftImage.setOnClickListener(this);
		leftImage.setImageResource(R.drawable.ic_arrow_back);
		leftImage.setVisibility(View.VISIBLE);
		mAdapter = new CollectList(this);
		mSwipeListView = (SwipeMenuListView) findViewById(R.id.list);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Every row's swipe menu gets exactly one delete item, 75dp wide after conversion
				// to pixels, with a white title.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						CollectListActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x64,
						0x61)));
				deleteItem.setWidth(DimensionUtil.dp2Px(
						CollectListActivity.this, 75));
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(18);
				menu.addMenuItem(deleteItem);
			}
		};
		mSwipeListView.setMenuCreator(creator);
		mSwipeListView.setAdapter(mAdapter);
		mSwipeListView.setOnItemClickListener(this);
		mSwipeListView.setOnMenuItemClickListener(this);
	}

	@Override
	public void onPostExecute(int statusCode, String action, String result, Object attachment) {
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			if (action.contains(CONST.FIND_COLLECT_LIST)) {
				CollectListPojo object = mApplication.getObject(result, CollectListPojo.class);
				List<CollectListPojo.CommentInfoList> mListType = object.getData().getCommentInfoList();
				// A new adapter is set on every reply instead of adding to the old one, so rows
				// from the previous load leave the view.
				mAdapter = new CollectList(this);
				mSwipeListView.setAdapter(mAdapter);
				mAdapter.addAllDataAndNotify(mListType);
				// With zero entries notData_layout is shown and the list is hidden; otherwise the
				// reverse, so a non-empty reload brings the list back.
				if (mListType.size()==0) {
					findViewById(R.id.notData_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.list).setVisibility(View.GONE);
				}else {
					findViewById(R.id.notData_layout).setVisibility(View.GONE);
					findViewById(R.id.list).setVisibility(View.VISIBLE);
				}
			}else if (action.contains(CONST.DEL_COLLECT)) {
				// Deletion refreshes by fetching the whole list again with the onCreate
				// parameters, not by removing the row locally.
				RequestParams params = new RequestParams();
				params.put("userId", mUserInfo.getUserPid());
				params.put("type", 2);
				mHttpAsyncTask.getMethod(CONST.FIND_COLLECT_LIST, this,params);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_image:
				finish();
				break;
		}
	}

	private class CollectList extends BaseBizAdapter<CollectListPojo.CommentInfoList> {

		public CollectList(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CollectListPojo.CommentInfoList pojo = mData.get(position);
			// A given convertView is reused, but its child views are looked up again on every call
			// instead of through a holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_collect, null);
			}
			ImageView mImageView = (ImageView) convertView.findViewById(R.id.mine_collect_Image);
			TextView mName = (TextView) convertView.findViewById(R.id.mine_collect_name);
			TextView mPrice = (TextView) convertView.findViewById(R.id.mine_collect_price);
			GlideUtil.display(pojo.getImg(), mImageView);
			mName.setText(pojo.getName());
			return convertView;
		}
	}
}
