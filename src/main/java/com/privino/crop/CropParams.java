/*
 * Holds the settings for one image crop as public mutable fields that callers read and change
 * directly. The constructor fills in the defaults: a 1:1 aspect with 300 by 300 output, JPEG
 * format, scaling on, no returned data, noFaceDetection set, and compression off but preset to
 * quality 90 at 640 by 854. The uri field comes from CropHelper.generateUri() through
 * refreshUri().
 */
package com.privino.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropParams {
    
    public Context context;

    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();
    public static final String CROP_TYPE = "image/*";
    public static final int DEFAULT_ASPECT = 1;
    public static final int DEFAULT_OUTPUT = 300;
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    public static final int DEFAULT_COMPRESS_WIDTH = 640;
    public static final int DEFAULT_COMPRESS_HEIGHT = 854;

    public String type;
    public String outputFormat;
    public Uri uri;
    public String crop;
    public boolean scale;
    public boolean returnData;
    public boolean noFaceDetection;
    public boolean scaleUpIfNeeded;
    public boolean enable;
    public boolean rotateToCorrectDirection;
    public boolean compress;
    public int compressQuality;
    public int compressWidth;
    public int compressHeight;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;

    /*
     * Default properties.
     * You can also refresh temporary Uri via #refreshUri()
     */
    public CropParams(Context context) {
        this.context = context;
        this.type = CROP_TYPE;
        this.outputFormat = OUTPUT_FORMAT;
        // crop is kept as the string "true", not as a boolean.
        this.crop = "true";
        this.scale = true;
        this.returnData = false;
        this.noFaceDetection = true;
        this.scaleUpIfNeeded = true;
        this.enable = true;
        this.rotateToCorrectDirection = false;
        // The compress values below are defaults only, since compress starts false.
        this.compress = false;
        this.compressQuality = DEFAULT_COMPRESS_QUALITY;
        this.compressWidth = DEFAULT_COMPRESS_WIDTH;
        this.compressHeight = DEFAULT_COMPRESS_HEIGHT;

		this.aspectX = DEFAULT_ASPECT;
        this.aspectY = DEFAULT_ASPECT;

        this.outputX = DEFAULT_OUTPUT;
        this.outputY = DEFAULT_OUTPUT;

        // This call comes last, so every new instance already has a uri when the constructor
        // returns.
        refreshUri();
    }

    /**
     * Each call replaces uri with a new value from CropHelper.generateUri(), and the previous
     * value is dropped.
     */
    public void refreshUri() {
        this.uri = CropHelper.generateUri();
    }
}
