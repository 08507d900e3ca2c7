/*
 * First step shared by registration and password recovery, selected by the "entrance" extra.
 * "forget" hides the user-type radio group, changes the title and pre-checks the agreement box.
 * The request-code button is wired only while the phone passes Utils.isMobileNO and the agreement
 * box is checked. A tap sends a GET with the mobile number and type "2" for recovery or "1"
 * otherwise. A successful code reply opens RegistActivity with the phone and user type, or
 * FetchPasswordActivity with the phone for recovery.
 */
package com.privino.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.BasePojo;
import com.privino.refresh.Utils;
import com.privino.utils.DimensionUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

/**
 * app注册，找回密码第一步
 */
public class RegistTypeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set only when the code is requested and read in onPostExecute, so the next screen gets the
	 * number that was sent rather than the field's current text.
	 */
	private String phone;
	private EditText et_phone;
	private CheckBox agree_checkbox;
	private RadioButton rb_gr,rb_qy;
	private Button get_validate_code;
	/**
	 * Compared with "forget" throughout, so the extra must be present; LoginActivity supplies
	 * "regist" or "forget".
	 */
	private String entrance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_type);
		
		View statusbar = this.findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, statusbar);
		
		entrance = this.getIntent().getStringExtra("entrance");

		initializeViews();
	}

	/**
	 * 初始化视图
	 */
	private void initializeViews() {
		TextView title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText(getString(R.string.login_register));

		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		leftImage.setOnClickListener(this);
		leftImage.setImageResource(R.drawable.ic_arrow_back);
		leftImage.setVisibility(View.VISIBLE);
		
		rb_gr = (RadioButton) findViewById(R.id.rb_gr);
		rb_qy = (RadioButton) findViewById(R.id.rb_gr);
		
		// The personal option starts checked, so without a change the next screen receives
		// registType "0".
		rb_gr.setChecked(true);

		TextView tv_service_clause = (TextView) findViewById(R.id.tv_service_clause);
		tv_service_clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_service_clause.setOnClickListener(this);

		get_validate_code = (Button) findViewById(R.id.get_validate_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// agree_checkbox is assigned further down; the watcher only fires on later edits, after
		// initializeViews has finished.
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String num = et_phone.getText().toString().trim();
				boolean numVerify = Utils.isMobileNO(num);
				if (!numVerify) {
					get_validate_code.setBackgroundResource(R.drawable.shape_rc_gray);
					get_validate_code.setOnClickListener(null);
					return;
				}
				if (entrance.equals("forget")) {
					// 如果是找回密码，不需要同意服务协议
				}
				// No else branch: a valid number with the box unchecked leaves the button grey, as
				// the checkbox listener set it.
				if (agree_checkbox.isChecked()) {	// 进去服务协议是否已同意
					get_validate_code.setBackgroundResource(R.drawable.selector_red_button);
					get_validate_code.setOnClickListener(RegistTypeActivity.this);
				}
			}
		});

		agree_checkbox = (CheckBox) findViewById(R.id.agree_checkbox);
		// Checking the box wires the button only if the number is valid, while unchecking always
		// greys it, so both conditions must hold together.
		agree_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					String num = et_phone.getText().toString().trim();
					boolean numVerify = Utils.isMobileNO(num);
					if (numVerify) {
						get_validate_code.setBackgroundResource(R.drawable.selector_red_button);
						get_validate_code.setOnClickListener(RegistTypeActivity.this);
					}else {
						return;
					}
				}else {
					get_validate_code.setBackgroundResource(R.drawable.shape_rc_gray);
					get_validate_code.setOnClickListener(null);
				}
			}
		});
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		if (entrance.equals("forget")) {
			radioGroup.setVisibility(View.GONE);
			title_middle_text.setText(getString(R.string.find_pass));
			// The listener above is already registered, so this call runs its checked branch
			// against whatever number is in the field.
			agree_checkbox.setChecked(true);
			findViewById(R.id.laout_vs).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 处理返回数据
	 *
	 * @param statusCode
	 * @param action
	 * @param result
	 * @param object
	 */
	@Override
	public void onPostExecute(int statusCode, String action, String result, Object object) {
		// Only a successful code reply moves on. The parsed response is not inspected, and other
		// actions or failures are ignored.
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			if (action.contains(CONST.MEM_REG_CODE)) {
				BasePojo response = this.mApplication.getObject(result, BasePojo.class);
				Intent intent;
				if (!entrance.equals("forget")) {
					intent = new Intent(this, RegistActivity.class);
					intent.putExtra("phone", phone);
					// "0" for the personal option, otherwise "1"; RegistActivity shows the
					// personal title only for "0".
					if (rb_gr.isChecked()) {
						intent.putExtra("registType", "0");
					}else {
						intent.putExtra("registType", "1");
					}
				} else {
					intent = new Intent(this, FetchPasswordActivity.class);
					intent.putExtra("phone", phone);
				}
				startActivity(intent);
			}

		}
	}

	/**
	 * 点击事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_image:
				finish();
				break;
			case R.id.get_validate_code:
				// The number is re-read and re-checked at tap time, and the copy kept in phone is
				// what onPostExecute passes on.
				phone = et_phone.getText().toString().trim();
				if (Utils.isMobileNO(phone)) {
					// The code is sent first; its reply opens the next step.
					RequestParams params = new RequestParams();
					params.put("mobile", phone);
					params.put("type", entrance.equals("forget") ? "2" : "1");
					mHttpAsyncTask.getMethod(CONST.MEM_REG_CODE, this, params);
				}else {
					ToastUtil.show(this, getResources().getString(R.string.verify_fail));
				}
				break;
			case R.id.tv_service_clause:		// 服务条例
				Intent intent_service = new Intent(this, UserAgreement.class);
				intent_service.putExtra("title", "用户许可协议");
				intent_service.putExtra("from", "http://www.agreement.example/staticPage/brandSettledAgreementPage.do?type=");
				// The agreement screen receives the same type value that registration would use.
				if (rb_gr.isChecked()) {
					intent_service.putExtra("registType", "0");
				}else {
					intent_service.putExtra("registType", "1");
				}
				startActivity(intent_service);
				break;
		}
	}
}
