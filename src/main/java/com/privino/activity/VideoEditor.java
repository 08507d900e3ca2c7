/*
 * Previews a recorded video in a loop and publishes it. The video path comes from the intent extra
 * "vP" and the thumbnail path from "vIp". The title's right text posts the typed name, a mm:ss
 * duration, a type flag and both files. A successful reply cleans up local files and returns a
 * result to the caller.
 */
package com.privino.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.fragment.LookFragment;
import com.privino.qupai.Constant;
import com.privino.utils.DimensionUtil;
import com.privino.utils.LogUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoEditor extends BaseActivity {

    private VideoView myVideoView;

    /**
     * Deletes each path that exists and skips missing ones; the result of delete is ignored, and
     * an empty argument list does nothing.
     */
    public static void deleteFiles(String... s) {
        if (s.length > 0) {

            for (String string : s) {
                File files = new File(string);
                if (files.exists()) {
                    files.delete();
                }
            }
        }
    }

    /**
     * 日期格式转换 将时间的毫秒转换为分:秒格式 </br>
     *
     * @param format
     * @param mss
     * @return 分:秒
     */
    public static String getFormatedDateTime(String format, long mss) {
        // date is 0, so the Date is the epoch plus mss, formatted in the default time zone. With
        // "mm:ss", 75000 ms gives "01:15"; only durations under an hour are fully shown.
        long date = 0;
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
        return sDateFormat.format(new Date(date + mss));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);

        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);

        ImageView title_left_image = (ImageView) findViewById(R.id.title_left_image);
        title_left_image.setVisibility(View.VISIBLE);
        title_left_image.setImageResource(R.drawable.ic_arrow_back);
        title_left_image.setOnClickListener(this);
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        rightText.setText("发布");

        myVideoView = (VideoView) findViewById(R.id.video);
        myVideoView.setVideoPath(getIntent().getStringExtra("vP"));
        // Starts playback at once, and onPrepared starts it again with looping on.
        myVideoView.start();
        LogUtil.i("isPlaying=" + myVideoView.isPlaying());
        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                // With looping on, playback repeats. The completion listener reloads the same path
                // and restarts if completion is still reported.
                mediaPlayer.setLooping(true);
            }
        });

        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                myVideoView.setVideoPath(getIntent().getStringExtra("vP"));
                myVideoView.start();
            }
        });

    }

    private void upVideo(String name) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(getIntent().getStringExtra("vP"));
        // The duration is a millisecond string; Long.parseLong below throws if it is null.
        String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", mUserInfo.getUserPid());
        requestParams.put("videoName", name);
        requestParams.put("videoLength", VideoEditor.getFormatedDateTime("mm:ss", Long.parseLong(time)));
        // User type "0" maps to "1" and any other value to "2"; a null user type throws here.
        if (mUserInfo.getUserType().equals("0")) {
            requestParams.put("type", "1");
        } else {
            requestParams.put("type", "2");
        }
        // A missing file is only logged, and the request is still posted without the parts that
        // failed to be added.
        try {
            requestParams.put("video", new File(getIntent().getStringExtra("vP")));
            requestParams.put("img", new File(getIntent().getStringExtra("vIp")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The reply arrives in onPostExecute.
        mHttpAsyncTask.postMethod(CONST.VIDEO_PUBLISH, this, requestParams);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object object) {
        // The shared base handling runs before the publish check.
        super.onPostExecute(statusCode, action, response, object);
        // Only a 200 reply to the publish URL counts as success. On success the Constant paths are
        // deleted, not the paths from the intent, and LookFragment.UPDATE_COMPLETE is returned.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.VIDEO_PUBLISH)) {
            LogUtil.i("上传成功");
            VideoEditor.deleteFiles(Constant.VIDEOPATH);

            VideoEditor.deleteFiles(Constant.THUMBPATH);
            Intent intent = new Intent();
            this.setResult(LookFragment.UPDATE_COMPLETE, intent);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                ToastUtil.show(this, "放弃编辑");
                // Finishing without setResult leaves the caller with the default cancelled result.
                finish();
                break;
            case R.id.title_right_text:
                EditText et = (EditText) findViewById(R.id.et);
                // The name comes from the field, trimmed; an empty name is still posted.
                upVideo(et.getText().toString().trim());
                break;
            default:
                break;
        }
    }

}
