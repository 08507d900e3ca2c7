/*
 * The crop screen. It loads the picture from the intent's data Uri, scaled down by a power of two
 * until its longer side is at most 1280, and shows it in CropImageView with the aspect extras (0
 * when absent, meaning free aspect). Because the frame is cut from the scaled bitmap, the output
 * is never larger than that bitmap. "完成" writes the frame as a JPEG at quality 90 to the
 * EXTRA_OUTPUT Uri and returns RESULT_OK with that Uri. A failure to load or write returns
 * Crop.RESULT_ERROR with the exception under EXTRA_ERROR, and the back arrow returns
 * RESULT_CANCELED.
 */
package com.privino.cropview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.utils.DimensionUtil;
import com.sd2w.privino.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen Crop starts: the picture with a frame of the asked aspect that the user moves
 * and sizes; "完成" writes the framed part as a JPEG to the output Uri.
 */
public class CropImageActivity extends BaseActivity {

    /** Longest side a picture is loaded at. */
    private static final int MAX_SIDE = 1280;

    private CropImageView mCropView;
    private Bitmap mBitmap;

    /** Dragging the frame must not close the screen. */
    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        DimensionUtil.setStatusBarHeight(this, findViewById(R.id.title_top_view));
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setImageResource(R.drawable.ic_arrow_back);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("裁剪");
        TextView done = (TextView) findViewById(R.id.title_right_text);
        done.setText("完成");
        done.setOnClickListener(this);
        mCropView = (CropImageView) findViewById(R.id.crop_view);
        // If loading fails, the screen finishes at once; the return keeps setImage from running
        // with a null bitmap.
        try {
            mBitmap = load(getIntent().getData());
        } catch (IOException e) {
            fail(e);
            return;
        }
        mCropView.setImage(mBitmap, getIntent().getIntExtra(Crop.EXTRA_ASPECT_X, 0),
                getIntent().getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
    }

    private Bitmap load(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(source);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For a 4000x3000 picture: 4000/1 and 4000/2 both exceed 1280, and 4000/4=1000 does not,
        // so inSampleSize is 4 and the bitmap is about 1000x750. If the bounds can't be read,
        // outWidth is -1, the loop doesn't run, and the decode below yields null.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE)
            options.inSampleSize *= 2;
        in = getContentResolver().openInputStream(source);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // A null decode means the content isn't a picture BitmapFactory can read; it is turned
            // into an IOException so it follows the same error path as an I/O failure.
            if (bitmap == null)
                throw new IOException("图片无法读取");
            return bitmap;
        } finally {
            in.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                // Cancelling returns no data.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_text:
                Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                Rect frame = mCropView.getCropRect();
                // getCropRect is already clipped to the bitmap, which keeps these arguments within
                // the range createBitmap accepts.
                Bitmap cropped = Bitmap.createBitmap(mBitmap, frame.left, frame.top, frame.width(), frame.height());
                try {
                    OutputStream out = getContentResolver().openOutputStream(output);
                    try {
                        cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    fail(e);
                    return;
                }
                // The Uri is returned under the same key that Crop.getOutput reads.
                setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
                finish();
                break;
        }
    }

    private void fail(Throwable error) {
        // The Throwable goes in as a Serializable extra, which Crop.getError reads back.
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
        finish();
    }
}
