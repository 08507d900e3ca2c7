/*
 * Second registration step. It reads the phone number and user type from the intent and starts the
 * resend countdown at once. The user then enters the SMS code and a password. The submit button is
 * wired only while the code has at least 6 characters and the password at least 8. Submitting
 * checks that the password mixes letters and digits, then posts mobile, password, code and user
 * type. onPostExecute routes by action: a registration reply opens LoginActivity, clearing the
 * activities above it, and a code reply starts a new countdown.
 */
package com.privino.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.BasePojo;
import com.privino.utils.DimensionUtil;
import com.privino.widget.PasswordTextWatcher;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RegistActivity";
	// 再次发送短信验证码倒计时长（单位：秒）
	private static final int COUNTDOWNTIME = 90;
	private EditText passwordText;
	private CheckBox sendVerifyCode;
	private CheckBox password_visible;
	private EditText verifyCodeText;
	private Button register_commit;
	/**
	 * Taken from the "phone" extra, then used for the on-screen notice and for both the resend and
	 * register requests.
	 */
	private String telephoneText;
	private String password;
	/**
	 * Taken from the "registType" extra and sent unchanged as userType. initializeViews calls
	 * equals on it, so the extra must be present.
	 */
	private String registType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		
		View statusbar = this.findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, statusbar);
		
		telephoneText = this.getIntent().getStringExtra("phone");
		registType = this.getIntent().getStringExtra("registType");
		initializeViews();
		// 发送验证码后，启动一个倒计时
		CountDowner cd = new CountDowner(COUNTDOWNTIME * 1000, 1000);
		cd.start();
	}

	/**
	 * 初始化视图
	 */
	private void initializeViews() {
		TextView middleText = (TextView) findViewById(R.id.title_middle_text);
		// "0" selects the personal title; any other value selects the shop title.
		if (registType.equals("0")) {
			middleText.setText("个人注册");
		}else {
			middleText.setText("店铺注册");
		}
		
		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		leftImage.setOnClickListener(this);
		leftImage.setImageResource(R.drawable.ic_arrow_back);
		leftImage.setVisibility(View.VISIBLE);
		
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText("短信验证码已发送到" + telephoneText);
		
		// A CheckBox used as a button: its clicks reach onClick, and the countdown changes its
		// text and enabled state.
		sendVerifyCode = (CheckBox) findViewById(R.id.register_send_code);
		sendVerifyCode.setOnClickListener(this);
		register_commit = (Button) findViewById(R.id.register_commit);
		verifyCodeText = (EditText) findViewById(R.id.register_verify_code);
		passwordText = (EditText) findViewById(R.id.register_password);
		//验证码栏输入实时验证
		verifyCodeText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String vCode = verifyCodeText.getText().toString().trim();
				// A code shorter than 6 characters always greys the submit button and removes its
				// listener, whatever the password holds.
				if (vCode.length() < 6) {
					register_commit.setBackgroundResource(R.drawable.shape_rc_gray);
					register_commit.setOnClickListener(null);
					return;
				}
				String pwd = passwordText.getText().toString().trim();
				// A full code with a short password leaves the button as the password watcher last
				// set it.
				if (pwd.length() < 8) {
					return;
				}
				register_commit.setBackgroundResource(R.drawable.selector_red_button);
				register_commit.setOnClickListener(RegistActivity.this);
			}
		});
		
		//密码栏输入实时验证
		passwordText.addTextChangedListener(new PasswordTextWatcher(passwordText) {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				String pwd = passwordText.getText().toString().trim();
				// The password side of the same two-field rule: under 8 trimmed characters always
				// disables submit, and 8 or more enables it only if the code already has 6.
				if (pwd.length() < 8) {
					register_commit.setBackgroundResource(R.drawable.shape_rc_gray);
					register_commit.setOnClickListener(null);
					return;
				}
				String vCode = verifyCodeText.getText().toString().trim();
				if (vCode.length() < 6) {
					return;
				}
				register_commit.setBackgroundResource(R.drawable.selector_red_button);
				register_commit.setOnClickListener(RegistActivity.this);
			}
			

		});
		password_visible = (CheckBox) findViewById(R.id.password_visible);
		//密码可见
		password_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					passwordText.setInputType(InputType.TYPE_CLASS_TEXT|
												InputType.TYPE_TEXT_VARIATION_PASSWORD);
					password_visible.setText("显示");
					passwordText.setTextColor(Color.parseColor("#cccccc"));
					passwordText.setSelection(passwordText.getText().length());
				}else {
					passwordText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					password_visible.setText("隐藏");
					passwordText.setTextColor(Color.parseColor("#f11b25"));
					passwordText.setSelection(passwordText.getText().length());
				}
				 
			}
		});
	}

	/**
	 * 处理网络请求返回数据
	 *
	 * @param statusCode
	 * @param action
	 * @param result
	 * @param object
	 */
	@Override
	public void onPostExecute(int statusCode, String action, String result, Object object) {
		// Only successful replies are handled; failures leave the screen as it is.
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			if (action.contains(CONST.MEM_REGISTER)) {
				BasePojo response = this.mApplication.getObject(result, BasePojo.class);
				// The reply's result code and message are only logged. Any success status for the
				// register action leads to the login screen.
				Log.e(TAG, response.getResultCode() + response.getResultMsg());
				//跳转登录
				Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
				// With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
				// activities above it, including this one, are finished.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (action.contains(CONST.MEM_REG_CODE)) {
				// 发送验证码后，启动一个倒计时
				CountDowner cd = new CountDowner(COUNTDOWNTIME * 1000, 1000);
				cd.start();
			}

		}
	}

	/**
	 * 点击事件
	 *
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_left_image:
				finish();
				break;
			case R.id.register_send_code:   // 发送验证码
				RequestParams codeParams = new RequestParams();
				codeParams.put("mobile", telephoneText);
				// Type "1" is the same value RegistTypeActivity sends when requesting a code for
				// registration.
				codeParams.put("type", "1");
				mHttpAsyncTask.getMethod(CONST.MEM_REG_CODE, this, codeParams);
				break;
			case R.id.register_commit:
				// Same rules as login: at least one letter and at least one digit. Length is
				// already guaranteed because the listener is attached only at 8 or more
				// characters.
				password = passwordText.getText().toString().trim();
				Pattern p = Pattern.compile("(?i)[a-z]");
				Matcher matcher = p.matcher(password);
				if (!matcher.find()) {
					Toast.makeText(this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
					return;
				}
				p = Pattern.compile("(?i)[0-9]");
				matcher = p.matcher(password);
				if (!matcher.find()) {
					Toast.makeText(this, "密码不能为纯字母", Toast.LENGTH_SHORT).show();
					return;
				}
				
				RequestParams params = new RequestParams();
				params.put("mobile", telephoneText);
				params.put("password", password);
				// The code is trimmed like the other fields; the watcher has already ensured it
				// has at least 6 characters.
				params.put("messageCode", verifyCodeText.getText().toString().trim());
				params.put("userType", registType);   //用户类型
				mHttpAsyncTask.postMethod(CONST.MEM_REGISTER, this, params);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
		        INPUT_METHOD_SERVICE);
		// Hides the keyboard with HIDE_NOT_ALWAYS as the activity is destroyed.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 发送验证码后，启动一个倒计时，用于显示不能重复发送验证码的剩余时间
	 *
	 */
	public final class CountDowner extends CountDownTimer {
		// 倒计时剩余秒数
		private int mTime = COUNTDOWNTIME;

		/**
		 * Disabling happens at construction, not at start(), so the control is locked even before
		 * the first tick.
		 */
		public CountDowner(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 控件不可点击
			sendVerifyCode.setEnabled(false);
		}

		/**
		 * mTime is pre-decremented from 90, so the first tick shows "89s". The shown count follows
		 * the number of ticks rather than millisUntilFinished.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// 更新控件显示文字
			sendVerifyCode.setText(--mTime + "s");
		}

		/**
		 * Restores the label and re-enables the control so another code can be requested.
		 */
		@Override
		public void onFinish() {
			// 控件可点击，按钮文字恢复
			sendVerifyCode.setText(getString(R.string.get));
			sendVerifyCode.setEnabled(true);
		}
	}
}
