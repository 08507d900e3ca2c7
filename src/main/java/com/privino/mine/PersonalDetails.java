/*
 * Shows a user's profile: video and attention counts, up to three video thumbnails, avatar, name,
 * gender, user number, area and signature, all fetched from MINE_HOME. The boolean extras "flag"
 * to "flag3" decide whose profile loads and which controls appear: the search or video paths load
 * contactId, the friend path loads the contactId extra, and otherwise the signed-in user's own id
 * is used. onPostExecute fills the views and keeps headImg, name, sex, area, codeImg and the
 * returned userId in fields. onClick later passes these on to the code, video-list and
 * activity-list screens. The attention button opens a greeting screen in search mode and otherwise
 * sends an attention request.
 */
package com.privino.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.activity.SayHiWithSnsActivity;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.BasePojo;
import com.privino.pojo.MeHomePojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalDetails extends BaseActivity {

    private Button mAddFriendButton;
    private TextView tv1, tv2, tv3;
    private ImageView iv1, iv2, iv3;
    /**
     * Starts empty, so a video-list tap is refused until the profile reply replaces it with the
     * server's list.
     */
    private List<MeHomePojo.VideoList> videoImgUrl = new ArrayList<>();
    RequestParams params = new RequestParams();
    /**
     * Set from the "flag" and "flag1" extras; when either is true, the profile of the contactId
     * extra is loaded.
     */
    private boolean mSearchFriend = false;
    private boolean mVideoDel = false;
    private TextView name_tv, id_tv, area_tv, signature_tv;
    private ImageView profile_gender_image, image_iv;
    /**
     * Copied from the profile reply and forwarded by onClick; they stay null until that reply
     * arrives.
     */
    private String headImg, name, sex, codeImg, enterVideoUserId;
    private String area;
    /**
     * Assigned only on the flag/flag1 path, where it is sent as targetUserId by the attention
     * request.
     */
    private String contactId;
    private boolean isFriend = false;
    private boolean isClient = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnal_details);
        View view = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, view);
        mSearchFriend = getIntent().getBooleanExtra("flag", false);
        mVideoDel = getIntent().getBooleanExtra("flag1", false);
        isFriend = getIntent().getBooleanExtra("flag2", false);
        isClient = getIntent().getBooleanExtra("flag3", false);
        initializeViews();
        String userId = mUserInfo.getUserPid();

        // When the searched or video-linked contact is the signed-in user, the add button is
        // hidden, and the code icon is hidden for user type "1" and shown otherwise.
        if (mSearchFriend || mVideoDel) {
            contactId = getIntent().getStringExtra("contactId");
            userId = contactId;
            if (mUserInfo.getUserPid().equals(contactId)) {
                if (mUserInfo.getUserType().equals("1")) {
                    findViewById(R.id.mine_code_iv).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.mine_code_iv).setVisibility(View.VISIBLE);
                }

                mAddFriendButton.setVisibility(View.GONE);
            }
        } else {
            // The friend path loads the contact's profile and hides the button; the remaining path
            // loads the user's own profile with the same code-icon rule.
            if (isFriend) {
                userId = getIntent().getStringExtra("contactId");
                mAddFriendButton.setVisibility(View.GONE);
            } else {
                if (mUserInfo.getUserType().equals("1")) {
                    findViewById(R.id.mine_code_iv).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.mine_code_iv).setVisibility(View.VISIBLE);
                }
                mAddFriendButton.setVisibility(View.GONE);

            }

        }
        // The client path ("flag3") also shows a phone row, filled from the "phone" extra only
        // when that extra is present.
        if (isClient) {
            findViewById(R.id.phone_layout).setVisibility(View.VISIBLE);
            TextView phone = (TextView) findViewById(R.id.phone_tv);
            if (getIntent().getStringExtra("phone") != null) {
                phone.setText(getIntent().getStringExtra("phone"));
            }
        }
        params.put("userId", userId);
        mHttpAsyncTask.getMethod(CONST.MINE_HOME, this, params);
    }

    private void initializeViews() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        TextView middle = (TextView) findViewById(R.id.title_middle_text);
        middle.setText("个人主页");
        left.setOnClickListener(this);
        left.setImageResource(R.drawable.ic_arrow_back);
        left.setVisibility(View.VISIBLE);

        image_iv = (ImageView) findViewById(R.id.image_iv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        profile_gender_image = (ImageView) findViewById(R.id.profile_gender_image);
        id_tv = (TextView) findViewById(R.id.id_tv);
        area_tv = (TextView) findViewById(R.id.area_tv);
        signature_tv = (TextView) findViewById(R.id.signature_tv);
        mAddFriendButton = (Button) findViewById(R.id.attention);
        // The label depends on mSearchFriend, which onCreate reads before calling this method, so
        // that order in onCreate must be kept.
        mAddFriendButton.setText(mSearchFriend ? getString(R.string.text_add_friend) : getString(R.string.text_contact_follow));
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        findViewById(R.id.mine_code_iv).setOnClickListener(this);
        findViewById(R.id.linear1).setOnClickListener(this);
        findViewById(R.id.linear2).setOnClickListener(this);
        findViewById(R.id.linear3).setOnClickListener(this);
        mAddFriendButton.setOnClickListener(this);
        findViewById(R.id.video_list_layout).setOnClickListener(this);
        findViewById(R.id.activity_list_layout).setOnClickListener(this);
    }

    @Override
    public void onPostExecute(int code, String url, String response, Object extra) {
        super.onPostExecute(code, url, response, extra);
        if (HttpAsyncTask.CODE_SUCCESS == code) {
            if (url.contains(CONST.MINE_HOME)) {
                MeHomePojo data = mApplication.getObject(response, MeHomePojo.class);
                tv1.setText(data.getData().getVideoCount());
                tv2.setText(data.getData().getAttentionCount());
                tv3.setText(data.getData().getTargetAttentionCount());
                videoImgUrl = data.getData().getVideoList();
                // Only the first three videos are shown, in iv1 to iv3; later entries are skipped,
                // and slots without a video keep their current image.
                for (int i = 0; i < videoImgUrl.size(); i++) {
                    if (i == 0) {
                        GlideUtil.display(videoImgUrl.get(i).getVideoImgUrl(), iv1);

                    }
                    if (i == 1) {
                        GlideUtil.display(videoImgUrl.get(i).getVideoImgUrl(), iv2);

                    }
                    if (i == 2) {
                        GlideUtil.display(videoImgUrl.get(i).getVideoImgUrl(), iv3);
                    }
                }
                GlideUtil.display(data.getData().getUserInfo().getHeadImg(), image_iv);
                name_tv.setText(data.getData().getUserInfo().getUserName());
                // The man icon is used for "男" and the woman icon for any other non-null value; a
                // null sex leaves the icon unchanged.
                if (data.getData().getUserInfo().getUserSex() != null) {

                    if (data.getData().getUserInfo().getUserSex().equals("男")) {
                        profile_gender_image.setImageResource(R.drawable.icon_man);
                    } else {
                        profile_gender_image.setImageResource(R.drawable.icon_woman);
                    }
                }
                id_tv.setText("爱玩号：" + data.getData().getUserInfo().getUserNumber());
                if (data.getData().getUserInfo().getProvince() != null) {

                    // Province, city and district are joined with no separator, so "A", "B", "C"
                    // gives "ABC"; this runs only when province is non-null.
                    area_tv.setText(data.getData().getUserInfo().getProvince() + data.getData().getUserInfo().getCity() + data.getData().getUserInfo().getDistrict());
                }
                signature_tv.setText(data.getData().getUserInfo().getUserSignature());
                headImg = data.getData().getUserInfo().getHeadImg();
                name = data.getData().getUserInfo().getUserName();
                sex = data.getData().getUserInfo().getUserSex();
                // The area passed to MineCode uses only province and city, unlike the area text
                // shown above.
                area = data.getData().getUserInfo().getProvince() + data.getData().getUserInfo().getCity();
                codeImg = data.getData().getUserInfo().getCodeImg();
                // The user id returned by the server, not the requested one, is what the video and
                // activity list screens receive.
                enterVideoUserId = data.getData().getUserInfo().getUserId();
            } else if (url.contains(CONST.VIDEO_ADD_ATTENTION)) {
                BasePojo object = mApplication.getObject(response, BasePojo.class);
                // Shows the server's result message, whatever the outcome of the attention
                // request.
                ToastUtil.show(this, object.getResultMsg());
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        RequestParams params = new RequestParams();
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.mine_code_iv:
                intent.setClass(this, MineCode.class);
                intent.putExtra("headImg", headImg);
                intent.putExtra("name", name);
                intent.putExtra("sex", sex);
                intent.putExtra("area", area);
                intent.putExtra("codeImg", codeImg);
                startActivity(intent);
                break;
            case R.id.video_list_layout:
                // Opening the list is refused when the last reply had no videos or when no reply
                // has arrived yet.
                if (videoImgUrl.size() == 0) {
                    ToastUtil.show(this, "没有视频信息");
                    return;
                }
                intent.setClass(this, MyVideoList.class);
                intent.putExtra("userId", enterVideoUserId);
                startActivity(intent);
                break;
            case R.id.activity_list_layout:
                intent.setClass(this, MineActivity.class);
                intent.putExtra("userId", enterVideoUserId);
                startActivity(intent);
                break;
            case R.id.attention:
                // In search mode the button opens the greeting screen for the contactId extra
                // instead of sending an attention request.
                if (mSearchFriend) {
                    intent.setClass(this, SayHiWithSnsActivity.class);
                    intent.putExtra("contactId", getIntent().getStringExtra("contactId"));
                    startActivity(intent);
                    return;
                }
                // Asks the server to add contactId as an attention target of the signed-in user;
                // the reply is handled by the VIDEO_ADD_ATTENTION branch of onPostExecute.
                RequestParams params1 = new RequestParams();
                params1.put("userId", mUserInfo.getUserPid());
                params1.put("targetUserId", contactId);
                mHttpAsyncTask.getMethod(CONST.VIDEO_ADD_ATTENTION, this, params1);
                break;
            default:
                break;
        }
    }
}
