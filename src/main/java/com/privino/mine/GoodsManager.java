/*
 * Lists the signed-in user's goods by status tab and lets the user edit or delete them and shelve
 * or unshelve them in batches. goodsType (0 未提交, 1 审核中, 2 未上架, 3 已上架) is sent as "status" in the
 * list request, and it decides what row taps, swipe-menu items, row layout and the right title
 * button do. In tabs 2 and 3, a tap toggles a row in three structures that must move together: the
 * adapter's mBooleanArray for the check mark, mSelectedArray, and mSparseMap holding the selected
 * items. The title button joins the selected ids for the shelving request, and replies to shelving
 * and deleting both clear the selection and reload. Edits happen in GoodsAdd, and onResume reloads
 * when the user info's refresh flag is set.
 */
package com.privino.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.GoodsListPojo;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 */
public class GoodsManager extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener,AdapterView.OnItemClickListener {
    private GoodsListAdapter mAdapter;
    private SwipeMenuListView mSwipeListView;
    private int goodsType = 1;	 	//goodsType  请求商品列表参数 
    private TextView rightText;
    private int page = 1;
    private int pageSize = 1000;
    /**
     * Selected items keyed by list position; valueAt walks keys in ascending order, so ids are
     * sent in row order.
     */
    private SparseArray<GoodsListPojo.CommodityInfoList> mSparseMap = new SparseArray<>();
    /**
     * A position never tapped reads as false, so the first tap selects it.
     */
    private SparseBooleanArray mSelectedArray = new SparseBooleanArray();
    /**
     * The last list received from the server; onItemClick reads it by row position, so it must
     * line up with the adapter's rows.
     */
    private List<GoodsListPojo.CommodityInfoList> mListType ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);

        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);

        initializeViews();
        // goodsType starts at 1, so the first load shows the 审核中 tab's goods.
        requestGoodsList();
    }

    private void requestGoodsList() {
        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        params.put("status", goodsType);
        // The reply lands in onPostExecute under CONST.LIST_GOODS.
        mHttpAsyncTask.getMethod(CONST.LIST_GOODS, this, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only once per raised flag, then lowers it again.
        if (mUserInfo.getRefreshState()) {
            requestGoodsList();
            mUserInfo.setRefreshState(false);
        }
    }

    /**
     * swipe listView 编辑、删除事件
     */
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
    	List<GoodsListPojo.CommodityInfoList> list=new ArrayList<>();
    	list.add(mAdapter.getItem(position));
    	// Tabs 1 and 3 ignore which menu item was pressed: tab 1 only reopens goods whose audit
    	// failed (state "2") in GoodsAdd, and tab 3 blocks both actions. Tabs 0 and 2 use index,
    	// where 0 is 编辑 and 1 is 删除.
    	if(goodsType==1) {
    		String status=mAdapter.getItem(position).getAuditState();
    		if(status.equals("1")) {
    			ToastUtil.show(this, "审核中的商品不可编辑删除");
    		}else if(status.equals("2")) {
    			ToastUtil.show(this, "审核失败，请对商品修改后，提交审核");
    			Intent intent=new Intent(GoodsManager.this, GoodsAdd.class);
        		// The goods item travels as a one-element list under the "list" extra, the same
        		// form onItemClick uses; ArrayList is Serializable.
        		intent.putExtra("list", (Serializable)list);
        		startActivity(intent);
    		}
    	}
    	else if(goodsType==3) {
    		ToastUtil.show(this, "该栏目下的不可编辑删除");
    	}else if (index == 0) { // 编辑
            ToastUtil.show(this, "编辑");
            Intent intent=new Intent(GoodsManager.this, GoodsAdd.class);
    		intent.putExtra("list", (Serializable)list);
    		startActivity(intent);
        } else { // 删除
            ToastUtil.show(this, "删除");
            RequestParams params = new RequestParams();
            params.put("userId", mUserInfo.getUserPid());
            params.put("commodityId", mAdapter.getItem(position).getCommodityId());
            // The DEL_GOODS reply clears selections and reloads the list.
            mHttpAsyncTask.getMethod(CONST.DEL_GOODS, this, params);
        }
        return false;
    }

    /**
     * item 点击事件，根据列表的 goodsType 的值决定编辑、提示审核状态或勾选
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
        if (0 == goodsType) {//商家未提交商品，点击直接进行编辑(跳转到GoodsAdd添加商品界面)
        	List<GoodsListPojo.CommodityInfoList> list=new ArrayList<>();
            Intent intent=new Intent(GoodsManager.this, GoodsAdd.class);
            list.add(mAdapter.getItem(position));
    		intent.putExtra("list", (Serializable)list);
    		startActivity(intent);
        }  
        else if(1==goodsType){ //审核中的商品，提示审核状态
        	String status=mAdapter.getItem(position).getAuditState();
        	if(status.equals("1")) {
    			ToastUtil.show(this, "商品审核中");
    		}else if(status.equals("2")) {
    			ToastUtil.show(this, "审核失败，请对商品修改后，提交审核");
    		}
        }
        else if (2==goodsType||3==goodsType) {//2未上架——checkbox显示，批量上架，3上架——checkbox显示，批量下架
            // The view is toggled at once, and mAdapter.check flips mBooleanArray so the mark
            // survives redraws.
            CheckedTextView select= (CheckedTextView) view.findViewById(R.id.mine_goods_select);
            select.toggle();
            mAdapter.check(position);
            // e.g. the first tap on position 2 reads false, marks it and stores mListType.get(2);
            // a second tap unmarks it and drops the item.
            if (mSelectedArray.get(position)) {
                mSelectedArray.put(position, false);
                mSparseMap.remove(position);
            } else {
                mSelectedArray.put(position, true);
                mSparseMap.put(position, mListType.get(position));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     *  1，服务商点击商品管理，显示属于该服务商的所有商品
     */
    private void initializeViews() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView mMiddleTitle = (TextView) findViewById(R.id.title_middle_text);
        mMiddleTitle.setText("商品管理");
        leftImage.setOnClickListener(this);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);
        rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        // Adding goods is gated in onClick on the user's audit state.
        findViewById(R.id.addGoods_bt).setOnClickListener(this);

        mAdapter = new GoodsListAdapter(GoodsManager.this);
        mSwipeListView = (SwipeMenuListView) findViewById(R.id.list);
        mSwipeListView.setAdapter(mAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        GoodsManager.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xFF, 0x64, 0x61)));
                // set item width
                deleteItem.setWidth(DimensionUtil.dp2Px(GoodsManager.this, 75));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(18);

                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        GoodsManager.this);

                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(
                        0x8C, 0x83, 0x83)));
                // set item width
                openItem.setWidth(DimensionUtil.dp2Px(GoodsManager.this, 75));
                // set item title
                openItem.setTitle("编辑");
                openItem.setTitleColor(Color.WHITE);
                openItem.setTitleSize(18);

                // Add order sets the menu index: 编辑 is 0 and 删除 is 1, which onMenuItemClick relies
                // on.
                menu.addMenuItem(openItem);
                menu.addMenuItem(deleteItem);

            }
        };

        mSwipeListView.setMenuCreator(creator);

        mSwipeListView.setOnMenuItemClickListener(this);
        mSwipeListView.setOnItemClickListener(this);
        
        RadioGroup radioGroup=(RadioGroup) findViewById(R.id.radioGroup);
        /**
         * RadioGroup 点击事件
         */
        
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
               //根据ID获取RadioButton的实例
               RadioButton rb = (RadioButton)findViewById(radioButtonId);
               // Selections belong to the list they were made in.
               setNull();
               // Tabs are matched by button text, so these strings must equal the labels in the
               // layout.
               if(rb.getText().equals("未提交")){
            	   goodsType =0;
            	   requestGoodsList();
               }else if(rb.getText().equals("审核中")){
            	   goodsType=1;
            	   requestGoodsList();
               }
               else if(rb.getText().equals("未上架")){
            	   // Only tabs 2 and 3 set the title button text; switching to tab 0 or 1 leaves
            	   // the previous text in place.
            	   rightText.setText("上架");
            	   goodsType=2;
            	   requestGoodsList();
               }
               else if(rb.getText().equals("已上架")){
            	   rightText.setText("下架");
            	   goodsType=3;
            	   requestGoodsList();
               }
               
			}
            });

    }


    private void setNull() {
        // Every known position in the adapter becomes unchecked and both selection maps are
        // replaced, so the title button then sees no selection.
        mAdapter.unCheck();
        mAdapter.notifyDataSetChanged();
        mSparseMap = new SparseArray<>();
        mSelectedArray = new SparseBooleanArray();
    }
    


    @Override
    public void onPostExecute(int statusCode, String action, String responseBody, Object object) {
        if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
            if (action.contains(CONST.LIST_GOODS)) {
                // Old rows are dropped first so only the current tab's goods are shown.
                mAdapter.clearData();
                GoodsListPojo pojo = mApplication.getObject(responseBody, GoodsListPojo.class);
                mListType= pojo.getData().getCommodityInfoList();
                mAdapter.addAllDataAndNotify(mListType);
                // An empty result hides the list and shows the no-data layout.
                if (mListType.size() == 0) {
                    findViewById(R.id.notData_layout).setVisibility(View.VISIBLE);
                    mSwipeListView.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.notData_layout).setVisibility(View.GONE);
                    mSwipeListView.setVisibility(View.VISIBLE);
                }
            } else if(action.contains(CONST.SHELVES_GOODS)){
            	// After a batch shelve or unshelve, the affected goods leave the tab, so
            	// selections are cleared before the reload.
            	setNull();
                requestGoodsList();   
            } else if(action.contains(CONST.DEL_GOODS)){
            	// The reload shifts positions, so selections are cleared as after shelving.
            	setNull();
            	requestGoodsList();  
            }
        }
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addGoods_bt:  //添加商品
                if (mUserInfo.getAuditState().equals("2")) { //通过审核的商家才可以添加商品
                    startActivity(new Intent(GoodsManager.this, GoodsAdd.class));
                    
                } else {
                    ToastUtil.show(GoodsManager.this, "您还不是V用户");
                }
                break;
		    case R.id.title_left_image:
		        GoodsManager.this.finish();
		        break;
		    case R.id.title_right_text:
		    	/**
		    	 * 上下架
		    	 */
		    	if(mSparseMap.size()!=0){
	                RequestParams params = new RequestParams();
	                String commodityId="";
	                // The 未上架 tab sends status "1" to put goods on sale, and the 已上架 tab sends "0"
	                // to take them off.
	                if (goodsType == 2) {
	                    params.put("status", "1");
	                }else if(goodsType == 3) {
	                    params.put("status", "0");
	                }
	                String value;
	                int nsize = mSparseMap.size();
	                for (int i = 0; i < nsize; i++) {
	                    value = mSparseMap.valueAt(i).commodityId;
	                    commodityId = commodityId + value + ",";
	                }
	                params.put("commodityIds",commodityId.substring(0,commodityId.length()-1));
	                params.put("userId", mUserInfo.getUserPid());
	
	                mHttpAsyncTask.getMethod(CONST.SHELVES_GOODS, this, params);
		    	}
		    	else{
		    		ToastUtil.show(this, "请选择商品");
		    	}
		    break;
        }
    }


    /**
     * 商品列表 适配器
     */
    private class GoodsListAdapter extends BaseBizAdapter<GoodsListPojo.CommodityInfoList> {

        /**
         * Check marks keyed by row position; onItemClick keeps it in step with mSelectedArray.
         */
        private SparseBooleanArray mBooleanArray = new SparseBooleanArray();

        public GoodsListAdapter(Context context) {
            super(context);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsListPojo.CommodityInfoList pojo = mData.get(position);
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_goods, null);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.mine_goods_Image);
                holder.mName = (TextView) convertView.findViewById(R.id.mine_goods_name);
                holder.mPrice = (TextView) convertView.findViewById(R.id.mine_goods_price);
                holder.mCheckedText= (CheckedTextView) convertView.findViewById(R.id.mine_goods_select);
                holder.mExamineStatus= (TextView) convertView.findViewById(R.id.mine_examineStatus_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Check boxes appear only in the tabs where batch shelving or unshelving applies.
            if (0==goodsType||1==goodsType) {
            	holder.mCheckedText.setVisibility(View.GONE);
            }else{
            	holder.mCheckedText.setVisibility(View.VISIBLE);
            }
            // The audit label shows only in the 审核中 tab, as 审核中 for state "1" and 审核失败 for state
            // "2".
            if(1==goodsType){
            	holder.mExamineStatus.setVisibility(View.VISIBLE);
            	String status=pojo.getAuditState();
            	if(status.equals("1")) {
        			holder.mExamineStatus.setText("审核中");
        		}else if(status.equals("2")) {
        			holder.mExamineStatus.setText("审核失败");
        		}
            }else{
            	holder.mExamineStatus.setVisibility(View.GONE);
            }

            // img holds comma-separated image URLs and only the first is shown, e.g. "u1,u2" shows
            // u1; a value with no comma is used whole.
            GlideUtil.display( pojo.getImg().split(",")[0],  holder.mImageView);

            holder.mName.setText(pojo.getCommodityName());
            holder.mPrice.setText(pojo.getPrice());

            if (null != mBooleanArray) {
                // Rows are recycled, so the checked state is set again from mBooleanArray on every
                // bind.
                holder.mCheckedText.setChecked(mBooleanArray.get(position));
            }
            return convertView;
        }

        /**
         * check all item
         *
         * @param isCheck isCheck
         */
        public void checkAll(boolean isCheck) {
            if (null == mBooleanArray) {
                mBooleanArray = new SparseBooleanArray();
            }
            int totalCount = getCount();
            for (int i = 0; i < totalCount; i++) {
                mBooleanArray.put(i, isCheck);
            }
            notifyDataSetChanged();
        }

        /**
         * check item
         * @param position position
         * @param isCheck isCheck
         */
        public void check(int position, boolean isCheck) {
            if (null == mBooleanArray) {
                mBooleanArray = new SparseBooleanArray();
            }
            mBooleanArray.put(position, isCheck);
        }

        public void check(int position) {
            if (null == mBooleanArray) {
                mBooleanArray = new SparseBooleanArray();
            }
            // A missing position reads false, so the first call on a row checks it and the next
            // unchecks it.
            mBooleanArray.put(position, !mBooleanArray.get(position));
        }
        
        public void unCheck(){
        	// Known keys are set to false rather than removed, so later get calls on them still
        	// return false.
        	for (int i = 0; i < mBooleanArray.size(); i++) {
                mBooleanArray.put(mBooleanArray.keyAt(i), false);
            }
        }

        /**
         * get checked boolean array
         *
         * @return SparseBooleanArray
         */
        private SparseBooleanArray getBooleanArray() {
            return mBooleanArray;
        }
    }

    /**
     * Row views are looked up once and cached as the row's tag, then reused when the row is
     * recycled.
     */
    private static class ViewHolder {
        public ImageView mImageView;
        public TextView mName;
        public TextView mPrice;
        public TextView mExamineStatus;
        public CheckedTextView mCheckedText;
    }

}
