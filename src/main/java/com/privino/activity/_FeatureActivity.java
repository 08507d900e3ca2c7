/*
 * Shows a shop's name and address, plus a fixed row of hot-label tags. onCreate sizes the
 * status-bar spacer and fills the tag group. It then sends a GET carrying the shopId from the
 * launching intent. onPostExecute passes a successful SHOP_SHOPCONT reply to bindViewDataSource,
 * which parses it into ShopContentPojo and writes the two text views.
 */
package com.privino.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.ShopContentPojo;
import com.privino.utils.DimensionUtil;
import com.privino.widget.TagViewGroup;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class _FeatureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature);

        View statusBar = findViewById(R.id.id_feature_empty);
        DimensionUtil.setStatusBarHeight(this, statusBar);

        TagViewGroup tagGroup = (TagViewGroup) findViewById(R.id.id_feature_tag);
        tagGroup.setTags(getHotLabels());

        RequestParams params = new RequestParams();
        // The only input to the request is the shopId extra from the intent that started this
        // screen.
        params.put("shopId", getIntent().getStringExtra("shopId"));
        mHttpAsyncTask.getMethod(CONST.SHOP_SHOPCONT, this, false, params);
    }

    @Override
    public void onPostExecute(int statusCode, String postUrl, String result, Object extra) {
        if (HttpAsyncTask.CODE_SUCCESS == statusCode)
            if (postUrl.contains(CONST.SHOP_SHOPCONT)) {
                bindViewDataSource(result);
            }
    }

    private void bindViewDataSource(String result) {
        ShopContentPojo shopContent = mApplication.getObject(result, ShopContentPojo.class);
        shopContent.getData().getCommodityInfoList();
        // The name and address both come from shopInfo, so this chain must return a non-null
        // ShopInfo before either setText runs.
        ShopContentPojo.ShopInfo shopInfo = shopContent.getData().getShopInfo();

        TextView shopName = (TextView) findViewById(R.id.id_shop_name);
        TextView shopAddr = (TextView) findViewById(R.id.id_shop_address);

        shopName.setText(shopInfo.getShopName());
        shopAddr.setText(shopInfo.getShopAddress());
    }

    private List<TagViewGroup.Tag> getHotLabels() {
        List<TagViewGroup.Tag> array = new ArrayList<TagViewGroup.Tag>();
        // Each label joins a count onto the text, so this first tag reads "环境很好25". The first five
        // tags use dark orange and the last uses dark blue.
        array.add(new TagViewGroup.Tag(0, "环境很好" + 25, false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "位置好找" + 20, false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "服务态度好" + 19, false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "价格实惠" + 18, false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "上菜快" + 15, false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "价格偏贵" + 25, false, android.R.color.holo_blue_dark, R.drawable.bg_text_stroke));

        return array;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any other view id falls through the switch and does nothing.
            case R.id.title_left_image:
                finish();
                break;
        }
    }
}
