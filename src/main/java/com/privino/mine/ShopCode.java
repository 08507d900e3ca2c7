/*
 * Shows the merchant's payment QR code. The code image URL comes from the "codeImg" intent extra
 * and is displayed at once. A SHOP_INFO request by user id then fills the shop name, address and
 * logo when its reply arrives in onPostExecute. The back arrow only closes the screen.
 */
package com.privino.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.ShopInfoPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

/**
 * 商家二维码
 */
public class ShopCode extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_code);
        View statusBarView = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBarView);
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        middleText.setText("商家二维码");
        backImage.setOnClickListener(this);
        backImage.setImageResource(R.drawable.ic_arrow_back);
        backImage.setVisibility(View.VISIBLE);
        TextView hintText = (TextView) findViewById(R.id.hint_tv);
        hintText.setText("扫一扫上面的二维码，即可支付");
        // The shared layout has a gender icon that does not apply to a shop, so it is hidden.
        findViewById(R.id.profile_gender_iv).setVisibility(View.GONE);
        ImageView codeIv = (ImageView) findViewById(R.id.code_iv);
        GlideUtil.display(getIntent().getStringExtra("codeImg"), codeIv);
        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        mHttpAsyncTask.getMethod(CONST.SHOP_INFO, this,
                params);
    }

    @Override
    public void onPostExecute(int code, String action, String result,
                              Object object) {
        super.onPostExecute(code, action, result, object);
        // Views are looked up only after a successful SHOP_INFO reply; any other outcome leaves
        // the header showing whatever the layout holds.
        if (HttpAsyncTask.CODE_SUCCESS == code && action.contains(CONST.SHOP_INFO)) {
            ImageView headIv = (ImageView) findViewById(R.id.head_iv);
            TextView nameTv = (TextView) findViewById(R.id.name_tv);
            TextView areaTv = (TextView) findViewById(R.id.area_tv);
            ShopInfoPojo infoPojo = mApplication.getObject(result, ShopInfoPojo.class);
            nameTv.setText(infoPojo.getData().getShopInfo().getShopName());
            areaTv.setText(infoPojo.getData().getShopInfo().getShopAddress());
            GlideUtil.display(infoPojo.getData().getShopInfo().getShopLogo(), headIv);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow has a listener here, so every other click is ignored.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }

    }
}
