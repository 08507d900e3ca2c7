package com.privino.widget.record;

import android.media.MediaPlayer;

/**
 * The one player of voice messages, shared by the chat screen: paused and resumed with the
 * screen, and released when it closes or a recording starts.
 */
public class MediaManager {

    private static MediaPlayer sPlayer;
    private static boolean sPaused;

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
    }
}
