/*
 * Draws a vertical wheel. On each draw it rebuilds an offscreen LinearLayout of adapter rows
 * around currentItem, then shifts it so the current row sits between two grey lines in the middle.
 * Touches go first to a GestureDetector: a fling or a tap jumps to a new index through turnTo.
 * Otherwise each move adds to offset, and every half row of drag steps currentItem by one, so each
 * step reaches the listeners through setCurrentItem. The height of the first built row stands for
 * every row, and onMeasure multiplies it by visibleItems.
 */
package com.privino.wheelarea;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the adapter's items with the current one in the middle between two lines. Dragging
 * turns it item by item, a fling turns it further, a tap on an item turns it there; each change of
 * the current item is told to the changing listeners.
 */
public class WheelView extends View {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final LinearLayout itemsLayout;
    private final GestureDetector gestures;
    private final Paint linePaint = new Paint();
    /**
     * Registered with the adapter in setViewAdapter. A data change only asks for a redraw, because
     * onDraw rebuilds the rows from the adapter anyway.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    /** How far the items are dragged off their places, in pixels. */
    private float offset;
    /**
     * Y of the previous touch event. Each move adds the distance from it to offset.
     */
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(2);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Moves about velocity / itemHeight / 4 rows, opposite to the sign of the
                // velocity. For example, -1600 px/s with 40px rows gives round(-10), so
                // currentItem grows by ten, and setCurrentItem clamps the result at the ends.
                turnTo(currentItem - Math.round(velocityY / itemHeight() / 4));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Moves by the tap's distance from the middle, counted in rows. A tap 90px below
                // the middle with 40px rows gives round(2.25) = 2, two items later.
                turnTo(currentItem + Math.round((e.getY() - getHeight() / 2f) / itemHeight()));
                return true;
            }
        });
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null)
            viewAdapter.unregisterDataSetObserver(observer);
        viewAdapter = adapter;
        if (viewAdapter != null)
            viewAdapter.registerDataSetObserver(observer);
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
            return;
        // Clamped to 0..count-1, so flings and taps past the ends stop at the first or last item.
        // An index that does not change notifies no listener.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index == currentItem)
            return;
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners)
            listener.onChanged(this, old, currentItem);
        invalidate();
    }

    private void turnTo(int index) {
        // A jump drops any half-done drag so the new item lands exactly in the middle. The
        // invalidate below redraws even when setCurrentItem returned early.
        offset = 0;
        setCurrentItem(index);
        invalidate();
    }

    /** Puts the items around the current one into the items layout, empty ones past the ends. */
    private int buildItems() {
        // Builds visibleItems/2 + 1 rows on each side of the current one, one more than fits, so a
        // row dragged in by up to half a height is already there. With visibleItems 5 and
        // currentItem 0 the indexes run -3..3: seven rows, three of them blank.
        int first = currentItem - visibleItems / 2 - 1;
        itemsLayout.removeAllViews();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        for (int i = first; i <= currentItem + visibleItems / 2 + 1; i++) {
            // Indexes outside 0..count-1 get blank rows, or a bare View when there is no adapter,
            // so the layout keeps the same length at both ends.
            View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout)
                    : viewAdapter == null ? new View(getContext()) : viewAdapter.getEmptyItem(null, itemsLayout);
            itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The layout is measured and placed without being attached to the view. Its width is this
        // view's width, at least 1 so measuring works before the first layout, and its height is
        // unlimited so each row takes its wrap_content height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        return first;
    }

    private int itemHeight() {
        if (itemsLayout.getChildCount() == 0)
            buildItems();
        // When the first row measures 0, as a bare View with no adapter does, 40dp is used
        // instead.
        int height = itemsLayout.getChildAt(0).getMeasuredHeight();
        return height > 0 ? height : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 40px rows and 5 visible items this asks for 200px plus padding, which resolveSize
        // may cut to fit the parent's spec.
        int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int first = buildItems();
        int itemHeight = itemHeight();
        float middle = getHeight() / 2f;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Row currentItem - first is always visibleItems/2 + 1 rows down the layout, and this
        // centres it on the middle, plus the drag offset. With 40px rows, height 200 and
        // visibleItems 5: 100 - 20 - 3*40 = -40, so the row at layout y 120 is drawn at y 80..120.
        canvas.translate(0, middle - itemHeight / 2f - (currentItem - first) * itemHeight + offset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, linePaint);
        canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to the parent.
        if (!isEnabled() || viewAdapter == null)
            return false;
        // When the detector handles a fling or a tap, turnTo has already cleared offset, so the
        // drag handling below is skipped for that event.
        if (gestures.onTouchEvent(event))
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                int itemHeight = itemHeight();
                // An item dragged past half its height becomes the current one.
                while (offset > itemHeight / 2f && currentItem > 0) {
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // Mirror of the loop above for dragging upward: each half row past the middle
                // moves on to the next item.
                while (offset < -itemHeight / 2f && currentItem < viewAdapter.getItemsCount() - 1) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // At the first or last item the loops stop early, so this cap keeps the wheel from
                // being pulled more than half a row past its ends.
                offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go snaps the wheel back onto the current item; a partial step is not
                // finished.
                offset = 0;
                invalidate();
                break;
            default:
                break;
        }
        lastY = event.getY();
        return true;
    }
}
