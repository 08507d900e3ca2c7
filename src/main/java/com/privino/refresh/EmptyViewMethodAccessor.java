package com.privino.refresh;

import android.view.View;

/**
 * Implemented by views whose empty view must go through the refresh container, as described below.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls PullToRefreshBase.setEmptyView() or AdapterView.setEmptyView()
	 * 
	 * @param newEmptyView - The new Empty View
	 */
	public void setEmptyView(View newEmptyView);

	/**
	 * Should call PullToRefreshBase.setEmptyViewInternal() so that the Adapter
	 * Views can handle Empty Views correctly.
	 * 
	 * @param newEmptyView - The new Empty View
	 */
	public void setEmptyViewInternal(View newEmptyView);
}
