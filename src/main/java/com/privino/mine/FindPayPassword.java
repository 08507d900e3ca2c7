/*
 * Lets the user request an SMS code for recovering the pay password, then passes that code on to
 * SetPayPassword. Tapping the send checkbox requests a code for the stored mobile number. Only a
 * successful reply to that request starts a 90-second CountDowner, which disables the checkbox and
 * shows the seconds left. The verify button stays grey and ignores taps until the trimmed code has
 * at least six characters; tapping it then opens SetPayPassword with the code and closes this
 * screen.
 */
package com.privino.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.utils.DimensionUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

public class FindPayPassword extends BaseActivity{
	
	/**
	 * Starting value of the per-tick counter in CountDowner; the timer's own duration is a
	 * separate 90 * 1000 literal in onPostExecute, so the two must change together.
	 */
	private static final int COUNTDOWNTIME = 90;
	private EditText et_phone;
	private CheckBox cb_send_code;
	private EditText et_verifyCode;
	private Button btn_verify;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_find_pay_password);
		View v=findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, v);
		initializeViews();
	}

	private void initializeViews() {
		ImageView title_left_image=(ImageView) this.findViewById(R.id.title_left_image);
		title_left_image.setOnClickListener(this);
		title_left_image.setImageResource(R.drawable.ic_arrow_back);
		title_left_image.setVisibility(View.VISIBLE);
		TextView title_middle_text=(TextView) this.findViewById(R.id.title_middle_text);
		title_middle_text.setText("找回支付密码");
		et_phone=(EditText) this.findViewById(R.id.et_phone);
		// Only displays the number; the code request reads the mobile from mUserInfo, not from
		// this field.
		et_phone.setText(mUserInfo.getMobile());
		cb_send_code=(CheckBox) this.findViewById(R.id.cb_send_code);
		cb_send_code.setOnClickListener(this);
		et_verifyCode=(EditText) this.findViewById(R.id.et_verifyCode);
		btn_verify=(Button) this.findViewById(R.id.btn_verify);
		// Starts as the gate below leaves it for an empty code: grey, with no listener.
		btn_verify.setBackgroundResource(R.drawable.shape_rc_gray);
		et_verifyCode.addTextChangedListener(new TextWatcher() {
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
				// Trimmed length decides: "12345" stays grey with no listener, so taps do nothing;
				// "123456" turns red and routes taps to onClick.
				if (et_verifyCode.getText().toString().trim().length() < 6) {
					btn_verify
							.setBackgroundResource(R.drawable.shape_rc_gray);
					btn_verify.setOnClickListener(null);
				} else {
					btn_verify
							.setBackgroundResource(R.drawable.selector_red_button);
					btn_verify.setOnClickListener(FindPayPassword.this);
				}
			}
		});

	}
	
	@Override
	public void onPostExecute(int resultCode, String action, String result,
							  Object returnObject) {
		super.onPostExecute(resultCode, action, result, returnObject);
		// contains() matches the action string of the code request, so other successful requests
		// that arrive here do not start a countdown.
		if (HttpAsyncTask.CODE_SUCCESS == resultCode
				&& action.contains(CONST.MEM_REG_CODE)) {
					CountDowner countDowner = new CountDowner(90 * 1000, 1000);
					countDowner.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cb_send_code:
				RequestParams params = new RequestParams();
				params.put("mobile", mUserInfo.getMobile());
				params.put("type", "3");
				// 获取验证码
				mHttpAsyncTask.getMethod(CONST.MEM_REG_CODE,
						FindPayPassword.this, params);
				break;
			case R.id.btn_verify:
				Intent intent=new Intent(FindPayPassword.this, SetPayPassword.class);
				// SetPayPassword receives the typed code as smsCode together with type 2.
				intent.putExtra("type", 2);
				intent.putExtra("smsCode", et_verifyCode.getText().toString().trim());
				startActivity(intent);
				finish();
				break;
			case R.id.title_left_image:
				finish();
				break;
				
		}
	}
	
    /**
     * Disables the checkbox as soon as it is constructed, before start() runs, and re-enables it
     * only in onFinish.
     */
    public final class CountDowner extends CountDownTimer {
		private int mTime = COUNTDOWNTIME;
		
		public CountDowner(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			cb_send_code.setEnabled(false);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Pre-decrement: CountDownTimer fires its first tick right after start(), so the label
			// begins at "89s" rather than "90s".
			cb_send_code.setText(--mTime + "s");
		}
		@Override
		public void onFinish() {
			// Restores the original label and lets the user request a new code.
			cb_send_code.setText(getString(R.string.get));
			cb_send_code.setEnabled(true);
		}
    }



}
