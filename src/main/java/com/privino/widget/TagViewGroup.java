/*
 * Builds one TextView per tag and lays them out left to right, starting a new row when the next
 * label would pass the right edge. setTags replaces the children. onMeasure runs the wrapping to
 * sum the row heights and find the widest row, and onLayout repeats it to place each child. Both
 * use a gap of SPACING dp between labels and between rows.
 */
package com.privino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows tags as small labels that flow from left to right and wrap onto new rows.
 */
public class TagViewGroup extends ViewGroup {

    /** Space between labels, in dp. */
    private static final int SPACING = 8;

    public TagViewGroup(Context context) {
        super(context);
    }

    public TagViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Earlier labels are removed first, so a second call replaces the labels instead of adding to
     * them. Each tag's id becomes its view's id.
     */
    public void setTags(List<Tag> tags) {
        removeAllViews();
        // Labels get half the spacing above and below and the full spacing at the sides. At
        // density 1 that is 4 px vertically and 8 px horizontally.
        int padding = dp(SPACING) / 2;
        for (Tag tag : tags) {
            TextView view = new TextView(getContext());
            view.setId(tag.id);
            view.setText(tag.text);
            view.setSelected(tag.checked);
            view.setTextColor(getResources().getColor(tag.textColorRes));
            view.setBackgroundResource(tag.backgroundRes);
            view.setPadding(padding * 2, padding, padding * 2, padding);
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit to wrap at, so every label stays on a single
        // row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int spacing = dp(SPACING);
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps a label wider than the whole row from first leaving an empty
            // row behind it. Such a label goes alone at the start of a row.
            if (bounded && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // x now includes a trailing gap after this label, so the gap is taken off when
            // recording how wide the row is.
            width = Math.max(width, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The loop only adds a row's height when the next row starts, so the last row's height is
        // added here.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        width += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int spacing = dp(SPACING);
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // This wrap test matches onMeasure's, but measured from the left padding. If the two
            // drift apart, children can land outside the measured height.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * One label: its view id, text, whether it starts selected, and the colour and background
     * resources it is drawn with.
     */
    public static class Tag {
        public final int id;
        public final String text;
        public final boolean checked;
        public final int textColorRes;
        public final int backgroundRes;

        public Tag(int id, String text, boolean checked, int textColorRes, int backgroundRes) {
            this.id = id;
            this.text = text;
            this.checked = checked;
            this.textColorRes = textColorRes;
            this.backgroundRes = backgroundRes;
        }
    }
}
