/*
 * Activity that asks for the payment password a second time and checks it against the "password"
 * extra from the launching intent. On a match it posts either a reset or an update request, and on
 * a mismatch it clears the grid. The intent's int extra "type" picks the request: 2 sends a reset
 * with the "smsCode" extra, and any other value, including a missing extra (default 0), sends an
 * update with the "oldPassword" extra. Both requests go through mHttpAsyncTask and mUserInfo from
 * BaseActivity. The reply arrives in onPostExecute, which shows a toast and closes the screen when
 * the call succeeds.
 */
package com.privino.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.gridpasswordview.GridPasswordView;
import com.privino.utils.DimensionUtil;
import com.privino.utils.LogUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

/**
 * VerifyPayPassword(支付密码二次确认)
 */
public class VerifyPayPassword extends BaseActivity implements View.OnClickListener {
    private TextView tv_hint;
    private GridPasswordView et_password;
    private Button btn_ok;
    /**
     * First entry of the password, read from the intent in onCreate.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityt_pay_pass);
        View view = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, view);
        // Must run before initializeViews so the stored first entry is in place before any input
        // arrives.
        password = getIntent().getStringExtra("password");
        initializeViews();
    }

    /**********************************
     * 初始化组件
     *********************************/
    private void initializeViews() {
        // 初始化标题栏
        ImageView title_left_image = (ImageView) findViewById(R.id.title_left_image);
        title_left_image.setOnClickListener(this);
        title_left_image.setImageResource(R.drawable.ic_arrow_back);
        title_left_image.setVisibility(View.VISIBLE);

        tv_hint = (TextView) findViewById(R.id.tv_hint);
        et_password = (GridPasswordView) findViewById(R.id.et_password);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        TextView title_middle_text = (TextView) findViewById(R.id.title_middle_text);
        title_middle_text.setText("设置支付密码");

        tv_hint.setText("请在此填写以二次确认");
        btn_ok.setOnClickListener(this);
        // The button is disabled on every change and re-enabled only in onInputFinish, so a partly
        // filled grid cannot be submitted.
        et_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                btn_ok.setBackgroundResource(R.drawable.shape_rc_gray);
                // Clickability is dropped as well as the look, so a tap on the grey button does
                // nothing.
                btn_ok.setClickable(false);
            }

            @Override
            public void onInputFinish(String psw) {
                btn_ok.setBackgroundResource(R.drawable.selector_red_button);
                // Setting the click listener again also makes the view clickable, which undoes the
                // setClickable(false) done in onTextChanged.
                btn_ok.setOnClickListener(VerifyPayPassword.this);
            }
        });
    }

    @Override
    public void onPostExecute(int status, String url, String result, Object attachData) {
        // The super call runs first so BaseActivity can handle the response before the success
        // branches below.
        super.onPostExecute(status, url, result, attachData);
        // Non-success statuses get no toast and leave the screen open, so the user can retry.
        if (HttpAsyncTask.CODE_SUCCESS == status) {
            // The URL is matched with contains against the endpoint constants, so the request that
            // produced this reply decides which toast is shown.
            if (url.contains(CONST.UPDATE_PAY_PASS)) {
                ToastUtil.show(this, "支付密码修改成功");
                this.finish();
            } else if (url.contains(CONST.RESET_PAY_PASS)) {
                ToastUtil.show(this, "支付密码重置成功");
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                this.finish();
                break;
            case R.id.btn_ok:
                // The confirmation must equal the first entry exactly; for example, "123456"
                // against "123465" takes the mismatch branch.
                if (getIntent().getStringExtra("password").equals(et_password.getPassWord())) {// 两次密码一致
                    // Type 2 marks a reset authorised by an SMS code; every other type is treated
                    // as changing a known old password.
                    if (getIntent().getIntExtra("type", 0) == 2) {// 重置密码
                        RequestParams params = new RequestParams();
                        // The user id comes from the logged-in user held by BaseActivity.
                        params.put("userId", mUserInfo.getUserPid());
                        params.put("smsCode",
                                getIntent().getStringExtra("smsCode"));
                        params.put("password", et_password.getPassWord());
                        LogUtil.i("Verify==reset pay password");
                        mHttpAsyncTask.postMethod(CONST.RESET_PAY_PASS, this, params);
                    } else {// 更新密码
                        RequestParams params = new RequestParams();
                        params.put("userId", mUserInfo.getUserPid());
                        params.put("oldPassword",
                                getIntent().getStringExtra("oldPassword"));
                        params.put("password", et_password.getPassWord());
                        // The update path sends the old password in place of an SMS code; both
                        // paths send the new password under "password".
                        mHttpAsyncTask.postMethod(CONST.UPDATE_PAY_PASS, this, params);
                    }
                } else {// 两次密码不一致
                    ToastUtil.show(this, "两次密码输入不一致");
                    // Clearing the grid lets the user type the confirmation again from an empty
                    // field.
                    et_password.clearPassword();
                }
                break;
        }
    }
}
