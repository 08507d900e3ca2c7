package com.privino.videoplayer;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer shared by the inline and the full-screen player, so playback carries on
 * from one screen to the other.
 */
public class MediaHelp {

    private static MediaPlayer sPlayer;
    /** Whether pause() stopped a playing video, which resume() then starts again. */
    private static boolean sPaused;

    public static MediaPlayer getInstance() {
        if (sPlayer == null)
            sPlayer = new MediaPlayer();
        return sPlayer;
    }

    public static void pause() {
        if (sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.pause();
            sPaused = true;
        }
    }

    public static void resume() {
        if (sPlayer != null && sPaused) {
            sPlayer.start();
            sPaused = false;
        }
    }

    public static void release() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
        sPaused = false;
    }
}
