/*
 * Shows the settings menu: rows open other screens with plain intents, and the version name from
 * the package manager is displayed. The exit button sends the user id and the telephony device id
 * to CONST.MEM_EXIT. When onPostExecute sees a successful reply for that action, it marks the user
 * logged out, returns to MainActivity and closes this screen.
 */
package com.privino.seetting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.activity.MainActivity;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.mine.PersonalEditor;
import com.privino.utils.DimensionUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity{
	
	private TextView version_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		View title_top_view = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, title_top_view);
		
		initializeViews();
	}
	
	private void initializeViews() {
		
		ImageView title_left_image = (ImageView)findViewById(R.id.title_left_image);
		TextView title_middle_text = (TextView)findViewById(R.id.title_middle_text);
		title_middle_text.setText("设置");
		title_left_image.setOnClickListener(this);
		title_left_image.setImageResource(R.drawable.ic_arrow_back);
		title_left_image.setVisibility(View.VISIBLE);
		
		findViewById(R.id.personal_del_layout).setOnClickListener(this);
		findViewById(R.id.safety_tv).setOnClickListener(this);
		findViewById(R.id.invite_tv).setOnClickListener(this);
		findViewById(R.id.feedback_tv).setOnClickListener(this);
		findViewById(R.id.about_tv).setOnClickListener(this);
		findViewById(R.id.update_layout).setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
		version_tv = (TextView)findViewById(R.id.version_tv);
		// A failed lookup only prints the stack trace and leaves version_tv as laid out; for
		// example, versionName 2.1 is shown as v2.1.
		try {
			String version = "v"+getVersionName();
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
        // Flags 0 is enough, because only versionName is read.
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }
	
	@Override
	public void onPostExecute(int statusCode, String action, String result,Object tag) {
		// The base class sees every reply first, and this override only handles a successful
		// logout.
		super.onPostExecute(statusCode, action, result,tag);
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			if (action.contains(CONST.MEM_EXIT)) {
            	Intent intent=new Intent(this, MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity and closes everything above it;
                // finish() also closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Only the login flag is reset here; unlike the number-change flow, clearUserInfo
                // is not called.
                mUserInfo.setLoginState(false);
                startActivity(intent);
                finish();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.personal_del_layout:
			startActivity(new Intent(this, PersonalEditor.class));
			break;
		case R.id.safety_tv:
			startActivity(new Intent(this, SafetyActivity.class));
			break;
		case R.id.invite_tv:
			startActivity(new Intent(this, TwoCodeActivity.class));
			break;
		case R.id.feedback_tv:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.about_tv:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.btn_exit:
			RequestParams params = new RequestParams();
	        params.put("userId", mUserInfo.getUserPid());
	      //获取设备唯一标识
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String clientId = tm.getDeviceId();
	        params.put("clientId", clientId);
	        // The reply is handled in onPostExecute under CONST.MEM_EXIT.
	        mHttpAsyncTask.getMethod(CONST.MEM_EXIT, this, params);
			break;
		}
	}
	
}
