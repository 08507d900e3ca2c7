package com.privino.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PictureUtils {

    /**
     * Decodes the image file at path so that its longer side is at most size pixels (smaller
     * images keep their size). Throws IOException when the file can't be decoded.
     */
    public static Bitmap compressImage(String path, int size) throws IOException {
        Bitmap bitmap = BitMapUtil.getBitmap(path, size, size);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= size) {
            return bitmap;
        }
        double scale = (double) size / longer;
        return zoom(bitmap, scale);
    }

    /**
     * Scales the bitmap down so that it takes about maxSize KB as a full-quality JPEG; a bitmap
     * already within maxSize is returned as it is.
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double kb = baos.size() / 1024.0;
        if (kb <= maxSize) {
            return bitmap;
        }
        // The byte count follows the pixel count, so each side shrinks by the square root.
        return zoom(bitmap, Math.sqrt(maxSize / kb));
    }

    private static Bitmap zoom(Bitmap bitmap, double scale) {
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
