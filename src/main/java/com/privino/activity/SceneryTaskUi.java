/*
 * Shows one scenic spot's task. On create it requests the task info for the spot id passed in the
 * intent and the current user. When a successful reply for that action reaches onPostExecute,
 * bindViewDataSource parses it into the nested static classes and fills the header image, the task
 * name and one text row per task member. At start it also lays out a transparent overlay sized to
 * the title bar plus the status bar.
 */
package com.privino.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.BasePojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.sd2w.privino.R;

import java.io.Serializable;
import java.util.List;

public class SceneryTaskUi extends BaseActivity {
    /**
     * Overlay over the header; onCreate sizes it and makes it fully transparent.
     */
    private View mAlphaActionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        View statusbar = findViewById(R.id.id_travel_header_ll);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        mAlphaActionView = findViewById(R.id.id_alpha_view);

        // The overlay height in pixels is the 48dp bar plus the status bar: if dp2Px gives 96px
        // for 48dp and the status bar is 50px, the overlay is 146px tall.
        int height = DimensionUtil.dp2Px(this, 48);
        height += DimensionUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mAlphaActionView.setLayoutParams(lp);
        // Alpha 0 makes the overlay invisible while it keeps its laid-out size.
        ViewHelper.setAlpha(mAlphaActionView, 0);
        findViewById(R.id.title_left_image).setOnClickListener(this);

        // The query uses the spot id from the "scenery_id" extra and the logged-in user's id, and
        // this activity is passed as the target for the reply.
        String sceneryId = getIntent().getStringExtra("scenery_id");
        // 获取景点任务成员
        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        params.put("scenicSpotId", sceneryId);
        mHttpAsyncTask.getMethod(CONST.JOURNEY_TASKINFO, this, false, params);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object target) {
        // A failed status or a reply for another action leaves the screen untouched; contains
        // still matches when the action string carries more text than the constant.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.JOURNEY_TASKINFO)) {
            bindViewDataSource(response);
        }
    }

    /**
     * Expects the parsed reply to hold data, its spot info and its task list. Rows are only
     * appended, never cleared, so binding a second reply would list every task again.
     */
    private void bindViewDataSource(String response) {
        SceneryTaskPojo pojo = mApplication.getObject(response, SceneryTaskPojo.class);
        ScenicSpotInfo scenicSpotInfo = pojo.getData().getScenicSpotInfo();
        List<ScenicSpotTask> scenicSpotTaskList = pojo.getData().getScenicSpotTaskList();

        ImageView sceneryImage = (ImageView) findViewById(R.id.id_scenery_image);
        TextView taskName = (TextView) findViewById(R.id.id_scenery_task_name);
        LinearLayout sceneryWrap = (LinearLayout) findViewById(R.id.id_scenery_task_wrap);
        GlideUtil.display(scenicSpotInfo.getImg(), sceneryImage);
        taskName.setText(scenicSpotInfo.getTaskName());

        // Each task becomes one TextView holding the format_tui_jian string, filled with the
        // member's mobile and count and rendered as HTML. A 5dp unit gives 10dp left and right and
        // 5dp top and bottom.
        for (ScenicSpotTask task : scenicSpotTaskList) {
            String ret = getString(R.string.format_tui_jian, task.getUserMobile(), task.getUserCount());
            TextView textView = new TextView(this);
            int padding = DimensionUtil.dp2Px(this, 5);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setText(Html.fromHtml(ret));
            sceneryWrap.addView(textView);
        }
    }

    /**
     * Wraps an HTML fragment in a full page whose head sets a device-width viewport with zoom off
     * and limits images to the container width, with height following the ratio.
     */
    private String getCompleteHtml(String bodyHTML){
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered for clicks here, and it finishes the activity.
        int id = v.getId();
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    /**
     * Top-level shape of the task-info reply as built by mApplication.getObject; only its data
     * member is read here.
     */
    private static class SceneryTaskPojo extends BasePojo implements Serializable {
        private Data data;
        public SceneryTaskPojo() {
        }
        public Data getData() {
            return data;
        }
        public void setData(Data data) {
            this.data = data;
        }
    }

    /**
     * Holds the spot header and the task member list that bindViewDataSource reads.
     */
    private static class Data {
        private ScenicSpotInfo scenicSpotInfo;
        private List<ScenicSpotTask> scenicSpotTaskList;

        public Data() {
        }

        public ScenicSpotInfo getScenicSpotInfo() {
            return scenicSpotInfo;
        }

        public void setScenicSpotInfo(ScenicSpotInfo scenicSpotInfo) {
            this.scenicSpotInfo = scenicSpotInfo;
        }

        public List<ScenicSpotTask> getScenicSpotTaskList() {
            return scenicSpotTaskList;
        }

        public void setScenicSpotTaskList(List<ScenicSpotTask> scenicSpotTaskList) {
            this.scenicSpotTaskList = scenicSpotTaskList;
        }
    }

    /**
     * Spot header: img is loaded into the scenery image and taskName becomes the title text.
     */
    private static class ScenicSpotInfo {
        private String img;
        private String scenicSpotId;
        private String taskName;

        public ScenicSpotInfo() {
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getScenicSpotId() {
            return scenicSpotId;
        }

        public void setScenicSpotId(String scenicSpotId) {
            this.scenicSpotId = scenicSpotId;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }
    }

    /**
     * One task member; userMobile and userCount fill that member's row text, and both are held as
     * strings.
     */
    private static class ScenicSpotTask {
        private String scenicSpotId;
        private String userCount;
        private String userId;
        private String userMobile;

        public ScenicSpotTask() {
        }

        public String getScenicSpotId() {
            return scenicSpotId;
        }

        public void setScenicSpotId(String scenicSpotId) {
            this.scenicSpotId = scenicSpotId;
        }

        public String getUserCount() {
            return userCount;
        }

        public void setUserCount(String userCount) {
            this.userCount = userCount;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserMobile() {
            return userMobile;
        }

        public void setUserMobile(String userMobile) {
            this.userMobile = userMobile;
        }
    }
}
