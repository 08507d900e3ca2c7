/*
 * Login screen. The phone and password fields each keep the login button in step with both inputs:
 * it has a red background and this activity as its click listener only while the number passes
 * Utils.isMobileNO and the trimmed password has at least 8 characters. A tap checks that the
 * password mixes letters and digits, then posts mobile, password and device type through
 * mHttpAsyncTask. The reply arrives in onPostExecute, which parses a LoginPojo, stores the user
 * fields and login state in mUserInfo, sets the push alias and closes the screen. Register and
 * forgot-password both open RegistTypeActivity, differing only in the "entrance" extra.
 */
package com.privino.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.jpush.SettingPush;
import com.privino.pojo.LoginPojo;
import com.privino.refresh.Utils;
import com.privino.task.WaitingDialog;
import com.privino.utils.DimensionUtil;
import com.privino.utils.PrefsUtil;
import com.privino.widget.PasswordTextWatcher;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button login_btn;
    private WaitingDialog wd;
    private String mDeviceId;
    /**
     * Only message code 1 is handled, and it dismisses wd; every other code goes straight to the
     * default Handler processing.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    wd.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private EditText login_mobile = null;
    private EditText login_password = null;
    /**
     * Written by the password field's focus listener each time that field gains or loses focus.
     */
    private boolean mIsFocused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        View statusbar = this.findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);
        
        initializeViews();

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A UUID string is 36 characters including 4 hyphens, so removing them leaves 32 hex
        // characters, and the appended "a" makes the final id 33 characters long.
        mDeviceId = UUID.randomUUID().toString().replace("-", "");
        mDeviceId += "a";
    }

    /**
     * 初始化控件
     */
    private void initializeViews() {
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        middleText.setText(getString(R.string.login));

        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(this);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);

        login_mobile = (EditText) findViewById(R.id.login_account);
        login_password = (EditText) findViewById(R.id.login_password);
        login_btn = (Button) findViewById(R.id.login);

        // Mirrors the password watcher from the other side, so the button state is rechecked
        // whichever field the user edits last.
        login_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = login_mobile.getText().toString().trim();
                boolean numVerify = Utils.isMobileNO(num);
                // An invalid number greys the button and removes its listener, so taps do nothing
                // even though the button is not disabled.
                if (!numVerify) {
                    login_btn.setBackgroundResource(R.drawable.shape_rc_gray);
                    login_btn.setOnClickListener(null);
                    return;
                }
                String pwd = login_password.getText().toString().trim();
                // A valid number with a short password returns without touching the button,
                // keeping the grey state the password watcher already set.
                if (pwd.length() < 8) {
                    return;
                }
                login_btn.setBackgroundResource(R.drawable.selector_red_button);
                login_btn.setOnClickListener(LoginActivity.this);
            }
        });


        // super.onTextChanged runs first so PasswordTextWatcher's own handling happens before the
        // checks below.
        login_password.addTextChangedListener(new PasswordTextWatcher(login_password) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String pwd = login_password.getText().toString().trim();
                // The length is measured after trimming, so "abc1234 " counts as 7 characters and
                // keeps the button grey, while "abc12345" reaches 8.
                if (pwd.length() < 8) {
                    login_btn.setBackgroundResource(R.drawable.shape_rc_gray);
                    login_btn.setOnClickListener(null);
                } else {
                    String num = login_mobile.getText().toString().trim();
                    boolean numVerify = Utils.isMobileNO(num);
                    // A long enough password with an invalid number returns here; the button stays
                    // grey because the mobile watcher already cleared it.
                    if (!numVerify) {
                        return;
                    }
                    login_btn.setBackgroundResource(R.drawable.selector_red_button);
                    login_btn.setOnClickListener(LoginActivity.this);
                }

                //记录输入法的高度
                int keyboardHeight = DimensionUtil.getKeyboardHeight(LoginActivity.this, login_password);
                PrefsUtil.put(LoginActivity.this, "keyboard_height", keyboardHeight);
            }


        });

        login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mIsFocused = hasFocus;
            }
        });
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.find_pwd).setOnClickListener(this);
    }

    /**
     * Assigned in onCreate after initializeViews; onClick and onDestroy both use it, so it must be
     * set before the first click.
     */
    private InputMethodManager imm = null;	//键盘管理器

    @Override
    public void onClick(View view) {
        // The intent is only used by the register and forgot-password cases. The keyboard is
        // hidden before the switch, so every click dismisses it, including the back arrow.
        Intent intent = new Intent(this, RegistTypeActivity.class);
        imm.hideSoftInputFromWindow(login_password.getWindowToken(), 0);	//强制隐藏键盘
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.login:
                String mobile = login_mobile.getText().toString().trim();
                String password = login_password.getText().toString().trim();
                // find() only needs one letter anywhere, so "12345678" fails with the all-digits
                // toast. This branch runs only once the listener is attached, which requires at
                // least 8 characters.
                Pattern p = Pattern.compile("(?i)[a-z]");
                Matcher matcher = p.matcher(password);
                if (!matcher.find()) {
                    Toast.makeText(this, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The second check needs one digit, so "abcdefgh" fails with the all-letters
                // toast, while "abcd1234" passes both checks. The (?i) flag has no effect on
                // digits.
                p = Pattern.compile("(?i)[0-9]");
                matcher = p.matcher(password);
                if (!matcher.find()) {
                    Toast.makeText(this, "密码不能为纯字母", Toast.LENGTH_SHORT).show();
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("mobile", mobile);
                params.put("password", password);
                params.put("deviceType", "android");
                // The reply returns through onPostExecute, where the action is matched against
                // CONST.MEM_LOGIN.
                mHttpAsyncTask.postMethod(CONST.MEM_LOGIN, this, params);
                break;
            case R.id.login_register:
                // RegistTypeActivity compares this extra with "forget"; any other value, such as
                // "regist", gives the registration flow.
                intent.putExtra("entrance", "regist");
                startActivity(intent);
                break;
            case R.id.find_pwd:
                intent.putExtra("entrance", "forget");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPostExecute(int statusCode, String action, String result, Object object) {
        // Any other status or action is ignored, so a failed login leaves the screen open with no
        // change.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.MEM_LOGIN)) {
            // getData() and getUser() are dereferenced without checks, so the reply must contain
            // both objects.
            LoginPojo loginModel = mApplication.getObject(result, LoginPojo.class);
            //UserInfo用户信息
            final String userId = loginModel.getData().getUser().getUserId();
            String userType = loginModel.getData().getUser().getUserType();
            // The stored device id is the one returned by the server.
            String deviceId = loginModel.getDeviceId();
            String userHead = loginModel.getData().getUser().getHeadImg();
            String userName = loginModel.getData().getUser().getUserName();
            String auditState = loginModel.getData().getUser().getAuditState();
            String shopCodeImg = loginModel.getData().getUser().getShopCodeImg();
            String downloadCodeImg = loginModel.getData().getUser().getDownloadCodeImg();
            // The mobile and password are read from the fields again when the reply arrives, not
            // taken from the request that was sent.
            mUserInfo.setUserInfo(deviceId, login_mobile.getText().toString().trim(),
                    login_password.getText().toString().trim(), userId, userType,
                    userName, userHead, auditState, shopCodeImg, downloadCodeImg);
            // 设置Jpush别名
            SettingPush.getInstance().setAlias(userId);
            // Both flags are set before finish(), so the screen the user returns to can see the
            // new login state.
            mUserInfo.setLoginState(true);//登入状态切换
            mUserInfo.setRefreshState(true);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is dismissed using the password field's window token.
        imm.hideSoftInputFromInputMethod(login_password.getWindowToken(), 0);	//强制隐藏键盘
    }
}
