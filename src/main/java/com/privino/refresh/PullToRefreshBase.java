/*
 * Stacks a header above a child view made by the subclass and turns a downward drag at the child's
 * top into a pull. onInterceptTouchEvent decides when to take the gesture from the child.
 * onTouchEvent then resizes the header and, on a lift past the 60 dp threshold, enters the
 * refreshing state and calls the listener. That state blocks new pulls and keeps the header shown
 * until onRefreshComplete() hides it.
 */
package com.privino.refresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd2w.privino.R;

/**
 * Holds a scrolling view under a loading header. Pulling the view down from its top shows the
 * header; releasing it far enough starts a refresh, which the listener ends with
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Where the pull that starts a refresh begins. */
    public enum Mode {
        /** From the start of the content: pulling down at the top. */
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final int mTouchSlop;
    /**
     * Header height in pixels, 60 dp: the pull must reach it to start a refresh, and the header
     * snaps to it on release. At density 2.0 that is 120 px, so the finger must travel 240 px.
     */
    private final int mRefreshHeight;
    private OnRefreshListener<T> mListener;
    /**
     * Set when a release starts a refresh and cleared only by onRefreshComplete(); while set,
     * onInterceptTouchEvent starts no new pull.
     */
    private boolean mRefreshing;
    /**
     * True once this layout has taken the gesture; onInterceptTouchEvent returns it, so after that
     * the rest of the gesture comes to onTouchEvent instead of the child.
     */
    private boolean mPulling;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the header sits above the refreshable view.
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context);
        // GONE takes no space, so until a pull starts the child fills the whole layout.
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight));
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the child take whatever height the header leaves.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the view that scrolls inside this one. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows the top of its content, so that pulling down refreshes. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** The pull that started the current refresh: always from the start here. */
    public final Mode getCurrentMode() {
        return Mode.PULL_FROM_START;
    }

    /**
     * Returns the header itself, so label, drawable and typeface setters act on the live header
     * view.
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return mHeader;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    /**
     * The listener must call this to end a refresh; until then new pulls are blocked and the
     * header stays visible at full height.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture resets mPulling, so a past pull does not carry over, and
                // records the start point that later moves measure from.
                mDownY = event.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture only when downward travel exceeds the touch slop, the child
                // shows its top and no refresh is running; upward or small moves stay with the
                // child.
                if (!mRefreshing && isReadyForPullStart() && event.getY() - mDownY > mTouchSlop) {
                    mPulling = true;
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that arrive here with no pull in progress are declined.
        if (!mPulling) {
            return false;
        }
        // The header follows the finger at half its travel.
        int distance = (int) Math.max(0, (event.getY() - mDownY) / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: a finger 300 px below the down point gives a 150 px header; with
                // mRefreshHeight 120 that shows the release label, and at 200 px (100 px header)
                // the pull label.
                mHeader.getLayoutParams().height = distance;
                mHeader.setVisibility(VISIBLE);
                mHeader.showLabel(distance >= mRefreshHeight ? mHeader.mReleaseLabel : mHeader.mPullLabel);
                mHeader.requestLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                // The header snaps to the refresh height in both outcomes; if no refresh starts it
                // is then hidden below.
                mHeader.getLayoutParams().height = mRefreshHeight;
                mHeader.requestLayout();
                // A cancel never starts a refresh even past the threshold; only a real lift does.
                if (distance >= mRefreshHeight && event.getAction() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    mHeader.showLabel(mHeader.mRefreshingLabel);
                    if (mListener != null) {
                        // Runs inside the touch handling; the listener starts the loading and must
                        // later call onRefreshComplete().
                        mListener.onRefresh(this);
                    }
                } else {
                    // Too short or cancelled: the header hides with its height left at
                    // mRefreshHeight, and the next pull's first move sets it again.
                    mHeader.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The header shown while pulling and refreshing. */
    private static final class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private final ImageView mImage;
        private final TextView mLabel;
        private final TextView mSubLabel;
        /**
         * The three labels default to string resources and can be replaced through the
         * ILoadingLayout setters; showLabel displays one of them for the current state.
         */
        private CharSequence mPullLabel;
        private CharSequence mReleaseLabel;
        private CharSequence mRefreshingLabel;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mImage = new ImageView(context);
            addView(mImage);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            mLabel = new TextView(context);
            mSubLabel = new TextView(context);
            // Hidden until setLastUpdatedLabel is given non-null text.
            mSubLabel.setVisibility(GONE);
            texts.addView(mLabel);
            texts.addView(mSubLabel);
            addView(texts);
            mPullLabel = context.getString(R.string.refresh_pull_label);
            mReleaseLabel = context.getString(R.string.refresh_release_label);
            mRefreshingLabel = context.getString(R.string.refresh_refreshing_label);
        }

        void showLabel(CharSequence label) {
            mLabel.setText(label);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mSubLabel.setText(label);
            mSubLabel.setVisibility(label == null ? GONE : VISIBLE);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            mImage.setImageDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            // A new label shows at the next showLabel call; the text already on screen is not
            // changed.
            mPullLabel = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            mLabel.setTypeface(tf);
            mSubLabel.setTypeface(tf);
        }
    }
}
