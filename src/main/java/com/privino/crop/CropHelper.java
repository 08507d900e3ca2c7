package com.privino.crop;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where a crop's output goes.
 */
public class CropHelper {

    /** A new temporary file for a crop's output, one per call. */
    public static Uri generateUri() {
        File dir = new File(Environment.getExternalStorageDirectory(), "privino/crop");
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
