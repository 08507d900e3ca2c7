/*
 * Shows the about screen: a title bar with a back arrow, the app's version name read from the
 * package manager, and two entries. One entry opens GuideActivity again and the other opens this
 * package's page in an app store. The activity is the click listener for all three views, and
 * onClick dispatches on the view id.
 */
package com.privino.seetting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.activity.GuideActivity;
import com.privino.app.BaseActivity;
import com.privino.utils.DimensionUtil;
import com.privino.utils.ToastUtil;
import com.sd2w.privino.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity{
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		View title_top_view = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, title_top_view);
		
		ImageView title_left_image = (ImageView)findViewById(R.id.title_left_image);
		TextView title_middle_text = (TextView)findViewById(R.id.title_middle_text);
		title_middle_text.setText("关于我们");
		title_left_image.setOnClickListener(this);
		title_left_image.setImageResource(R.drawable.ic_arrow_back);
		title_left_image.setVisibility(View.VISIBLE);
		
		findViewById(R.id.welcome_page_tv).setOnClickListener(this);
		findViewById(R.id.go_pingfen_tv).setOnClickListener(this);
		TextView version_tv = (TextView)findViewById(R.id.version_tv);
		// If the package lookup throws, the stack trace is printed and version_tv keeps whatever
		// text the layout gave it.
		try {
			// For example, versionName 1.2.0 is shown as 爱玩：v1.2.0.
			String version = "爱玩："+"v"+getVersionName();
			version_tv.setText(version);
		} catch (Exception e) {
	    	e.printStackTrace();
        }
	}
	
	/**
	 * 获取当前的版本号
	 * @return
	 * @throws Exception
	 */
	private String getVersionName() throws Exception{
        PackageManager packageManager = getPackageManager();
        // Flags 0 asks for the basic PackageInfo; a failed lookup throws NameNotFoundException,
        // which the throws clause hands to the caller.
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.welcome_page_tv:
			Intent intent = new Intent(this,GuideActivity.class);
			intent.putExtra("source", "about");
			startActivity(intent);
			break;
		case R.id.go_pingfen_tv:
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(this, "未安装应用市场");
			}
			break;
		}
	}
}
