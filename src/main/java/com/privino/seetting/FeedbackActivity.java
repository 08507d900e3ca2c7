/*
 * Collects feedback text and a contact phone number and checks both locally. It then sends them
 * with the user id to CONST.USER_FEED_BACK through the shared mHttpAsyncTask. The reply comes back
 * through onPostExecute; only a successful reply for that action shows a success toast and closes
 * the screen, and every other reply is left to the base class.
 */
package com.privino.seetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.refresh.Utils;
import com.privino.utils.DimensionUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

public class FeedbackActivity extends BaseActivity{
	
	private EditText et_context,et_phone;
	private Button bt_commit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		View title_top_view = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, title_top_view);
		
		initializeViews();
	}
	
	
	private void initializeViews() {
		
		ImageView title_left_image = (ImageView)findViewById(R.id.title_left_image);
		TextView title_middle_text = (TextView)findViewById(R.id.title_middle_text);
		title_left_image.setOnClickListener(this);
		title_left_image.setImageResource(R.drawable.ic_arrow_back);
		title_left_image.setVisibility(View.VISIBLE);
		title_middle_text.setText("用户反馈");
		
		et_context = (EditText)findViewById(R.id.et_context);
		et_phone = (EditText)findViewById(R.id.et_phone);
		
		bt_commit = (Button)findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
	}


	/**
	 * @see com.privino.app.BaseActivity#onPostExecute(int, java.lang.String, java.lang.String, java.lang.Object)
	 */
	@Override
	public void onPostExecute(int statusCode, String action, String result, Object tag) {
		// The base class handles the reply first; this override only adds the success case for
		// feedback.
		super.onPostExecute(statusCode, action, result, tag);
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			// The action is matched with contains, so any action string that includes
			// CONST.USER_FEED_BACK takes this branch.
			if (action.contains(CONST.USER_FEED_BACK)) {
				ToastUtil.show(this, "提交成功");
				finish();
			}
		}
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
		case R.id.bt_commit:
			String context = et_context.getText().toString().trim();
			String mobile = et_phone.getText().toString().trim();
			// Trimmed content needs at least 10 characters. For example, "  hello  " trims to 5
			// characters and gets the minimum-length toast without a request being sent.
			if (!TextUtils.isEmpty(context) && context.length()>=10) {
				// The contact number is validated before anything is sent; a failure shows a toast
				// asking for a valid 11-digit number.
				if (Utils.isMobileNO(mobile)) {
					RequestParams params = new RequestParams();
			        params.put("userId", mUserInfo.getUserPid());
			        params.put("feedbackContent", context);
			        params.put("contact", mobile);
			        // The reply is handled in onPostExecute, which looks for CONST.USER_FEED_BACK
			        // in the action.
			        mHttpAsyncTask.getMethod(CONST.USER_FEED_BACK, this, params);
				}else {
					ToastUtil.show(this, "请输入正确的11位手机号码");
				}
			}else {
				ToastUtil.show(this, "反馈内容不少于10个字");
			}
			break;
		
		}
	}
}
