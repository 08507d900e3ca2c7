/*
 * Builds a dialog anchored to the bottom of the screen whose grid lists each platform ShareSDK
 * returns; tapping a cell closes the dialog and hands that platform to the theme's share().
 * Subclasses supply the adapter, and with it the column count, and may request an orientation.
 * show() applies that orientation to the activity and restores the earlier one when the dialog is
 * dismissed.
 */
package com.privino.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * The grid of platforms at the bottom of the screen. The screen keeps the orientation the page
 * asks for while the page shows.
 */
public abstract class PlatformPage {

	private final OnekeyShareThemeImpl impl;
	private Context context;
	private Dialog dialog;
	/**
	 * Unspecified unless a subclass calls a request method before show(), in which case the
	 * activity is held in that orientation while the page shows.
	 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	public void show(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.SharePanel);
		// onCreate runs before dialog.show(), so content, grid and click handlers are in place
		// when the dialog first appears.
		onCreate();
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			// The earlier setting is saved so the dismiss listener can restore it; a context that
			// is not an Activity has its orientation left alone.
			final int previous = activity.getRequestedOrientation();
			activity.setRequestedOrientation(orientation);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					activity.setRequestedOrientation(previous);
				}
			});
		}
		dialog.show();
	}

	public void onCreate() {
		dialog.setContentView(R.layout.share_platform_page);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The platforms are copied into a new list that the adapter holds.
		PlatformPageAdapter adapter = newAdapter(new ArrayList<Object>(Arrays.asList(ShareSDK.getPlatformList())));
		GridView grid = (GridView) dialog.findViewById(R.id.share_grid);
		grid.setNumColumns(adapter.getColumns());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing before sharing also fires the dismiss listener, which restores the
				// orientation.
				dialog.dismiss();
				impl.share((Platform) parent.getItemAtPosition(position));
			}
		});
		dialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	protected void requestPortraitOrientation() {
		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	protected void requestLandscapeOrientation() {
		orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	Context getContext() {
		return context;
	}

	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> items);
}
