/*
 * Feeds the platform list to the page's grid, one centred text cell per platform showing its name.
 * It also holds a column count that PlatformPage reads with getColumns() to size the grid.
 */
package com.privino.share;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/** The cells of the platform grid, one per platform, in as many columns as the page's width takes. */
public class PlatformPageAdapter extends BaseAdapter {

	private final PlatformPage page;
	private final ArrayList<Object> items;
	/**
	 * Set by the subclasses: 4 in PlatformPageAdapterPort, 6 in PlatformPageAdapterLand.
	 */
	private final int columns;

	public PlatformPageAdapter(PlatformPage page, ArrayList<Object> items, int columns) {
		this.page = page;
		this.items = items;
		this.columns = columns;
	}

	int getColumns() {
		return columns;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled cell when the grid passes one; only new cells get centring and 32 px
		// vertical padding, which recycled cells already have.
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(page.getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 32, 0, 32);
		}
		cell.setText(((Platform) items.get(position)).getName());
		return cell;
	}
}
