/*
 * Takes the scenic spot id from the "scenery_id" extra and requests the spot's details from
 * JOURNEY_SCENIC_INFO. The views are filled when the answer arrives in onPostExecute. The response
 * is parsed with the application's Gson into the private nested classes below, which Gson fills by
 * field name, so those names must match the JSON keys. The task entry appears only when taskStatus
 * is "1", and tapping it opens SceneryTaskUi for the same id. The back arrow closes the screen.
 */
package com.privino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.BasePojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

/**
 * 景区详情：the scenic spot named by the "scenery_id" extra, and the way on to its task.
 */
public class SceneryInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenery_info);

        DimensionUtil.setStatusBarHeight(this, findViewById(R.id.title_top_view));
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);
        // The back arrow and the task entry both use this activity as their click listener and are
        // told apart by id in onClick.
        leftImage.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText(R.string.text_scenery_info);

        RequestParams params = new RequestParams();
        params.put("scenicSpotId", getIntent().getStringExtra("scenery_id"));
        mHttpAsyncTask.getMethod(CONST.JOURNEY_SCENIC_INFO, this, false, params);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object extra) {
        // Only a successful answer to this request fills the views. Any other status or action is
        // ignored, and the views keep their layout defaults.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.JOURNEY_SCENIC_INFO)) {
            // The chain follows the JSON nesting: response → data → scenicSpotInfo.
            ScenicSpotInfo info = mApplication.getObject(response, SceneryInfoPojo.class).data.scenicSpotInfo;
            GlideUtil.display(info.img, (ImageView) findViewById(R.id.id_scenery_info_image));
            ((TextView) findViewById(R.id.id_scenery_info_name)).setText(info.scenicSpotName);
            ((TextView) findViewById(R.id.id_scenery_info_price)).setText(getString(R.string.format_price_true, info.price));
            ((TextView) findViewById(R.id.id_scenery_info_address)).setText(info.address);
            ((TextView) findViewById(R.id.id_scenery_info_count)).setText(getString(R.string.format_added_count, info.enrollUserCount));
            ((TextView) findViewById(R.id.id_scenery_info_intro)).setText(info.introduce);
            View task = findViewById(R.id.id_scenery_info_task);
            // Only the exact string "1" shows the entry; any other value, or a missing one, hides
            // it. "1".equals tolerates a null taskStatus.
            task.setVisibility("1".equals(info.taskStatus) ? View.VISIBLE : View.GONE);
            task.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.id_scenery_info_task:
                Intent intent = new Intent(this, SceneryTaskUi.class);
                // The same id is handed on, so the task screen loads the spot shown here.
                intent.putExtra("scenery_id", getIntent().getStringExtra("scenery_id"));
                startActivity(intent);
                break;
        }
    }

    /** data.scenicSpotInfo of tourism/tourism/findScenicSpotById. */
    private static class SceneryInfoPojo extends BasePojo {
        private Data data;
    }

    /**
     * The response's "data" object; only its scenicSpotInfo member is read.
     */
    private static class Data {
        private ScenicSpotInfo scenicSpotInfo;
    }

    /**
     * Every field is a String, including price and count, and each is put into the views or format
     * strings as received.
     */
    private static class ScenicSpotInfo {
        private String img;
        private String scenicSpotName;
        private String price;
        private String address;
        private String enrollUserCount;
        private String introduce;
        private String taskStatus;
    }
}
