/*
 * Plays the serialized "video" extra full screen, starting at the millisecond offset in
 * "position", and hands back where playback stood. The player's close, page-switch and
 * play-finished callbacks all call finish(). finish() is overridden, so every way out puts the
 * current position into the result before closing, including the back key, whose default handling
 * also ends in finish().
 */
package com.privino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.privino.videoplayer.MediaHelp;
import com.privino.videoplayer.VideoBean;
import com.privino.videoplayer.VideoSuperPlayer;
import com.sd2w.privino.R;

/**
 * Plays the "video" extra full screen from the "position" extra (ms) through the shared player and
 * always answers with the position reached as "position".
 */
public class FullVideoActivity extends Activity implements VideoSuperPlayer.VideoPlayCallbackImpl {

    private VideoSuperPlayer mVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_video);
        mVideo = (VideoSuperPlayer) findViewById(R.id.video);
        VideoBean video = (VideoBean) getIntent().getSerializableExtra("video");
        mVideo.loadAndPlay(MediaHelp.getInstance(), video.getUrl(), getIntent().getIntExtra("position", 0), true, null);
        mVideo.setVideoPlayCallback(this);
    }

    @Override
    public void finish() {
        // The result is set here rather than in each callback, so back presses, which reach
        // finish() without any player callback, also return the position the caller can resume
        // from.
        setResult(RESULT_OK, new Intent().putExtra("position", mVideo.getCurrentPosition()));
        super.finish();
    }

    @Override
    public void onCloseVideo() {
        finish();
    }

    @Override
    public void onSwitchPageType() {
        finish();
    }

    @Override
    public void onPlayFinish() {
        finish();
    }
}
