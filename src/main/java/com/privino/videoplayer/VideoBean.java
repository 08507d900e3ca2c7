package com.privino.videoplayer;

import java.io.Serializable;

/** A video to play, handed to the full-screen player. */
public class VideoBean implements Serializable {

    private final String url;

    public VideoBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
