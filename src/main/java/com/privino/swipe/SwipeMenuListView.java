/*
 * Each gesture goes first through onInterceptTouchEvent and then onTouchEvent, which share
 * mTouchState, the down point and mTouchRow, while startSwipe decides when the gesture becomes a
 * sideways swipe. MenuAdapter puts each of the caller's item views into a recycled MenuRow, which
 * gets its buttons from the creator and shifts content and menu together by its offset. On release
 * the row is animated fully open or shut, and mOpenRow keeps the open row so that a touch
 * elsewhere, recycling or a button tap can close it.
 */
package com.privino.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left under a finger to show a menu of buttons at their right end.
 * The SwipeMenuCreator builds each row's menu. A row opens when released more than half way and
 * closes again when another row is touched or one of its buttons is tapped (unless the listener
 * returns true). A tap on a button is reported with the row's position in the adapter given to
 * setAdapter (header views not counted) and the button's index in its menu.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    /** The gesture only closes another row's open menu and does nothing else. */
    private static final int TOUCH_CLOSING = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private int mTouchState;
    private float mDownX;
    private float mDownY;
    /**
     * The touched row's offset at ACTION_DOWN, so dragging an already open row carries on from
     * where it is: with a 240 px menu open, moving the finger 40 px right gives 240 - 40 = 200.
     */
    private int mDownOffset;
    /**
     * The row under the finger at ACTION_DOWN, or null when no MenuRow is there, such as over an
     * empty area or a header or footer view.
     */
    private MenuRow mTouchRow;
    /**
     * The row left open by the last release, or null; touching another row, recycling the row or
     * tapping a button without keeping it open clears it.
     */
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every item row the list gets is then a MenuRow; MenuAdapter.getWrappedAdapter leads back
        // to the caller's adapter.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_NONE;
            // With no row at the point, pointToPosition gives -1, getChildAt returns null for the
            // negative index, and mTouchRow becomes null.
            int position = pointToPosition((int) mDownX, (int) mDownY);
            View view = getChildAt(position - getFirstVisiblePosition());
            mTouchRow = view instanceof MenuRow ? (MenuRow) view : null;
            mDownOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
            // Another row is open, so it is closed and the whole gesture is taken from the
            // children and swallowed in onTouchEvent; this touch cannot also tap, scroll or swipe.
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.smoothOffsetTo(0);
                mOpenRow = null;
                mTouchState = TOUCH_CLOSING;
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Taking over on a move sends the child row a cancel, and the rest of the gesture
            // comes to onTouchEvent.
            if (startSwipe(ev)) {
                return true;
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchState == TOUCH_CLOSING) {
            return true;
        }
        // When no child took ACTION_DOWN, the list handles the gesture itself and
        // onInterceptTouchEvent is not asked about later moves, so the swipe must also be detected
        // here.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startSwipe(ev);
        }
        if (mTouchState != TOUCH_SWIPE) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // A finger moving left raises the offset: down at x=300 and now at x=220 on a closed
            // row gives 80, and setOffset clamps that to the menu's width.
            mTouchRow.setOffset(mDownOffset + (int) (mDownX - ev.getX()));
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int menuWidth = mTouchRow.mMenuView.getMeasuredWidth();
            // A row released past half the menu's width opens: with a 240 px menu, an offset of
            // 130 opens the row and 120 closes it.
            boolean open = mTouchRow.mOffset > menuWidth / 2;
            mTouchRow.smoothOffsetTo(open ? menuWidth : 0);
            mOpenRow = open ? mTouchRow : null;
            mTouchState = TOUCH_NONE;
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Turns the gesture into a swipe of the touched row once it moves sideways past the touch
     * slop, more than it moves up or down. The list then stops treating it as a tap, a long
     * press or a scroll.
     */
    private boolean startSwipe(MotionEvent ev) {
        // Only a gesture still in TOUCH_NONE, on a row with at least one button, can become a
        // swipe.
        if (mTouchState != TOUCH_NONE || mTouchRow == null
                || mTouchRow.mMenuView.getChildCount() == 0) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        // With a slop of 16, for example, a move of 20 sideways and 25 down stays a scroll.
        if (dx <= mTouchSlop || dx <= Math.abs(ev.getY() - mDownY)) {
            return false;
        }
        mTouchState = TOUCH_SWIPE;
        if (getParent() != null) {
            // Stops an enclosing view from taking the sideways gesture away.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The list gets a cancel copy of the event, so it drops the press, long press and scroll
        // it had been tracking; the copy is recycled once used.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /**
     * A row: the adapter's view across the full width, with the menu laid out just past its right
     * edge. Both are shifted left by mOffset pixels to bring the menu into view.
     */
    private final class MenuRow extends ViewGroup implements View.OnClickListener {
        /**
         * Holds the buttons side by side; its measured width, the sum of the button widths, is how
         * far the row can open.
         */
        private final LinearLayout mMenuView;
        private View mContent;
        /**
         * Built for the view type it holds and by the creator in mCreator; bind reuses it while
         * both still match.
         */
        private SwipeMenu mMenu;
        private SwipeMenuCreator mCreator;
        private int mPosition;
        private int mOffset;
        private ValueAnimator mAnimator;

        MenuRow(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            addView(mMenuView);
        }

        /**
         * mPosition is updated on every bind, because onClick reports it. The content view
         * replaces the old one only when the caller's adapter returned a different view, and it
         * goes in at index 0, so the menu is drawn over it.
         */
        void bind(int position, int viewType, View content) {
            mPosition = position;
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
            // Buttons are rebuilt only when the row moves to another view type or a different
            // creator has been set.
            if (mMenu != null && mMenu.getViewType() == viewType && mCreator == mMenuCreator) {
                return;
            }
            mMenu = new SwipeMenu(viewType);
            mCreator = mMenuCreator;
            if (mMenuCreator != null) {
                mMenuCreator.create(mMenu);
            }
            mMenuView.removeAllViews();
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                View itemView = item.getView();
                itemView.setOnClickListener(this);
                // Each button gets its own width and the row's full height, and its index in
                // mMenuView is the index that onClick reports.
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        LayoutParams.MATCH_PARENT));
            }
        }

        void setOffset(int offset) {
            // Translation moves what is drawn, and where touches land, without a new layout, so
            // both children shift together and the menu slides in from the right edge.
            mOffset = Math.max(0, Math.min(offset, mMenuView.getMeasuredWidth()));
            mContent.setTranslationX(-mOffset);
            mMenuView.setTranslationX(-mOffset);
        }

        void smoothOffsetTo(int offset) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofInt(mOffset, offset);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        void closeNow() {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            setOffset(0);
        }

        @Override
        public void onClick(View v) {
            int index = mMenuView.indexOfChild(v);
            boolean keepOpen = mOnMenuItemClickListener != null
                    && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
            // A missing listener, or one that returns false, closes the row and drops it as the
            // open row.
            if (!keepOpen) {
                smoothOffsetTo(0);
                if (mOpenRow == this) {
                    mOpenRow = null;
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content gets the list's width spec and a height spec from its own layout params,
            // with no padding.
            mContent.measure(widthMeasureSpec,
                    getChildMeasureSpec(heightMeasureSpec, 0, mContent.getLayoutParams().height));
            int height = mContent.getMeasuredHeight();
            // The menu may be as wide as its buttons need and is forced to the content's height.
            // The row takes the content's size, so the menu never widens it.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(mContent.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            mContent.layout(0, 0, width, height);
            // The menu starts just past the right edge, out of view until the offset brings it in.
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
        }
    }

    /**
     * Wraps the caller's adapter so that each of its row views sits in a MenuRow.
     */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            if (row == null) {
                row = new MenuRow(getContext());
            } else {
                // A recycled row shows another item, so it starts closed.
                row.closeNow();
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
            }
            // View types are the caller's, so a recycled row's content matches this position's
            // type and can go back to the caller's adapter as its convertView; a new row passes
            // null.
            row.bind(position, mAdapter.getItemViewType(position),
                    mAdapter.getView(position, row.mContent, parent));
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the caller's adapter, so its change notices reach the list
            // directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
