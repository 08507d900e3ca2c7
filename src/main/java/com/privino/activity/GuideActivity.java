/*
 * Shows a three-page guide pager that cannot be left with the back key. Tapping the image on the
 * third page ends it. Without a "source" extra it records key_first_start as false and opens
 * MainActivity; with one it just closes. The pages are inflated once in the adapter's constructor
 * and added to or removed from the pager as it asks.
 */
package com.privino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.privino.app.BaseActivity;
import com.privino.utils.PrefsUtil;
import com.sd2w.privino.R;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
	private ViewPager mViewPager;

	@Override
	protected boolean isSupportSwipeBack() {
		// Returning false opts this screen out of swipe-back.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Translucent status and navigation bars let the guide pages draw under the system bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		initializeView();
	}

	private void initializeView() {
		mViewPager = (ViewPager) findViewById(R.id.id_guide_pager);
		mViewPager.setAdapter(new GuidePagerAdapter(this));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key leaves the image on the last page as the only way out.
		if (KeyEvent.KEYCODE_BACK == keyCode)
			return true;

		return super.onKeyDown(keyCode, event);
	}

	private class GuidePagerAdapter extends PagerAdapter implements View.OnClickListener {
		private ArrayList<View> mViewArray;

		/**
		 * All three pages are built up front, and only the third one gets the exit click listener.
		 */
		public GuidePagerAdapter(Context context) {
			mViewArray = new ArrayList<View>();
			LayoutInflater inflater = LayoutInflater.from(context);

			View view1 = inflater.inflate(R.layout.pager_item_1, null);
			View view2 = inflater.inflate(R.layout.pager_item_2, null);
			View view3 = inflater.inflate(R.layout.pager_item_3, null);
			ImageView startText = (ImageView) view3.findViewById(R.id.id_pager_item_text);
			startText.setOnClickListener(this);

			mViewArray.add(view1);
			mViewArray.add(view2);
			mViewArray.add(view3);
		}

		@Override
		public int getCount() {
			return mViewArray.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page View itself is the key returned by instantiateItem, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewArray.get(position));
			return mViewArray.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void onClick(View v) {
			// Extra
			Intent intent1 = getIntent();
			String source = intent1.getStringExtra("source");
			// No "source" extra means the guide was opened as the first-run screen rather than
			// being revisited.
			if (source == null) {
				// intent
				Context context = v.getContext();
				// Clearing key_first_start before leaving marks the first run as done.
				PrefsUtil.put(context, "key_first_start", false); // 不再第一次启动
				Intent intent = new Intent(context, MainActivity.class);
				context.startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	}
}
