/*
 * Fetches shop categories from the server and shows them as an expandable list of three
 * always-open groups, each holding one child row that lays out that group's options as radio
 * buttons. onCreate sets up the title bar and sends the request. onPostExecute turns the three
 * type lists into group titles and per-group option maps, then builds ExpandableListAdapter; its
 * getChildView creates a fresh MainSexangleAdapter for each group. Tapping a radio button stores
 * "name,code" in category and refreshes the list with the tapped name as the choice. The 完成 button
 * returns that string as the "category" extra with RESULT_OK, and choiceMarked is shared by every
 * group's adapter.
 */
package com.privino.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.CategoryPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.custom.vg.list.CustomAdapter;
import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类别
 */
public class GoodsCategory extends BaseActivity{
	
	/**
	 * Built only once the category response arrives; the radio button click listeners call its
	 * notifyDataSetChanged(String) to move the checked mark.
	 */
	private ExpandableListAdapter adapter;
	//展开项Bean
	private List<List<HashMap<String, String>>> stringlist=new ArrayList<List<HashMap<String,String>>>();
	//底显项ListView数据
	private List<HashMap<String, String>> slist=new ArrayList<HashMap<String,String>>();
	/**
	 * Entertainment and hotel options; like slist, each map carries the keys "name" and "code".
	 */
	private List<HashMap<String, String>> slist1=new ArrayList<HashMap<String,String>>();
	private List<HashMap<String, String>> slist2=new ArrayList<HashMap<String,String>>();
	
	/**
	 * Replaced on every getChildView call, so it holds the adapter of whichever group was bound
	 * last.
	 */
	private MainSexangleAdapter sexangle;
	/**
	 * Becomes true once a radio button matching the current choice is checked, which keeps later
	 * matches unchecked; each tap resets it.
	 */
	private boolean choiceMarked=false;
	/**
	 * "name,code" of the last tapped option; it stays empty until a tap, and the 完成 button refuses
	 * to finish while it is empty.
	 */
	private String category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ctegory_list);

		View statusBar = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, statusBar);

		initializeViews();
		
		// The reply comes back through onPostExecute with an action containing CONST.TYPE_GOODS.
		mHttpAsyncTask.getMethod(CONST.TYPE_GOODS, this);

	}

	private void initializeViews() {
		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		TextView mMiddleTitle = (TextView) findViewById(R.id.title_middle_text);
		mMiddleTitle.setText("分类");
		leftImage.setOnClickListener(this);
		leftImage.setImageResource(R.drawable.ic_arrow_back);
		leftImage.setVisibility(View.VISIBLE);
		
		TextView rightText = (TextView) findViewById(R.id.title_right_text);
		rightText.setText("完成");
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);

	}
	
	@Override
	public void onPostExecute(int statusCode, String action, String responseBody, Object obj) {
		super.onPostExecute(statusCode, action, responseBody, obj);
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			if (action.contains(CONST.TYPE_GOODS)) {
				
				// In each list, element 0 supplies the group title and only the remaining elements
				// become options; e.g. a food list of 4 entries gives groups[0] from entry 0 and
				// three maps in slist.
				CategoryPojo object = mApplication.getObject(responseBody, CategoryPojo.class);
				List<CategoryPojo.ShopType> deliciousList = object.getData().getDeliciousFoodTypeList();
				List<CategoryPojo.ShopType> entertainmentList=object.getData().getEntertainmentTypeList();
				List<CategoryPojo.ShopType> hotelList=object.getData().getHotelTypeList();
				
				String []groups=new String[3];
				
				for (int i = 0; i < deliciousList.size(); i++) {
					HashMap<String, String> map=new HashMap<String, String>();
					if(i==0){
						groups[0]=deliciousList.get(i).getShopTypeName();
					}else{
						map.put("name", deliciousList.get(i).getShopTypeName());
						map.put("code", deliciousList.get(i).getShopTypeId());
						slist.add(map);
					}
				}
				for (int i = 0; i < entertainmentList.size(); i++) {
					HashMap<String, String> map=new HashMap<String, String>();
					if(i==0){
						groups[1]=entertainmentList.get(i).getShopTypeName();
					}else{
						map.put("name", entertainmentList.get(i).getShopTypeName());
						map.put("code", entertainmentList.get(i).getShopTypeId());
						slist1.add(map);
					}
				}
				for (int i = 0; i < hotelList.size(); i++) {
					HashMap<String, String> map=new HashMap<String, String>();
					if(i==0){
						groups[2]=hotelList.get(i).getShopTypeName();
					}else{
						map.put("name", hotelList.get(i).getShopTypeName());
						map.put("code", hotelList.get(i).getShopTypeId());
						slist2.add(map);
					}
				}
				// This order must match groups[], because getChild and getChildView look up
				// stringlist by group position.
				stringlist.add(slist);
				stringlist.add(slist1);
				stringlist.add(slist2);
				ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
				// No expand arrow is drawn, since every group is expanded below and cannot be
				// collapsed.
				expandableListView.setGroupIndicator(null);
				//实例化适配器
				adapter = new ExpandableListAdapter(groups,getIntent().getStringExtra("category"));
				expandableListView.setAdapter(adapter);
				
				expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the click, so a group header tap never collapses
						// its options.
						return true;
					}
				});
				
				for (int i = 0; i < stringlist.size(); i++) { //展开所有的项
					expandableListView.expandGroup(i);
				}
			}
		}
	}
	
	/**
	 * 自定义展开ListView的适配器
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * Option name to show as checked; it is passed to each MainSexangleAdapter created in
		 * getChildView.
		 */
		private String isChoose;
		private LayoutInflater inflater = getLayoutInflater();
		private String[] groups;

		public ExpandableListAdapter(String[] groups,String isChoose) {
			this.groups = groups;
			this.isChoose = isChoose;
		}

		public Object getChild(int groupPosition, int childPosition) {
			// getChildrenCount is always 1, so childPosition is 0 and this returns the group's
			// first option map.
			return stringlist.get(groupPosition).get(childPosition);
		}

		public int getChildrenCount(int groupPosition) {
			return 1; // 每组只有一个子项，用来放置该组的全部选项
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		 @Override
		 public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			 if (convertView == null) {
				 convertView = inflater.inflate(R.layout.item_child, null);
			 }
			 CustomListView lv = (CustomListView) convertView.findViewById(R.id.sexangleView);
			 sexangle = new MainSexangleAdapter(GoodsCategory.this, stringlist.get(groupPosition),isChoose);
			 lv.setDividerHeight(10);
			 lv.setDividerWidth(10);
			 lv.setAdapter(sexangle);
			 return convertView;
		 }

		 /**
		  * Stores the tapped name as the new choice along with the refresh request; the next
		  * getChildView calls hand it to the new adapters.
		  */
		 public void notifyDataSetChanged(String type) {
			 super.notifyDataSetChanged();
			 this.isChoose=type;
		 } 

		public Object getGroup(int groupPosition) {

			return groups[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return groups.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_parent, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.tv);
			textView.setText(getGroup(groupPosition).toString());
			return textView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * 每组子项中单选按钮的适配器
	 */
	public class MainSexangleAdapter extends CustomAdapter {

		// 上下文
		private Context con;
		// 装卷列表
		private List<HashMap<String, String>> list;
		private LayoutInflater inflater;
		private String isChoose;
	
		/**
		 * list is the group's option list taken from stringlist, so positions here index that
		 * group only.
		 */
		public MainSexangleAdapter(Context context,List<HashMap<String, String>> list,String isChoose){

			this.con = context;
			this.list = list;
			this.isChoose=isChoose;
			inflater = LayoutInflater.from(con);
		}


		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the option map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * No listener is kept; taps are handled by the OnClickListener set on each radio button in
		 * getView.
		 */
		@Override
		public void setOnItemClickListener(OnItemClickListener l) {
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// The holder keeps only the radio button, which is found again by id on each call
			// either way.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_ctegory_radiobutton,null);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
				// 获取item布局的一些数据
				String str = list.get(position).get("name");
				final RadioButton radio = (RadioButton) convertView.findViewById(R.id.radio);
				// 更改控件中的内容
				radio.setText(str);
				vh.tv = radio;
				vh.tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing the flag lets the rebuilt adapters check the newly chosen name,
						// e.g. tapping 火锅 with code 5 stores "火锅,5" and checks the first 火锅 button
						// that is bound.
						choiceMarked=false;
						category=radio.getText().toString()+","+list.get(position).get("code");
						adapter.notifyDataSetChanged(radio.getText().toString());
						
					}
				});
				// States are keyed by position within a single group's list. A position is shown
				// checked if its state was already true when getView runs, or if this call marks it.
				boolean res = false;
				if (states.get(String.valueOf(position)) == null
						|| states.get(String.valueOf(position)) == false) {
					// 第一次初始化
					res = false;
					states.put(String.valueOf(position), false);
					if(radio.getText().equals(isChoose)){
						// choiceMarked is an activity field shared by all groups' adapters. Only
						// the first button across all groups whose text equals isChoose gets its
						// state set to true.
						if(!choiceMarked){
							states.put(String.valueOf(position), true);
							choiceMarked=true;
							res = true;
						}
					}
				} else {
					// A position already marked true stays checked whatever isChoose now holds.
					res = true;
				}
				vh.tv.setChecked(res);
				return convertView;
		}

		/**
		 * Keys are positions as strings; a missing key reads as null and counts as unchecked.
		 */
		private HashMap<String, Boolean> states = new HashMap<String, Boolean>();

		public class ViewHolder {
			public RadioButton tv;
		}
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.title_right_text:
	    	// category is set only by a radio button tap, so the user must pick an option first.
	    	if(TextUtils.isEmpty(category)){
	    		ToastUtil.show(this,"请选择分类");
	    		return;
	    	}
	    	Intent intent=new Intent();
	    	// The caller gets the "name,code" string built in the radio button listener.
	    	intent.putExtra("category", category);
	    	this.setResult(RESULT_OK,intent);
	    	finish();
	    	break;
		case R.id.title_left_image:
			// Finishing without setResult leaves the caller with RESULT_CANCELED.
			finish();
			break;
		}
		
	}
	
}
