/*
 * Displays a user's QR-code card built entirely from Intent extras: head image, name, gender icon,
 * area and code image. It sends no request of its own. The back arrow finishes the activity.
 */
package com.privino.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.sd2w.privino.R;

public class MineCode extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_code);
        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        TextView title = (TextView) findViewById(R.id.title_middle_text);
        title.setText("我的二维码");
        left.setOnClickListener(this);
        left.setImageResource(R.drawable.ic_arrow_back);
        left.setVisibility(View.VISIBLE);

        ImageView head_iv = (ImageView) findViewById(R.id.head_iv);
        TextView name_tv = (TextView) findViewById(R.id.name_tv);
        ImageView profile_gender_iv = (ImageView) findViewById(R.id.profile_gender_iv);
        TextView area_tv = (TextView) findViewById(R.id.area_tv);
        ImageView code_iv = (ImageView) findViewById(R.id.code_iv);

        // The caller must supply the extras headImg, name, sex, area and codeImg.
        GlideUtil.display(getIntent().getStringExtra("headImg"), head_iv);
        name_tv.setText(getIntent().getStringExtra("name"));
        // "sex" must be present, since equals is called on the returned value; "男" selects the man
        // icon and any other value the woman icon.
        if (getIntent().getStringExtra("sex").equals("男")) {
            profile_gender_iv.setImageResource(R.drawable.icon_man);
        } else {
            profile_gender_iv.setImageResource(R.drawable.icon_woman);
        }
        area_tv.setText(getIntent().getStringExtra("area"));
        GlideUtil.display(getIntent().getStringExtra("codeImg"), code_iv);
    }

    @Override
    public void onPostExecute(int statusCode, String action,
                              String response, Object data) {
        // Nothing is requested here, so responses are just passed on to the base class.
        super.onPostExecute(statusCode, action, response, data);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener; it closes the card.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }
}
