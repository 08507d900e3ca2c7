// Stand-in for the video recorder SDK's service (com.duanqu.qupai.sdk.android), which can't be had here:
// its record page has the device's camera record a video and answers with the video and a thumbnail.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

import java.io.File;

public class QupaiService {

    private VideoSessionCreateInfo info;
    private Intent moreMusic;

    public void initRecord(VideoSessionCreateInfo info) {
        this.info = info;
    }

    /** The page offering more music; null offers none. */
    public void hasMroeMusic(Intent moreMusic) {
        this.moreMusic = moreMusic;
    }

    public void showRecordPage(Activity activity, int requestCode, boolean isGuideShow, FailureCallback callback) {
        if (info == null) {
            callback.onFailure(-1, "录制信息未初始化");
            return;
        }
        Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra(RecordActivity.EXTRA_DURATION_LIMIT, (int) info.getOutputDurationLimit());
        activity.startActivityForResult(intent, requestCode);
    }

    /** Deletes what the record page left of the recording the result names. */
    public void deleteDraft(Context context, Intent data) {
        Bundle result = data.getBundleExtra(RecordActivity.RESULT_KEY);
        new File(result.getString(RecordActivity.XTRA_PATH)).delete();
        for (String thumbnail : result.getStringArray(RecordActivity.XTRA_THUMBNAIL))
            new File(thumbnail).delete();
    }
}
