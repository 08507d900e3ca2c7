/*
 * Shows the details of one interest activity and the users who joined it. onCreate prepares a
 * transparent header overlay and requests the activity using the "activity_id" extra and the
 * signed-in user's id. onPostExecute passes a successful JOURNEY_ACTIVITY response to
 * bindViewDataSource, which fills the image, the text fields and the joined-user grid. The contact
 * phone number travels from the phone icon's tag to a confirmation dialog's tag and, on confirm,
 * into a call intent. Tapping a joined user opens PersonalDetails only when the signed-in user is
 * the one whose list launched this screen.
 */
package com.privino.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.dialog.SweetAlertDialog;
import com.privino.pojo.ActivityPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.widget.CircularImageView;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledGridView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.sd2w.privino.R;

import java.util.List;

public class MineActivtiyInfo extends BaseActivity implements SweetAlertDialog.OnSweetClickListener{

    /**
     * Overlay above the header; onCreate sets its height and starts it at alpha 0.
     */
    private View mAlphaActionView;

    private LoadableView mScrollView;
    private boolean mShowNextFlag = false;
    private int windowWidth;
    private JoinUserAdapter mAdapter;
    private int mPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        windowWidth = DimensionUtil.getScreenWidth(this);
        View statusbar = findViewById(R.id.id_travel_header_ll);
        DimensionUtil.setStatusBarHeight(this,statusbar);
        mAlphaActionView = findViewById(R.id.id_alpha_view);
        // The overlay height is a 48dp bar plus the status bar height; e.g. if 48dp converts to
        // 96px and the status bar is 50px, the overlay is 146px tall.
        int height = DimensionUtil.dp2Px(this, 48);
        height = height+DimensionUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, height);
        mAlphaActionView.setLayoutParams(lp);
        // Fully transparent at first.
        ViewHelper.setAlpha(mAlphaActionView, 0);
        String activityId = getIntent().getStringExtra("activity_id");
        ImageView leftImage = (ImageView)findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(this);
        mScrollView = (LoadableView)findViewById(R.id.id_interest_scroll);
        mScrollView.setOnScrollChangedListener(this);
        RequestParams params = new RequestParams();
        // The request carries the signed-in user's id, not the list owner's "userId" extra,
        // together with the interest id chosen in MineActivity.
        params.put("userId",mUserInfo.getUserPid());
        params.put("interestId", activityId);
        mHttpAsyncTask.getMethod(CONST.JOURNEY_ACTIVITY,this,false,params);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object extra) {
        // Other actions and failed responses are ignored, so the screen stays unfilled.
        if(HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.JOURNEY_ACTIVITY)){
            bindViewDataSource(response);
        }
    }

    private void bindViewDataSource(String response){
        ActivityPojo pojo = mApplication.getObject(response, ActivityPojo.class);
        ActivityPojo.InterestInfo interestInfo = pojo.getData().getInterestInfo();
        ImageView interestImage = (ImageView)findViewById(R.id.id_interest_image);
        TextView interestName = (TextView)findViewById(R.id.id_interest_name);
        TextView interestPrice = (TextView)findViewById(R.id.id_interest_price);
        TextView interestCount = (TextView)findViewById(R.id.id_interest_canyu);
        TextView interestDeparture = (TextView)findViewById(R.id.id_interest_chufa);
        TextView interestIntroduce = (TextView)findViewById(R.id.id_interest_jieshao);
        GlideUtil.display(interestInfo.getImg(),interestImage);
        interestName.setText(interestInfo.getTitle());
        interestPrice.setText(getString(R.string.format_single_man,interestInfo.getPrice()));
        interestCount.setText(getString(R.string.format_baodao_count,interestInfo.getEnrollUserCount()));
        interestDeparture.setText(interestInfo.getDeparture());
        interestIntroduce.setText(interestInfo.getIntroduce());
        ImageView interestPhone = (ImageView)findViewById(R.id.id_interest_phone);
        interestPhone.setOnClickListener(this);
        // The contact number is stored on the phone icon's tag so onClick can read it without
        // keeping a field.
        interestPhone.setTag(interestInfo.getContactMobile());
        List<ActivityPojo.InterestUserList> userList = pojo.getData().getInterestUserList();
        TiledGridView gridView = (TiledGridView)findViewById(R.id.gridView);
        // A new adapter is built on each bind, so a repeated response replaces the grid instead of
        // appending to it.
        mAdapter = new JoinUserAdapter(this);
        gridView.setAdapter(mAdapter);
        mAdapter.addAllDataAndNotify(userList);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares the signed-in user's id with the list owner's id passed from
                // MineActivity; when they differ, the tap does nothing.
                if (mUserInfo.getUserPid().equals(getIntent().getStringExtra("userId"))){
                    Intent intent = new Intent(MineActivtiyInfo.this,PersonalDetails.class);
                    // contactId and phone come from the tapped user's entry, and flag and flag3
                    // are both set true for PersonalDetails to read.
                    intent.putExtra("contactId",mAdapter.getData().get(position).getUserId());
                    intent.putExtra("phone",mAdapter.getData().get(position).getUserMobile());
                    intent.putExtra("flag",true);
                    intent.putExtra("flag3",true);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog, View view) {
        // The number was put on the dialog's tag when onClick(View) built it.
        String phone = (String) sweetAlertDialog.getTag();
        switch (view.getId()){
            // Only the confirm button starts the call; the cancel button falls through to
            // dismissal.
            case R.id.confirm_button:
                // ACTION_CALL places the call directly instead of opening the dialer, and it needs
                // the CALL_PHONE permission.
                Intent intentPhone = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + phone));
                startActivity(intentPhone);
                break;
        }
        // Both buttons share this listener, so the dialog is dismissed whichever one was pressed.
        sweetAlertDialog.dismissWithAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_image:
                finish();
                break;
            case R.id.id_interest_phone:
                // The icon gets this listener only in bindViewDataSource, so by the time it is
                // clicked its tag already holds the number.
                String phone = (String) v.getTag();
                // dialog type 3: warning style
                SweetAlertDialog dialog = new SweetAlertDialog(this,3);
                dialog.setTitleText(getString(R.string.format_tip_phone,phone));
                dialog.setCancelText(getString(R.string.text_cancel_button));
                dialog.setConfirmText(getString(R.string.text_confirm_phone));
                dialog.setConfirmClickListener(this);
                // The activity listens for both buttons, and onClick(SweetAlertDialog, View) tells
                // them apart by view id.
                dialog.setCancelClickListener(this);
                dialog.setTag(phone);
                dialog.show();
                break;
        }
    }

    private class JoinUserAdapter extends BaseBizAdapter<ActivityPojo.InterestUserList> {
        public JoinUserAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActivityPojo.InterestUserList pojo = mData.get(position);
            ViewHolder holder;
            // A new cell is inflated only when there is no view to recycle; the holder is attached
            // as the tag on every bind, so a recycled cell can read it back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_client, null);
                holder.mHead = (CircularImageView) convertView
                        .findViewById(R.id.icon);
                holder.mName = (TextView) convertView.findViewById(R.id.name_tv);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GlideUtil.display(pojo.getHeadImg(), holder.mHead);
            holder.mName.setText(pojo.getUserName());
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * Holds a grid cell's avatar and name views.
     */
    private static class ViewHolder {
        public CircularImageView mHead;
        public TextView mName;
    }
}
