/*
 * Declares the callbacks a crop flow uses: one supplies CropParams, one takes an Intent with its
 * request code, and others receive a cropped or compressed Uri, a cancel, or a failure message.
 */
package com.privino.crop;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {
   
    CropParams getCropParams();
    
    void handleIntent(Intent intent, int requestCode);

    void onPhotoCropped(Uri uri);

    void onCompressed(Uri uri);
    
    void onCancel();

    void onFailed(String message);
}
