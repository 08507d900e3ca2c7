// Stand-in for the video recorder SDK's record page (com.duanqu.qupai.sdk.android), which can't be had here:
// the device's camera records, and the page answers with the video and its first frame as the thumbnail.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordActivity extends Activity {

    static final String EXTRA_DURATION_LIMIT = "duration_limit";
    static final String RESULT_KEY = "qupai.edit.result";
    static final String XTRA_PATH = "path";
    static final String XTRA_THUMBNAIL = "thumbnail";

    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent camera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra(EXTRA_DURATION_LIMIT, 0));
            startActivityForResult(camera, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle result = resultCode == RESULT_OK && data != null && data.getData() != null ? draft(data) : null;
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, result));
        }
        finish();
    }

    /** Copies the camera's video into the draft folder and writes its first frame beside it; null if either fails. */
    private Bundle draft(Intent data) {
        File dir = new File(getCacheDir(), "qupai_draft");
        dir.mkdirs();
        String name = String.valueOf(System.currentTimeMillis());
        File video = new File(dir, name + ".mp4");
        File thumbnail = new File(dir, name + ".jpg");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(video)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            out.close();
            retriever.setDataSource(this, data.getData());
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null)
                return null;
            try (OutputStream thumb = new FileOutputStream(thumbnail)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, thumb);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        Bundle result = new Bundle();
        result.putString(XTRA_PATH, video.getPath());
        result.putStringArray(XTRA_THUMBNAIL, new String[] {thumbnail.getPath()});
        return result;
    }
}
