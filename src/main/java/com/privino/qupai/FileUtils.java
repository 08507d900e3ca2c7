package com.privino.qupai;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * A new path for a recorded video in the app's video folder on external storage, which it
     * creates.
     */
    public static String newOutgoingFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "privino_video");
        dir.mkdirs();
        return new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
    }
}
