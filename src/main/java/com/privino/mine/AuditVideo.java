/*
 * Lists the signed-in user's videos under review. onCreate builds the list and adapter, then
 * requests CONST.VIDEO_APPROVE_LIST with the user pid. onPostExecute parses the reply into
 * VideoAuditPojo, hands its entries to VAuditAdapter and toggles the no-data view. Tapping an
 * entry whose audit state is "3" opens a confirm dialog, and both of its buttons just dismiss it.
 * The back arrow uses the activity itself as click listener, so onClick finishes the screen.
 */
package com.privino.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.dialog.SweetAlertDialog;
import com.privino.pojo.VideoAuditPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.List;

/**
 * 审核短视频
 */

public class AuditVideo extends BaseActivity {

    /**
     * Created in initializeViews and filled in onPostExecute, so it must exist before the reply
     * arrives.
     */
    private VAuditAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_video);
        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);
        // Must run before the request below, because the reply handler writes into adapter and
        // looks up the list views.
        initializeViews();
        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        mHttpAsyncTask.getMethod(CONST.VIDEO_APPROVE_LIST, this, params);
    }

    private void initializeViews() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        middleText.setText("视频审核");
        leftImage.setOnClickListener(this);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);
        ListView audit_video_list = (ListView) findViewById(R.id.audit_video_list);
        adapter = new VAuditAdapter(this);
        audit_video_list.setAdapter(adapter);
        audit_video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used straight as a data index, which holds while the list
                // has no header views.
                VideoAuditPojo.VideoInfoList videoInfoList = (VideoAuditPojo.VideoInfoList) adapter.getData().get(position);
                String auditState = videoInfoList.getAuditState();
                // Only state "3" reacts to taps; rows in any other state ignore them.
                if (auditState.equals("3")) {
                    dialog();
                }
            }
        });
    }

    @Override
    public void onPostExecute(int statusCode, String action, String result,
                              Object attachment) {
        // The base handler runs first, before this screen inspects the reply.
        super.onPostExecute(statusCode, action, result, attachment);
        if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
            // The action is matched with contains, so any action string holding the constant
            // counts as the list reply.
            if (action.contains(CONST.VIDEO_APPROVE_LIST)) {
                VideoAuditPojo object = mApplication.getObject(result, VideoAuditPojo.class);
                List<VideoAuditPojo.VideoInfoList> videoInfoList = object.getData().getVideoInfoList();
                adapter.addAllDataAndNotify(videoInfoList);
                // With zero entries notData_layout is shown and the list is hidden; otherwise the
                // reverse applies, so a non-empty reply restores the list.
                if (videoInfoList.size() == 0) {
                    findViewById(R.id.notData_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.audit_video_list).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.notData_layout).setVisibility(View.GONE);
                    findViewById(R.id.audit_video_list).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    private void dialog() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setTitleText("审核失败，是否删除该条目");
        dialog.setConfirmText("删除");
        dialog.setCancelText("取消");
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, View view) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        // The confirm button, labelled 删除, only dismisses the dialog, like the cancel button.
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, View view) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    /**
     * Holder-pattern adapter: a row is inflated only when convertView is null, and the ViewHolder
     * stored in its tag is reused afterwards.
     */
    private class VAuditAdapter extends BaseBizAdapter<VideoAuditPojo.VideoInfoList> {

        public VAuditAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final VideoAuditPojo.VideoInfoList pojo = mData.get(position);
            AuditVideo.ViewHolder holder = null;
            if (convertView == null) {
                holder = new AuditVideo.ViewHolder();
                convertView = mInflater.inflate(R.layout.item_video_audit, null);
                holder.mImageView = ((ImageView) convertView.findViewById(R.id.mine_video_Image));
                holder.mName = (TextView) convertView.findViewById(R.id.mine_video_name);
                holder.mAuditState = (TextView) convertView.findViewById(R.id.mine_examineStatus_tv);
                holder.mVideoLength = (TextView) convertView.findViewById(R.id.mine_video_length);
                convertView.setTag(holder);
            } else {
                holder = (AuditVideo.ViewHolder) convertView.getTag();
            }
            // States other than "1" and "3" leave the label text unchanged, so a recycled row
            // keeps the previous item's label.
            holder.mAuditState.setVisibility(View.VISIBLE);
            String status = pojo.getAuditState();
            if (status.equals("1")) {
                holder.mAuditState.setText("待审核");
            } else if (status.equals("3")) {
                holder.mAuditState.setText("审核失败");
            }
            GlideUtil.display(pojo.getVideoImgUrl(), holder.mImageView);
            holder.mName.setText(pojo.getVideoName());
            // The raw length value is appended after the label as-is, with no unit or format
            // conversion.
            holder.mVideoLength.setText("时长：" + pojo.getVideoLength());
            return convertView;
        }
    }

    /**
     * Static nested type, so a holder keeps no reference to an AuditVideo instance; its fields
     * cache the four views of item_video_audit.
     */
    private static class ViewHolder {
        public ImageView mImageView;
        public TextView mName;
        public TextView mAuditState;
        public TextView mVideoLength;
    }

}
