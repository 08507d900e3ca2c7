/*
 * Password reset screen built on the registration layout, for the number passed in the "phone"
 * extra. A 90-second CountDowner locks the send-code button when the screen opens and again after
 * each code that is requested successfully. Two text watchers make the commit button clickable
 * only while the code has 6 or more trimmed characters and the password has 8 or more. On click,
 * the password must also contain a letter and a digit before mobile, password and messageCode are
 * posted. This activity is the listener for both requests, and onPostExecute moves to
 * LoginActivity after a successful reset.
 */
package com.privino.user;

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

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.task.HttpAsyncTask;
import com.privino.utils.DimensionUtil;
import com.privino.widget.PasswordTextWatcher;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.regex.Pattern;

public class FetchPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Resend lockout in seconds; 90 gives a 90000 ms timer that ticks every 1000 ms.
     */
    private static final int COUNTDOWNTIME = 90;

    private TextView sendVerifyCode;
    private Button register_commit;
    private EditText verifyCodeText;
    private EditText passwordText;
    private CheckBox password_visible;
    private String telephoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        View statusbar = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, statusbar);

        // Phone number from the launching intent; it is shown in tv_phone, sent as mobile, and
        // passed on to LoginActivity.
        telephoneText = getIntent().getStringExtra("phone");

        initializeViews();

        // Started in onCreate, so the send-code button stays disabled for the first 90 seconds.
        CountDowner countDowner = new CountDowner(COUNTDOWNTIME * 1000, 1000);
        countDowner.start();
    }

    private void initializeViews() {
        TextView title_middle_text = (TextView) findViewById(R.id.title_middle_text);
        title_middle_text.setText("找回密码");

        findViewById(R.id.title_left_image).setOnClickListener(this);

        ImageView logo = (ImageView) findViewById(R.id.title_left_image);
        logo.setOnClickListener(this);
        logo.setImageResource(R.drawable.ic_arrow_back);
        logo.setVisibility(View.VISIBLE);

        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText("短信验证码已发送到" + telephoneText);

        sendVerifyCode = (CheckBox) findViewById(R.id.register_send_code);
        sendVerifyCode.setOnClickListener(this);

        register_commit = (Button) findViewById(R.id.register_commit);
        register_commit.setText("完成");

        verifyCodeText = (EditText) findViewById(R.id.register_verify_code);
        passwordText = (EditText) findViewById(R.id.register_password);

        // Only afterTextChanged acts. Fewer than 6 code characters greys the commit button and
        // removes its click listener; with 6 or more, it turns red and clickable only if the
        // password already has 8. For example, code "123456" with a 5-character password leaves
        // whatever state the password watcher set.
        verifyCodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (verifyCodeText.getText().toString().trim().length() < 6) {
                    register_commit.setBackgroundResource(R.drawable.shape_rc_gray);
                    register_commit.setOnClickListener(null);
                } else if (passwordText.getText().toString().trim().length() >= 8) {
                    register_commit.setBackgroundResource(R.drawable.selector_red_button);
                    register_commit.setOnClickListener(FetchPasswordActivity.this);
                }
            }
        });

        // Mirrors the code watcher with the lengths swapped and runs after PasswordTextWatcher's
        // own onTextChanged, so both fields must reach their lengths (8 and 6 trimmed characters)
        // before commit gets a listener.
        passwordText.addTextChangedListener(new PasswordTextWatcher(passwordText) {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (passwordText.getText().toString().trim().length() < 8) {
                    register_commit.setBackgroundResource(R.drawable.shape_rc_gray);
                    register_commit.setOnClickListener(null);
                } else if (verifyCodeText.getText().toString().trim().length() >= 6) {
                    register_commit.setBackgroundResource(R.drawable.selector_red_button);
                    register_commit.setOnClickListener(FetchPasswordActivity.this);
                }
            }
        });

        password_visible = (CheckBox) findViewById(R.id.password_visible);
        password_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked hides the password in grey with the label "显示"; unchecked shows it in
                // blue. setSelection keeps the cursor at the end after the input type changes.
                if (isChecked) {
                    passwordText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    password_visible.setText("显示");
                    passwordText.setTextColor(Color.parseColor("#cccccc"));
                    passwordText.setSelection(passwordText.getText().length());
                } else {
                    passwordText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    password_visible.setText("隐藏");
                    passwordText.setTextColor(Color.parseColor("#0099ff"));
                    passwordText.setSelection(passwordText.getText().length());
                }
            }
        });
    }

    /**
     * Drives the send-code label: the constructor disables the button, each tick shows the
     * remaining seconds, and onFinish restores the text and re-enables the button.
     */
    public final class CountDowner extends CountDownTimer {

        /**
         * Decremented before it is displayed in onTick, so the first tick shows 89 rather than 90.
         */
        private int mTime = COUNTDOWNTIME;

        public CountDowner(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            sendVerifyCode.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendVerifyCode.setText(--mTime + "秒后重发");
        }

        @Override
        public void onFinish() {
            sendVerifyCode.setText("发送验证码");
            sendVerifyCode.setEnabled(true);
        }

    }

    @Override
    public void onPostExecute(int resultCode, String action, String resultJson, Object obj) {
        super.onPostExecute(resultCode, action, resultJson, obj);
        // Only successful results act, and action is matched by substring: a code request restarts
        // the lockout, and a completed reset goes to login.
        if (HttpAsyncTask.CODE_SUCCESS == resultCode) {
            if (action.contains(CONST.MEM_REG_CODE)) {
                CountDowner countDowner = new CountDowner(COUNTDOWNTIME * 1000, 1000);
                countDowner.start();
            } else if (action.contains(CONST.MEM_FETCH_PASSWORD)) {
                Intent intent = new Intent(FetchPasswordActivity.this, LoginActivity.class);
                intent.putExtra("telephone", telephoneText);
                // CLEAR_TOP removes the activities above an existing LoginActivity; the number
                // goes under the key "telephone", not "phone".
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
            case R.id.register_send_code:
                // Requests a new code for the same number by GET with the waiting dialog; the
                // countdown restarts only when onPostExecute sees CODE_SUCCESS.
                String action = CONST.MEM_REG_CODE + "?mobile=" + telephoneText + "&type=2";
                mHttpAsyncTask.getMethod(action, FetchPasswordActivity.this);
                break;
            case R.id.register_commit:
                String newPassword = passwordText.getText().toString().trim();

                // find() passes if any letter a-z appears anywhere, in either case; "12345678"
                // fails here and shows the all-digits toast.
                Pattern en = Pattern.compile("(?i)[a-z]");
                boolean letterMatcher = en.matcher(newPassword)
                                          .find();
                if (!letterMatcher) {
                    Toast.makeText(FetchPasswordActivity.this, "密码不能为纯数字", Toast.LENGTH_SHORT)
                         .show();
                    return;
                }
                // Likewise needs at least one digit: "abcdefgh" fails, while "abc12345" passes
                // both checks.
                Pattern p = Pattern.compile("(?i)[0-9]");
                boolean Matcher = p.matcher(newPassword)
                                   .find();
                if (!Matcher) {
                    Toast.makeText(FetchPasswordActivity.this, "密码不能为纯字母", Toast.LENGTH_SHORT)
                         .show();
                    return;
                }

                // The trimmed values go in the POST body to CONST.MEM_FETCH_PASSWORD, and success
                // is handled in onPostExecute.
                RequestParams params = new RequestParams();
                params.put("mobile", telephoneText);
                params.put("password", newPassword);
                params.put("messageCode", verifyCodeText.getText().toString().trim());
                mHttpAsyncTask.postMethod(CONST.MEM_FETCH_PASSWORD, FetchPasswordActivity.this, params);
                break;
        }
    }
}
