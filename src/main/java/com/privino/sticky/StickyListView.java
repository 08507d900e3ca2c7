package com.privino.sticky;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows are grouped by the adapter's header ids: the first row of each group carries
 * the group's header, and the header of the group at the top stays pinned there while the list
 * scrolls, pushed up by the next group's header. Positions are the adapter's own.
 */
public class StickyListView extends ListView {

    /** Animates a row of a group being expanded (animType 0) or collapsed (animType 1). */
    public interface IAnimationExecutor {
        void executeAnim(View target, int animType);
    }

    private IAnimationExecutor mAnimExecutor;
    private StickyListHeadersAdapter mStickyAdapter;
    private View mStickyHeader;

    public StickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept for folding a group open or shut; nothing in the app folds a group. */
    public void setAnimExecutor(IAnimationExecutor executor) {
        mAnimExecutor = executor;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyListHeadersAdapter) {
            mStickyAdapter = (StickyListHeadersAdapter) adapter;
            mStickyHeader = null;
            super.setAdapter(new SectionAdapter(mStickyAdapter));
        } else {
            mStickyAdapter = null;
            super.setAdapter(adapter);
        }
    }

    private boolean isSectionStart(int position) {
        return position == 0 || mStickyAdapter.getHeaderId(position) != mStickyAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition();
        if (mStickyAdapter == null || getChildCount() == 0 || first >= mStickyAdapter.getCount()) {
            return;
        }
        mStickyHeader = mStickyAdapter.getHeaderView(first, mStickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mStickyHeader.getMeasuredHeight();
        mStickyHeader.layout(0, 0, width, height);
        int top = getPaddingTop();
        // The next group's first row pushes the pinned header up as it reaches it.
        if (getChildCount() > 1 && first + 1 < mStickyAdapter.getCount() && isSectionStart(first + 1)) {
            top = Math.min(top, getChildAt(1).getTop() - height);
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        mStickyHeader.draw(canvas);
        canvas.restore();
    }

    /** Puts each group's header above the group's first row. */
    private final class SectionAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mInner;

        SectionAdapter(StickyListHeadersAdapter inner) {
            mInner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            View header = null;
            View item = null;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            } else {
                header = row.getChildAt(0);
                item = row.getChildAt(1);
                row.removeAllViews();
            }
            header = mInner.getHeaderView(position, header, row);
            item = mInner.getView(position, item, row);
            header.setVisibility(isSectionStart(position) ? View.VISIBLE : View.GONE);
            row.addView(header);
            row.addView(item);
            return row;
        }
    }
}
