package com.privino.view.photoview.gestures;

import android.view.MotionEvent;

/**
 * Callers pass every raw MotionEvent to onTouchEvent; any recognised drag, fling or scale is
 * reported through the OnGestureListener set with setOnGestureListener.
 */
public interface GestureDetector {

    /**
     * {@link GestureDetector#onTouchEvent(MotionEvent)} 方法是形状的::
     * </p>
     * <pre>
     *   public boolean onTouchEvent(MotionEvent ev) {
     *       // Let the ScaleGestureDetector inspect all events.
     *       mScaleDetector.onTouchEvent(ev);
     *       return true;
     *   }
     * </pre>
     * <p>
     * 检测一个或多个附加的运动跟踪事件并酌情处理比例转换
     *
     * @param ev MotionEvent 可以检查跟踪输入事件流
     * @return 如果ScaleGestureDetector认为它可以处理后续的运动事件流，则返回true ，如果事件流是，则为false复杂的或没有比例变化的情况。
     */
    boolean onTouchEvent(MotionEvent ev);

    /**
     * 根据运动流确定手势是否正在进行中
     *
     * @return 如果手势正在进行中，则为true，如果不是，则为false
     */
    boolean isScaling();

    /**
     * 设置一个OnGestureListener，以便在手势发生时通知。
     *
     * @param listener 要调用的 OnGestureListener
     */
    void setOnGestureListener(OnGestureListener listener);
}
