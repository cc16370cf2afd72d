/*
 * Finds the header once after inflation and resizes it through its layout params while handling
 * touches. A move seen while the view is at scroll 0 records the starting Y and the header's
 * height. Later moves set the height to that base plus half the downward distance, and they
 * consume the event while the pull is positive. Release or cancel restores the saved height.
 * Scroll offsets are passed to the optional listener.
 */
package com.zenverex.onlineconsultation_android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose header (the first view inside its child) grows while the user pulls down at
 * the top and springs back on release. Scroll changes go to the OnScrollListener.
 */
public class HeadZoomScrollView extends ScrollView {
    /**
     * Stays null when the first child is not a ViewGroup, and then all zoom handling is skipped.
     */
    private View zoomView;
    /**
     * The header's height when the pull began; release puts it back to this value.
     */
    private int zoomHeight;
    /**
     * -1 means no pull is in progress. It is set on the first MOVE at the top, so a drag that
     * scrolls up to the top starts its pull from that point.
     */
    private float startY = -1;
    private OnScrollListener onScrollListener;

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the platform's overscroll effect, so the growing header is the only feedback
        // for a pull past the top.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildAt(0) instanceof ViewGroup) {
            zoomView = ((ViewGroup) getChildAt(0)).getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (startY < 0) {
                            startY = ev.getY();
                            zoomHeight = zoomView.getHeight();
                        }
                        // 下拉距离的一半用来放大头部
                        int dy = (int) ((ev.getY() - startY) * 0.5f);
                        // An upward move gives a negative dy, which is clamped to 0 so the header
                        // never shrinks below its base. For example, a 200 px pull gives dy=100
                        // and the header grows by 100 px.
                        setZoom(zoomHeight + Math.max(dy, 0));
                        if (dy > 0) {
                            // Returning true for a positive pull keeps ScrollView from scrolling.
                            // When dy <= 0 the event falls through to normal scrolling.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The height is restored only when a pull had started, so plain taps and
                    // scrolls leave the layout params alone.
                    if (startY >= 0) {
                        startY = -1;
                        setZoom(zoomHeight);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setZoom(int height) {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        // Equal heights are skipped, so most move events cause no relayout.
        if (lp.height != height) {
            lp.height = height;
            zoomView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int x, int y, int oldx, int oldy);
    }
}
