/*
 * Lets a signed-in user change the password and then forces a fresh login. Two text watchers keep
 * the commit button gray and without a click listener until both fields hold at least 8 characters
 * after trimming. A commit click then checks that each field has at least one letter and one
 * digit, and posts the update. onPostExecute chains the replies: a successful update sends a
 * logout request, and the logout reply clears the stored user and returns to MainActivity.
 */
package com.privino.seetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privino.activity.MainActivity;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.utils.DimensionUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.PasswordTextWatcher;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.regex.Pattern;

public class UpPassActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * First field, validated and sent as the old password.
	 */
	private EditText register_password;
	/**
	 * Second field, validated and sent as the new password.
	 */
	private EditText register_password1;
	/**
	 * Commit gets no click listener in initializeViews, so taps do nothing until a watcher finds
	 * both fields long enough.
	 */
	private Button commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_up_pass);
		View top_view = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, top_view);
		initializeViews();
	}

	private void initializeViews() {
		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		TextView title = (TextView) findViewById(R.id.title_middle_text);
		title.setText("设置新密码");
		leftImage.setOnClickListener(this);
		leftImage.setImageResource(R.drawable.ic_arrow_back);
		leftImage.setVisibility(View.VISIBLE);
		commit=(Button) findViewById(R.id.commit);

		register_password = (EditText) findViewById(R.id.register_password);
		register_password1 = (EditText) findViewById(R.id.register_password1);

		register_password.addTextChangedListener(new PasswordTextWatcher(
				register_password) {


			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				// Each watcher checks both fields because typing in either one can change whether
				// the pair qualifies. Lengths are counted after trim, so "  abc1234 " counts as 7
				// and keeps the button gray.
				if (register_password.getText().toString().trim().length() < 8) {
					commit.setBackgroundResource(R.drawable.shape_rc_gray);
					commit.setOnClickListener(null);
				} else if (register_password1.getText().toString().trim()
						.length() < 8) {
					commit.setBackgroundResource(R.drawable.shape_rc_gray);
					commit.setOnClickListener(null);
				} else {
					commit.setBackgroundResource(R.drawable.selector_red_button);
					commit.setOnClickListener(UpPassActivity.this);
				}
			}
		});
		
		// Mirrors the first watcher with the checks swapped, so the button ends in the same state
		// whichever field was edited last.
		register_password1.addTextChangedListener(new PasswordTextWatcher(
				register_password1) {


			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				if (register_password1.getText().toString().trim()
						.length() < 8) {
					commit.setBackgroundResource(R.drawable.shape_rc_gray);
					commit.setOnClickListener(null);
				} else if (register_password.getText().toString().trim().length() < 8) {
					commit.setBackgroundResource(R.drawable.shape_rc_gray);
					commit.setOnClickListener(null);
				} else {
					commit.setBackgroundResource(R.drawable.selector_red_button);
					commit.setOnClickListener(UpPassActivity.this);
				}
			}
		});
	}

	@Override
	public void onPostExecute(int statusCode, String action, String result,
			Object object) {
		// Only status 200 is handled. A password update that succeeds triggers the logout request,
		// and local state is cleared only after that logout returns.
		if(HttpAsyncTask.CODE_SUCCESS == statusCode){
			if (action.contains(CONST.MEM_UPDATE_PASS)) {
				RequestParams params=new RequestParams();
				params.put("userId", mUserInfo.getUserPid());
				params.put("clientId", mUserInfo.getDeviceId());
				// The logout request goes out as a GET with the user pid and device id, and its
				// reply comes back to this same method.
				mHttpAsyncTask.getMethod(CONST.MEM_EXIT, this, params);
			}else if(action.contains(CONST.MEM_EXIT)){
				ToastUtil.show(this, "密码修改成功，请重新登录");
				// Stored user data is cleared and the login state set to false before MainActivity
				// starts, so the next screen sees a logged-out user.
				mUserInfo.clearUserInfo();
				Intent intent=new Intent(this,MainActivity.class);
				// When MainActivity is already in the task, CLEAR_TOP removes the activities above
				// it, including this one, so back navigation does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mUserInfo.setLoginState(false);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
			case R.id.commit:
				// Checks run in a fixed order and stop at the first failure, each with its own
				// toast. The letter test is case-insensitive, so "abcd1234" and "ABCD1234" both
				// pass, while "12345678" fails here and "abcdefgh" fails at the digit test.
				boolean oldHasLetter = Pattern.compile("(?i)[a-z]")
						.matcher(register_password.getText().toString()).find();
				if (!oldHasLetter) {
					Toast.makeText(UpPassActivity.this, "原密码不能为纯数字", Toast.LENGTH_SHORT).show();
					break;
				}
				boolean oldHasDigit = Pattern.compile("(?i)[0-9]")
						.matcher(register_password.getText().toString()).find();
				if (!oldHasDigit) {
					Toast.makeText(UpPassActivity.this, "原密码不能为纯字母", Toast.LENGTH_SHORT).show();
					break;
				}
				boolean newHasLetter = Pattern.compile("(?i)[a-z]")
						.matcher(register_password1.getText().toString()).find();
				if (!newHasLetter) {
					Toast.makeText(UpPassActivity.this, "新密码不能为纯数字", Toast.LENGTH_SHORT).show();
					break;
				}
				boolean newHasDigit = Pattern.compile("(?i)[0-9]")
						.matcher(register_password1.getText().toString()).find();
				if (!newHasDigit) {
					Toast.makeText(UpPassActivity.this, "新密码不能为纯字母", Toast.LENGTH_SHORT).show();
					break;
				}
				
				
				// The regex checks read the raw text, but the values sent are trimmed, matching
				// the trimmed lengths the watchers counted.
				RequestParams params=new RequestParams();
				params.put("userId", mUserInfo.getUserPid());
				params.put("oldPassword",register_password.getText().toString().trim());
				params.put("password",register_password1.getText().toString().trim());
				mHttpAsyncTask.postMethod(CONST.MEM_UPDATE_PASS, this, params);
				break;
		}
	}
}
