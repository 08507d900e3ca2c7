/*
 * Reads the result bundle stored under RESULT_KEY in an Intent and gives access to its path string
 * and thumbnail string array.
 */
package com.privino.qupai;

import android.content.Intent;
import android.os.Bundle;

public class RecordResult {
	
	public static final String RESULT_KEY = "qupai.edit.result";
	
	public static final String XTRA_PATH = "path";
	public static final String XTRA_THUMBNAIL = "thumbnail";
	
    private final Bundle mBundle;

    public RecordResult(Intent intent) {
        // If the intent has no bundle under RESULT_KEY, mBundle is null and both getters throw
        // NullPointerException.
        mBundle = intent.getBundleExtra(RESULT_KEY);
    }

    public String getPath() {
        return mBundle.getString(XTRA_PATH);
    }
    
    public String[] getThumbnail() {
        return mBundle.getStringArray(XTRA_THUMBNAIL);
    }
}
