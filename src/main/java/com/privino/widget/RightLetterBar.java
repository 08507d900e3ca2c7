/*
 * Draws 27 equal rows of index letters down the view and maps each touch's y to a row. A down or
 * move onto a new row makes it the chosen row, reports its letter to the listener, shows it in the
 * attached TextView and redraws it in red. Any other action clears the choice and hides that
 * TextView. Both the listener and the TextView may be left unset.
 */
package com.privino.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The column of group letters beside the contacts list. Touching or sliding over it reports the
 * letter under the finger and shows it large in the popup text until the finger lifts.
 */
public class RightLetterBar extends View {

    public interface OnLetterTouchListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Both onDraw and onTouchEvent take the row count from this array's length, so adding an entry
     * shrinks every row.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterTouchListener mListener;
    private TextView mTextView;
    /**
     * -1 means no row is chosen. Comparing against it also stops repeated moves within one row
     * from reporting again.
     */
    private int mChosen = -1;

    public RightLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnLetterTouchListener(OnLetterTouchListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChosen ? Color.RED : Color.DKGRAY);
            // The baseline is the row's bottom raised by half the gap between row height and text
            // size. With a row height of 40 and a text size of 30, the first letter sits at 40 - 5
            // = 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - (rowHeight - mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For y = 255 in a 270-high bar, 255 / 270 * 27 = 25.5, which truncates to 25, the letter
        // Z. A y past the bottom gives 27 or more, which the range check below ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != mChosen && index >= 0 && index < LETTERS.length) {
                    mChosen = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextView != null) {
                        mTextView.setText(LETTERS[index]);
                        mTextView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
            default:
                mChosen = -1;
                if (mTextView != null) {
                    mTextView.setVisibility(View.GONE);
                }
                invalidate();
                break;
        }
        // Returning true for every action keeps the bar receiving the rest of the gesture,
        // including the up that clears the choice.
        return true;
    }
}
