/*
 * Keeps the crop frame mCrop in the picture's own pixel coordinates. Touch movements are divided
 * by the fit scale before use, and drawing applies the same scale to the canvas. Until setImage is
 * called, touches and drawing do nothing. A pinch goes through the ScaleGestureDetector to
 * scaleFrame and a one-finger drag goes to moveFrame; both end by clamping the frame inside the
 * picture. getCropRect gives the integer rectangle the crop screen cuts out.
 */
package com.privino.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture fitted to the view with a crop frame of a fixed aspect over it (any aspect when
 * none is given). Dragging moves the frame, pinching sizes it; it never leaves the picture.
 */
public class CropImageView extends View {

    /**
     * Smallest frame side in picture pixels; a pinch step that would shrink either side below it
     * is ignored entirely.
     */
    private static final float MIN_SIDE = 32;

    /**
     * Semi-transparent black laid over the parts of the picture outside the frame.
     */
    private final Paint mDim = new Paint();
    private final Paint mFrame = new Paint();
    private final ScaleGestureDetector mScaleDetector;
    /** The frame, in the picture's pixels. */
    private final RectF mCrop = new RectF();
    private Bitmap mBitmap;
    /**
     * The last pointer position in view pixels, taken from every event, so each move is measured
     * from the previous one.
     */
    private float mLastX, mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDim.setColor(0x99000000);
        mFrame.setColor(Color.WHITE);
        mFrame.setStyle(Paint.Style.STROKE);
        mFrame.setStrokeWidth(3);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFrame(detector.getScaleFactor());
                return true;
            }
        });
    }

    /** Shows the picture with the largest frame of aspectX:aspectY that fits, in the middle. */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        mBitmap = bitmap;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // With a 1000x600 picture and 1:1, 1000 > 600, so w becomes 600 and the 600x600 frame
            // is offset by (200, 0). With 16:9, 9000 > 9600 fails, so h becomes 1000*9/16 = 562.5,
            // offset by (0, 18.75). The arithmetic is in float, so nothing is truncated.
            if (w * aspectY > h * aspectX)
                w = h * aspectX / aspectY;
            else
                h = w * aspectY / aspectX;
        }
        mCrop.set(0, 0, w, h);
        mCrop.offset((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2);
        invalidate();
    }

    /** The frame in the picture's pixels. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        mCrop.round(rect);
        // Rounding the float edges can land one pixel past the picture; intersecting clips the
        // rectangle back inside.
        rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        return rect;
    }

    private float scale() {
        // The fit scale keeps the whole picture visible: a 1000x600 picture in a 1080x1440 view
        // gets min(1.08, 2.4) = 1.08.
        return Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
    }

    private void scaleFrame(float factor) {
        float w = mCrop.width() * factor, h = mCrop.height() * factor;
        // Both sides scale by the same factor, so the aspect is kept. A step that is too small or
        // larger than the picture is dropped rather than clamped.
        if (Math.min(w, h) < MIN_SIDE || w > mBitmap.getWidth() || h > mBitmap.getHeight())
            return;
        float cx = mCrop.centerX(), cy = mCrop.centerY();
        mCrop.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        // Growing around the center can push the frame past an edge. Since it now fits inside the
        // picture, a zero move clamps it back in.
        moveFrame(0, 0);
    }

    private void moveFrame(float dx, float dy) {
        // dx is clamped between -left and width-right, so the frame stops at the picture's edges;
        // for example, with left=10 a drag of -50 becomes -10.
        dx = Math.max(-mCrop.left, Math.min(dx, mBitmap.getWidth() - mCrop.right));
        dy = Math.max(-mCrop.top, Math.min(dy, mBitmap.getHeight() - mCrop.bottom));
        mCrop.offset(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null)
            return false;
        // The scale detector sees every event first. A drag is ignored while a pinch is in
        // progress or more than one finger is down, so the two gestures don't fight.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1)
                    moveFrame((event.getX() - mLastX) / scale(), (event.getY() - mLastY) / scale());
                break;
            default:
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null)
            return;
        float scale = scale();
        canvas.save();
        // The fitted picture is centered. Touch handling only uses position differences, so it
        // needs no offset.
        canvas.translate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // Four strips cover everything outside the frame: full-width strips above and below it,
        // and side strips only between its top and bottom, so no area is darkened twice.
        canvas.drawRect(0, 0, w, mCrop.top, mDim);
        canvas.drawRect(0, mCrop.bottom, w, h, mDim);
        canvas.drawRect(0, mCrop.top, mCrop.left, mCrop.bottom, mDim);
        canvas.drawRect(mCrop.right, mCrop.top, w, mCrop.bottom, mDim);
        // The stroke width is divided by the scale, so the frame stays 3 screen pixels wide after
        // canvas.scale.
        mFrame.setStrokeWidth(3 / scale);
        canvas.drawRect(mCrop, mFrame);
        canvas.restore();
    }
}
