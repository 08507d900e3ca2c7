/*
 * Runs a three-step server flow that is chained through onPostExecute. First it requests an SMS
 * code for the stored mobile number. Next it posts that code with the entered password to
 * CONST.MEM_FETCH_PASSWORD. Last it calls CONST.MEM_EXIT and clears the local login. onCreate
 * fires the first request itself, and a successful code reply starts a 90-second CountDowner that
 * keeps the send button disabled. Two text watchers keep the finish button gray and without a
 * listener until the code has at least 6 characters and the password at least 8.
 */
package com.privino.seetting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacePhoneNumber extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Seconds shown by the countdown; this agrees with the 90000 ms that onPostExecute passes to
	 * CountDowner.
	 */
	private static final int COUNTDOWNTIME = 90;
	
	private EditText verifyCodeText;//验证码
	private EditText passwordText;//密码
	/**
	 * Taken from the "phone" extra and used only for the on-screen hint; every request sends
	 * mUserInfo.getMobile() instead.
	 */
	private String telephoneText;//手机号码
	private CheckBox password_visible;//密码的显示和隐藏
	private Button register_commit;//完成
	private CheckBox sendVerifyCode;//发送验证码
	
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		
		View title_top_view = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, title_top_view);
		
		Intent i = getIntent();
		// getStringExtra gives null when the extra is absent, and string concatenation then puts
		// "null" in the hint.
		telephoneText = i.getStringExtra("phone");
		// Must run before the onClick(sendVerifyCode) call, because it assigns sendVerifyCode;
		// with a null view, onClick would throw on getId().
		initializeViews();
		// Sends the code at once; its reply starts the countdown.
		onClick(sendVerifyCode);
	}
	
	
	private void initializeViews() {
		TextView title_middle_text = (TextView)findViewById(R.id.title_middle_text);
		title_middle_text.setText("变更手机号");
		ImageView title_left_image = (ImageView)findViewById(R.id.title_left_image);
		title_left_image.setOnClickListener(this);
		title_left_image.setImageResource(R.drawable.ic_arrow_back);
		title_left_image.setVisibility(View.VISIBLE);
		
		TextView tv_phone = (TextView)findViewById(R.id.tv_phone);
		String text = "短信验证码已发送到"+telephoneText;
		tv_phone.setText(text);
		
		sendVerifyCode = (CheckBox)findViewById(R.id.register_send_code);
		sendVerifyCode.setOnClickListener(this);
		register_commit = (Button)findViewById(R.id.register_commit);
		// No click listener is set here; the watchers below attach one only once both fields are
		// long enough.
		register_commit.setText("完成");
		
		verifyCodeText = (EditText)findViewById(R.id.register_verify_code);
		passwordText = (EditText)findViewById(R.id.register_password);
		passwordText.setHint("请输入原密码");
		
		verifyCodeText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A code under 6 characters grays out the button and removes its listener. At 6 or
				// more, the button is enabled only if the password has 8 or more; otherwise it is
				// left as it is. For example, code "123456" with the 7-character password
				// "abc1234" keeps the button gray, as the password watcher already made it.
				if (verifyCodeText.getText().toString().trim().length()<6) {
					register_commit.setBackgroundResource(R.drawable.shape_rc_gray);
					register_commit.setOnClickListener(null);
				}else if (passwordText.getText().toString().trim().length()>=8) {
					register_commit.setBackgroundResource(R.drawable.selector_red_button);
					register_commit.setOnClickListener(ReplacePhoneNumber.this);
				}
			}
		});
		// Applies the same rule as the code watcher with the fields swapped; PasswordTextWatcher's
		// own onTextChanged still runs first through super.
		passwordText.addTextChangedListener(new PasswordTextWatcher(passwordText) {
			
			/**
			 * @see com.privino.widget.PasswordTextWatcher#afterTextChanged(android.text.Editable)
			 */
			
			/**
			 * @see com.privino.widget.PasswordTextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
			 */
			
			/**
			 * @see com.privino.widget.PasswordTextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				if (passwordText.getText().toString().trim().length()<8) {
					register_commit.setBackgroundResource(R.drawable.shape_rc_gray);
					register_commit.setOnClickListener(null);
				}else if (verifyCodeText.getText().toString().trim().length()>=6) {
					register_commit.setBackgroundResource(R.drawable.selector_red_button);
					register_commit.setOnClickListener(ReplacePhoneNumber.this);
				}
			}
		});
		
		password_visible = (CheckBox)findViewById(R.id.password_visible);
		password_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked hides the password with gray text, and unchecked shows it with blue
				// text; the label names the action the next tap will take.
				if (isChecked) {
					passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					password_visible.setText("显示");
					passwordText.setTextColor(Color.parseColor("#cccccc"));
					// Keeps the cursor at the end of the text after the input type changes.
					passwordText.setSelection(passwordText.getText().length());
				}else{
					passwordText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					password_visible.setText("隐藏");
					passwordText.setTextColor(Color.parseColor("#0099ff"));
					passwordText.setSelection(passwordText.getText().length());
				}
			}
		});
		
	}
	
	
	/**
	 * 处理服务器返回来的数据
	 * @see com.privino.app.BaseActivity#onPostExecute(int, java.lang.String, java.lang.String, java.lang.Object)
	 */
	@Override
	public void onPostExecute(int statusCode, String action, String result,Object tag) {
		// Only successful replies are acted on, and each step's reply starts the next step.
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			if (action.contains(CONST.MEM_REG_CODE)) {
				//开始计时
				CountDowner downer = new CountDowner(90000, 1000);
				downer.start();
			}else if (action.contains(CONST.MEM_FETCH_PASSWORD)) {
				// The code and password were accepted; the server session is now ended with the
				// user id and the stored device id, and that reply arrives in the MEM_EXIT branch.
				RequestParams params = new RequestParams();
		        params.put("userId", mUserInfo.getUserPid());
		        params.put("clientId", mUserInfo.getDeviceId());
		        mHttpAsyncTask.getMethod(CONST.MEM_EXIT, this, params);
			}else if(action.contains(CONST.MEM_EXIT)){
				ToastUtil.show(this, "密码重置成功，请重新登录");
				mUserInfo.clearUserInfo();
				Intent intent=new Intent(this, MainActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            mUserInfo.setLoginState(false);
	            startActivity(intent);
			}
		}
	}
	
	
	@Override
	public void onClick(View view) {
		// A new params object is made for each click and is filled only by the branch that sends a
		// request.
		RequestParams params = new RequestParams();
        switch (view.getId()) {
        case R.id.title_left_image:
        	finish();
			break;
		case R.id.register_send_code:
	        params.put("mobile", mUserInfo.getMobile());
	        params.put("type", "2");
	        mHttpAsyncTask.getMethod(CONST.MEM_REG_CODE, this, params);
			break;
		case R.id.register_commit:
			String regis_password=passwordText.getText().toString().trim();
	        // Each find() looks for at least one match anywhere in the password. For example,
	        // "12345678" has no letter and gets the pure-digits toast, "abcdefgh" has no digit and
	        // gets the pure-letters toast, and "abc12345" is sent.
	        Pattern pattern1 = Pattern.compile("(?i)[a-z]");
	        Pattern pattern2 = Pattern.compile("(?i)[0-9]");
	        Matcher matcher = pattern1.matcher(regis_password);
	        Matcher matcher1 = pattern2.matcher(regis_password);
	        if (!matcher.find()) {
	            Toast.makeText(ReplacePhoneNumber.this,"密码不能为纯数字",Toast.LENGTH_SHORT).show();
	        }else if (!matcher1.find()) {
	            Toast.makeText(ReplacePhoneNumber.this,"密码不能为纯字母",Toast.LENGTH_SHORT).show();
	        }else {
	        	params.put("mobile", mUserInfo.getMobile());
	            // Sends the trimmed password, which is the same value the checks above tested.
	            params.put("password", passwordText.getText().toString().trim());
	            params.put("messageCode", verifyCodeText.getText().toString().trim());
	            mHttpAsyncTask.postMethod(CONST.MEM_FETCH_PASSWORD, this, params);
	        }
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证码倒计时
	 *
	 */
	public final class CountDowner extends CountDownTimer {
		
		/**
		 * Starts at 90 and is decremented before it is shown, so the first tick already displays
		 * 89s.
		 */
		private int mTime = COUNTDOWNTIME;

		public CountDowner(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Disabling happens at construction, so the button is off even before start() is
			// called.
			sendVerifyCode.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// When the time runs out, the label is restored and sending is allowed again.
			sendVerifyCode.setText("获取");
			sendVerifyCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendVerifyCode.setText(--mTime + "s");
		}
	}
}
