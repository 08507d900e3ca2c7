package com.privino.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd2w.privino.R;

import java.io.IOException;

/**
 * A video view with its controls: pause/play, full screen and close. It plays through the
 * MediaPlayer it is handed; handed the player that already holds the same video, it carries on
 * from the position given instead of loading it again.
 */
public class VideoSuperPlayer extends RelativeLayout {

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    /** The player last loaded and the video it holds. */
    private static MediaPlayer sLoadedPlayer;
    private static String sLoadedUrl;

    private final SurfaceView mSurface;
    private final ImageView mCover;
    private final TextView mPlay;
    private final TextView mSwitch;
    private MediaPlayer mPlayer;
    private VideoPlayCallbackImpl mCallback;
    /** Whether the surface is there to show the video on. */
    private boolean mSurfaceReady;

    private final MediaPlayer.OnCompletionListener mCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mCallback != null)
                mCallback.onPlayFinish();
        }
    };

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_super_player, this);
        mSurface = (SurfaceView) findViewById(R.id.video_surface);
        mCover = (ImageView) findViewById(R.id.video_cover);
        mPlay = (TextView) findViewById(R.id.video_play);
        mSwitch = (TextView) findViewById(R.id.video_switch);
        mSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceReady = true;
                // Back on this screen the shared player shows here and reports its end here again.
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                    mPlayer.setOnCompletionListener(mCompletion);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceReady = false;
            }
        });
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null)
                    return;
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mPlay.setText(R.string.video_play);
                } else {
                    mPlayer.start();
                    mPlay.setText(R.string.video_pause);
                }
            }
        });
        mSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null)
                    mCallback.onSwitchPageType();
            }
        });
        findViewById(R.id.video_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null)
                    mCallback.onCloseVideo();
            }
        });
    }

    /**
     * Plays url through mp from position (ms), showing cover until it starts. isFullScreen
     * labels the switch button as leaving full screen.
     */
    public void loadAndPlay(MediaPlayer mp, String url, final int position, boolean isFullScreen, Bitmap cover) {
        mPlayer = mp;
        mSwitch.setText(isFullScreen ? R.string.video_exit_full : R.string.video_full);
        mPlay.setText(R.string.video_pause);
        mCover.setImageBitmap(cover);
        mCover.setVisibility(cover == null ? View.GONE : View.VISIBLE);
        if (mSurfaceReady)
            mp.setDisplay(mSurface.getHolder());
        mp.setOnCompletionListener(mCompletion);
        if (mp == sLoadedPlayer && url.equals(sLoadedUrl)) {
            mp.seekTo(position);
            mp.start();
            mCover.setVisibility(View.GONE);
            return;
        }
        sLoadedPlayer = mp;
        sLoadedUrl = url;
        try {
            mp.reset();
            mp.setOnCompletionListener(mCompletion);
            mp.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.seekTo(position);
                player.start();
                mCover.setVisibility(View.GONE);
            }
        });
        mp.prepareAsync();
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        mCallback = callback;
    }

    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    /** Stops the video and lets the player go; the caller releases it. */
    public void close() {
        if (mPlayer != null && mPlayer.isPlaying())
            mPlayer.stop();
        mPlayer = null;
        mCover.setVisibility(View.VISIBLE);
    }
}
