/*
 * Keeps list items in an in-memory list that getCount and getItem read from. Each public mutator
 * changes that list and then calls notifyDataSetChanged so the attached list view redraws.
 * Subclasses supply getView.
 */
package com.privino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务的基类，省去listviewadapter一些繁琐操作
 */
public abstract class BaseBizAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	
	protected List<T> mData;
	
	protected Context mContext;
	
	public BaseBizAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mData = new ArrayList<T>();
		mContext = context;
	}
	
	public void clearData(){
		mData.clear();
		this.notifyDataSetChanged();
	}
	
	public void addDataAndNotify(T data){
		mData.add(data);
		this.notifyDataSetChanged();
	}
	
	public void addDataAndNotify(int index,T data){
		mData.add(index,data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Positions outside the list, including negative ones, are ignored without error, so
	 * removeDataAndNotify still sends a notification.
	 */
	private void removeData(int position){
		int length=mData.size();
		if(position > -1 && position < length){
			mData.remove(position);
		}
	}
	
	public void removeDataAndNotify(int position){
		removeData(position);
		this.notifyDataSetChanged();
	}
	
	private void addAllData(List<T> data){
		if(!isEmpty(data)){
			mData.addAll(data);
		}
	}
	
	/**
	 * Stores the caller's list object itself, so later add or remove calls on this adapter change
	 * that same list.
	 */
	public void refreshNotify(List<T> data){
		mData = data;
		this.notifyDataSetChanged();
	}
	
	public void addAllDataAndNotify(List<T> data){
		addAllData(data);
		this.notifyDataSetChanged();
	}
	
	public List<T> getData(){
		return mData;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever rows are inserted or removed ahead of
		// a row.
		return position;
	}
	
	private boolean isEmpty(List<?> data){
		return data == null || data.size() == 0;
	}

}
