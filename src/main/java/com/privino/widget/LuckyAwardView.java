package com.privino.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The prize wheel: SECTORS equal sectors, sector 0 starting at twelve o'clock and the rest
 * following clockwise, turning under a pointer fixed above it at the top. luckyStart spins it;
 * after setLuckyPrize and luckyEnd it slows down and stops with the prize's sector under the
 * pointer.
 */
public class LuckyAwardView extends View implements Runnable {

    private static final int SECTORS = 6;

    private static final float SWEEP = 360f / SECTORS;

    private static final float SPEED = 20f;

    private static final long FRAME = 16;

    private static final int[] COLORS = {0xFFE53935, 0xFFFFB300};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mOval = new RectF();

    /** Clockwise turn of the wheel, in degrees; the view is rotated by it. */
    private float mAngle;

    private boolean mStart;

    private boolean mShouldEnd;

    private int mPrize;

    /** While ending: the angle the wheel stops at. */
    private float mStopAngle;

    public LuckyAwardView(Context context) {
        super(context);
    }

    public LuckyAwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Spins the wheel, starting from the given sector under the pointer. */
    public void luckyStart(int index) {
        mAngle = stopAngleOf(index);
        setRotation(mAngle);
        mStart = true;
        mShouldEnd = false;
        removeCallbacks(this);
        post(this);
    }

    public boolean isStart() {
        return mStart;
    }

    public void setLuckyPrize(int index) {
        mPrize = index;
    }

    public boolean isShouldEnd() {
        return mShouldEnd;
    }

    /** Slows the wheel down over at least one more turn and stops it on the prize. */
    public void luckyEnd() {
        mShouldEnd = true;
        float stop = stopAngleOf(mPrize);
        while (stop < mAngle + 360)
            stop += 360;
        mStopAngle = stop;
    }

    /** The wheel's angle, modulo a full turn, at which the sector's middle is under the pointer. */
    private static float stopAngleOf(int index) {
        return ((360 - (index % SECTORS) * SWEEP - SWEEP / 2) % 360 + 360) % 360;
    }

    @Override
    public void run() {
        if (!mStart)
            return;
        if (mShouldEnd) {
            float left = mStopAngle - mAngle;
            mAngle += Math.max(1f, Math.min(SPEED, left / 12));
            if (mAngle >= mStopAngle) {
                mAngle = mStopAngle % 360;
                mStart = false;
            }
        } else {
            mAngle = (mAngle + SPEED) % 360;
        }
        setRotation(mAngle);
        if (mStart)
            postDelayed(this, FRAME);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mOval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        for (int i = 0; i < SECTORS; i++) {
            mPaint.setColor(COLORS[i % COLORS.length]);
            // Angle 0 of drawArc is at three o'clock; sector 0 starts at twelve.
            canvas.drawArc(mOval, -90 + i * SWEEP, SWEEP, true, mPaint);
        }
    }
}
