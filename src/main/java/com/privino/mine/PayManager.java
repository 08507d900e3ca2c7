/*
 * Payment-management screen, opened from the wallet with a "walletPid" extra. The change-password
 * row opens SetPayPassword with type 1 and forwards the wallet id. The forgotten-password row
 * opens FindPayPassword with no extras. The back arrow closes the screen.
 */
package com.privino.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.utils.DimensionUtil;
import com.sd2w.privino.R;

/**
 * @Title: PayManager.java
 * @Package com.privino.mine
 * @Description: 支付管理
 */

public class PayManager extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_manager);

        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);
        initializeViews();


    }

    private void initializeViews() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        middleText.setText("支付管理");
        leftImage.setOnClickListener(this);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);


        // Both rows use the activity as click handler; onClick tells them apart by view id.
        findViewById(R.id.update_payPassword).setOnClickListener(this);
        findViewById(R.id.forget_payPassword).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.update_payPassword:
                Intent intent = new Intent(this, SetPayPassword.class);
                // The wallet id is read from this activity's own intent at click time; if the
                // extra is absent, null is forwarded.
                intent.putExtra("walletPid",getIntent().getStringExtra("walletPid"));
                // Type 1 marks the change-password path, in contrast to the 0 the wallet sends
                // when no password exists yet.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.forget_payPassword:

                Intent intent1 = new Intent(this, FindPayPassword.class);
                startActivity(intent1);

                break;

        }
    }
}
