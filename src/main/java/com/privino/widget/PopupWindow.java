/*
 * A half-screen popup that lists RegionBean values and reports the tapped bean to a listener.
 * getInstance keeps one static instance per Context. setWindowLayout inflates the layout, sizes
 * and styles the window, and wires a RegionAdapter to the ListView with id id_pop_list.
 * setRegionData then replaces the list contents, and onItemClick maps the tapped row back to its
 * bean.
 */
package com.privino.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.utils.DimensionUtil;
import com.sd2w.privino.R;

import java.util.List;

public class PopupWindow extends android.widget.PopupWindow implements AdapterView.OnItemClickListener {
	
	private Context mContext;
	private OnItemClickListener mListener;
	private RegionAdapter mAdapter;
	
	/**
	 * One window at a time, for the screen that last asked: a call with another Context makes a
	 * new window for it, so no closed screen's Context is kept and reused.
	 */
	private static PopupWindow mInstance;

	private PopupWindow(Context context) {
		this.mContext = context;
	}

	/**
	 * Must run before setRegionData, which uses the adapter created here. Calling it again
	 * inflates a fresh view and adapter, so data set earlier is dropped. The height is half the
	 * screen height; for example, 1920 px gives 960.
	 */
	public void setWindowLayout(int layoutId) {
		View parent = LayoutInflater.from(mContext).inflate(layoutId, null);
		int windowSize = DimensionUtil.getScreenHeight(mContext) / 2;
		//设置动画效果
		this.setAnimationStyle(android.R.style.Animation_Dialog);
		this.setContentView(parent);
		//设置大小
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(windowSize);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置外面可点击
		this.setOutsideTouchable(true);
		this.update();
		//背景透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		ListView listView = (ListView) parent.findViewById(R.id.id_pop_list);

		// 初始化Adapter，并为下拉列表设置Adapter
		mAdapter = new RegionAdapter(mContext);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mListener = onItemClickListener;
	}
	
	/**
	 * Replaces rather than appends: the adapter is cleared before the new items are added and the
	 * list is notified.
	 */
	public void setRegionData(List<RegionBean> items) {
		mAdapter.clearData();
		mAdapter.addAllDataAndNotify(items);
	}

	/**
	 * Looks up the bean at the tapped position and hands it to the listener; taps are ignored
	 * while no listener is set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
		if (mListener != null) {
			RegionBean item = mAdapter.getItem(position);
			mListener.onItemClick(item);
		}
	}
	
	public static PopupWindow getInstance(Context context) {
		// Builds a new window when none exists or the Context differs by identity. The lock plus
		// the second check keeps two threads from both building one. The replaced window is only
		// dropped from the field, not dismissed here.
		if (mInstance == null || mInstance.mContext != context) {
			synchronized (PopupWindow.class) {
				if (mInstance == null || mInstance.mContext != context) {
					mInstance = new PopupWindow(context);
				}
			}
		}
		return mInstance;
	}
	
	public interface OnItemClickListener{
		public void onItemClick(RegionBean item);
	}
	
	public static class RegionAdapter extends BaseBizAdapter<RegionBean> {
		
		public RegionAdapter(Context context) {
			super(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RegionBean item = getItem(position);
			ViewHolder viewHolder = null;
			// Only new rows are inflated and get a ViewHolder tag; recycled rows reuse the cached
			// TextView.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_single_text, null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.id_item_single_text);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(item.getValue());
			return convertView;
		}
		
	}
	
	public static class ViewHolder {
		public TextView textView;
	}
	
	public static class RegionBean {
		private String key;
		private String value;
		
		public RegionBean(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

}
