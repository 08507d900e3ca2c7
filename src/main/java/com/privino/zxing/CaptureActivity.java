/*
 * Launches the camera app when first created and, when it returns a picture, tries to read a QR
 * code from it. Decoded text goes to CreateOrderUi as shop_id, with flag set to true. A successful
 * capture with no readable code shows a toast. The activity finishes once the camera's result has
 * been handled.
 */
package com.privino.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.privino.activity.CreateOrderUi;
import com.privino.app.BaseActivity;
import com.privino.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Scans a shop's QR code, which holds the shop id: the camera takes the picture, and a code that
 * reads opens the order page for that shop.
 */
public class CaptureActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is skipped when the activity is restored from saved state, so a recreated activity
        // does not launch the camera a second time.
        if (savedInstanceState == null)
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA)
            return;
        // decode runs only if the camera returned OK with a content URI. A cancelled capture
        // leaves shopId null and finishes without a toast.
        String shopId = resultCode == RESULT_OK && data != null && data.getData() != null ? decode(data) : null;
        if (shopId != null) {
            Intent intent = new Intent(this, CreateOrderUi.class);
            intent.putExtra("flag", true);
            intent.putExtra("shop_id", shopId);
            startActivity(intent);
        } else if (resultCode == RESULT_OK) {
            ToastUtil.show(this, "未识别到二维码");
        }
        finish();
    }

    /** The text of the QR code in the picture, or null if none reads. */
    private String decode(Intent data) {
        Bitmap bitmap;
        // The stream is closed by try-with-resources, and a URI that cannot be opened yields null.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // getPixels fills one packed ARGB int per pixel in row order, using the width as the
        // stride. That is the layout RGBLuminanceSource reads.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
