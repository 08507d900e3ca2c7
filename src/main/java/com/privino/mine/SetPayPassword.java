/*
 * Sets or changes a six-box payment password, with the mode taken from the "type" intent extra
 * (default 0). Mode 0 posts the password directly and closes on success. Mode 1 runs two entries
 * on this screen: the old password first, then the new one, which is handed to VerifyPayPassword
 * together with the old one. Any other mode hands the password and an incoming SMS code to
 * VerifyPayPassword as type 2. The confirm button only accepts clicks once every box is filled.
 */
package com.privino.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.gridpasswordview.GridPasswordView;
import com.privino.utils.DimensionUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

public class SetPayPassword extends BaseActivity {
    private GridPasswordView et_password;
    private Button btn_ok;
    private TextView middleText;
    private TextView tv_hint;
    private int type;
    /**
     * Holds the first entry in change mode until the new password is entered.
     */
    private String oldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityt_pay_pass);
        View statusBarView = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBarView);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        initializeViews();

    }

    private void initializeViews() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setOnClickListener(this);
        backImage.setImageResource(R.drawable.ic_arrow_back);
        backImage.setVisibility(View.VISIBLE);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        et_password = (GridPasswordView) findViewById(R.id.et_password);
        et_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String psw) {
                // Any edit disables the button again until the input is complete.
                btn_ok.setBackgroundResource(R.drawable.shape_rc_gray);
                btn_ok.setClickable(false);
            }

            @Override
            public void onInputFinish(String psw) {
                btn_ok.setBackgroundResource(R.drawable.selector_red_button);
                // Attaching the listener makes the button clickable again, so clicks are only
                // handled after a full password has been entered.
                btn_ok.setOnClickListener(SetPayPassword.this);

            }
        });
        middleText = (TextView) findViewById(R.id.title_middle_text);
        if (type == 0) {
            middleText.setText("设置支付密码");
            tv_hint.setText("请设置支付密码,建议勿与银行卡取款密码相同");
        } else if (type == 1) {
            middleText.setText("修改支付密码");
            tv_hint.setText("请输入旧的支付密码，以验证身份");
            // In change mode the refresh state acts as the step marker: true means the next
            // confirm holds the old password, false means it holds the new one.
            mUserInfo.setRefreshState(true);
        } else {
            middleText.setText("设置支付密码");
        }
    }

    @Override
    public void onPostExecute(int code, String action, String result,
                              Object object) {
        super.onPostExecute(code, action, result, object);
        if (HttpAsyncTask.CODE_SUCCESS == code) {
            // Only the direct set request (mode 0) reaches the server from this screen, so only
            // its success closes it.
            if (action.contains(CONST.ADD_PAY_PASS)) {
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
            case R.id.btn_ok:
                if (type == 0) {
                    RequestParams params = new RequestParams();
                    params.put("userId", mUserInfo.getUserPid());
                    params.put("password", et_password.getPassWord());
                    mHttpAsyncTask.postMethod(CONST.ADD_PAY_PASS, this, params);
                } else if (type == 1) {
                    if (mUserInfo.getRefreshState()) {
                        oldPassword = et_password.getPassWord();
                        middleText.setText("设置支付密码");
                        tv_hint.setText("请设置支付密码，建议勿与银行卡取款密码相同");
                        mUserInfo.setRefreshState(false);
                        // Clearing the boxes fires onTextChanged and disables the button until the
                        // new password is fully entered.
                        et_password.clearPassword();
                    } else {
                        Intent intent = new Intent(this, VerifyPayPassword.class);
                        intent.putExtra("password", et_password.getPassWord());
                        intent.putExtra("oldPassword", oldPassword);
                        startActivity(intent);
                        finish();

                    }
                } else {
                    Intent intent = new Intent(this, VerifyPayPassword.class);
                    intent.putExtra("password", et_password.getPassWord());
                    // The SMS code received by this screen is passed on unchanged for
                    // VerifyPayPassword to use.
                    intent.putExtra("smsCode", getIntent().getStringExtra("smsCode"));
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    finish();
                }


                break;
        }

    }
}
