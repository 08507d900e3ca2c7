/*
 * Extends ListView with a header that starts at zero height and grows as the list is dragged down
 * from its top, plus a tappable footer. Any action other than down or move calls onRefresh if the
 * header has reached 60 dp, then collapses the header. Tapping the footer calls onLoadMore. The
 * footer is only in the list while setPullLoadEnable(true) is in effect.
 */
package com.privino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sd2w.privino.R;

/**
 * A ListView with a header that asks the listener to refresh when pulled down far enough from
 * the top, and, while pull-load is enabled, a footer that asks it to load more when tapped.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mRefreshHeight;
    private IXListViewListener mListener;
    private float mLastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 60 dp in pixels. It is both the pull height that triggers a refresh and the
        // footer's minimum height.
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // Passing false for isSelectable means the header row is never clickable or selectable as
        // a list item.
        addHeaderView(mHeader, null, false);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setMinHeight(mRefreshHeight);
        mFooter.setText(R.string.refresh_load_more_label);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        });
    }

    public void setPullLoadEnable(boolean enable) {
        // The count check keeps the footer from being added twice. It also skips adding it when
        // any other footer is present.
        if (enable && getFooterViewsCount() == 0) {
            addFooterView(mFooter, null, false);
        } else if (!enable) {
            removeFooterView(mFooter);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastY is updated on every move, so delta is the travel since the previous
                // event, positive when moving downward.
                float delta = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The pull only applies while the first row is showing. Once the header has
                // height, upward moves shrink it instead of scrolling the list.
                if (getFirstVisiblePosition() == 0 && (mHeader.getHeight() > 0 || delta > 0)) {
                    // The header grows at half the finger's travel.
                    setHeaderHeight((int) (mHeader.getLayoutParams().height + delta / 2));
                    mHeader.setText(mHeader.getLayoutParams().height >= mRefreshHeight
                            ? R.string.refresh_release_label : R.string.refresh_pull_label);
                    // The move is consumed here so the list itself does not scroll while the
                    // header is being pulled.
                    return true;
                }
                break;
            default:
                mLastY = -1;
                // The height is read before the reset below, so the refresh decision uses the
                // height the pull reached.
                if (mHeader.getLayoutParams().height >= mRefreshHeight && mListener != null) {
                    mListener.onRefresh();
                }
                setHeaderHeight(0);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        // The clamp is needed because upward moves can make the computed height negative.
        mHeader.getLayoutParams().height = Math.max(0, height);
        mHeader.requestLayout();
    }
}
