/*
 * Vertical LinearLayout that adds a hidden header above its first inflated child and a footer
 * below it, then tracks touches for pull-to-refresh at the top and load-more at the bottom.
 * onInterceptTouchEvent takes over the gesture once checkMove sees a downward drag past the touch
 * slop while the content cannot scroll up. onTouchEvent then shifts header and content by half the
 * finger distance and, on release, either holds them at mThreshold and calls onRefresh or springs
 * back. Load-more fires on an upward drag when the content cannot scroll further down. mRefreshing
 * and mLoading stay set until stopRefresh or stopLoadMore.
 */
package com.rentania.jack.Widget.Refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器，包一个内容子View（ListView、RecyclerView等）。
 * 在顶部下拉超过阈值后松开：onRefresh()，直到stopRefresh()；
 * 在底部继续上拉：onLoadMore(false)，直到stopLoadMore()。
 */
public class XRefreshView extends LinearLayout {
    private TextView mHeader;
    private TextView mFooter;
    private View mContent;
    /**
     * 50dp in pixels: the header height and the pull distance that arms a refresh.
     */
    private final int mThreshold;
    /**
     * Minimum finger travel before a move counts as a drag, taken from the system touch slop.
     */
    private final int mSlop;
    private boolean mRefreshEnable = true;
    private boolean mLoadEnable;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mPulling;
    /**
     * Current translation of header and content; checked on release to decide whether to refresh.
     */
    private int mOffset;
    private float mDownY;
    private XRefreshViewListener mListener;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mThreshold = (int) (50 * getResources().getDisplayMetrics().density);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first inflated child becomes the content; height 0 with weight 1 makes it fill
        // whatever space the footer, when visible, leaves.
        mContent = getChildAt(0);
        if (mContent != null) {
            mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        mHeader = newBar();
        // 头部在自身高度之外、内容上方，下拉时和内容一起平移出来：内容大小不变，列表不会因此重新布局
        LayoutParams header = new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold);
        // The negative margin places the header fully above the visible area, so it appears only
        // when translated down.
        header.topMargin = -mThreshold;
        // Index 0 puts the header before the content.
        addView(mHeader, 0, header);
        mFooter = newBar();
        mFooter.setText("正在加载...");
        mFooter.setVisibility(GONE);
        // The footer stays GONE, taking no space, until loading starts.
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold));
    }

    private TextView newBar() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setPullRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /**
     * 内容为空时显示view（内容是AdapterView时有效）
     */
    public void setEmptyView(View view) {
        if (mContent instanceof AdapterView) {
            ((AdapterView) mContent).setEmptyView(view);
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        // Returns header and content to offset 0 and clears the header text.
        setHeader(0, "");
    }

    public void stopLoadMore() {
        mLoading = false;
        // Hiding the footer gives its space back to the content.
        mFooter.setVisibility(GONE);
    }

    private void setHeader(int offset, String text) {
        mOffset = offset;
        mHeader.setText(text);
        // Header and content move together by the same amount, so the header follows the top of
        // the content.
        mHeader.setTranslationY(offset);
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
    }

    /**
     * 内容还能否往direction方向滚动（-1向上，1向下）；内容不可见时视为不能滚动
     */
    private boolean canScroll(int direction) {
        return mContent != null && mContent.getVisibility() == VISIBLE
                && mContent.canScrollVertically(direction);
    }

    /**
     * 按下后的移动：够开始下拉时返回true；在底部上拉时开始加载
     */
    private boolean checkMove(float y) {
        float dy = y - mDownY;
        // dy > 0 means the finger moved down; pulling starts at most once per gesture and only
        // when the content cannot scroll further toward its top, and invisible content counts as
        // unable to scroll.
        if (!mPulling && dy > mSlop && mRefreshEnable && !mRefreshing && !canScroll(-1)) {
            mPulling = true;
        } else if (dy < -mSlop && mLoadEnable && !mLoading && !mRefreshing && !canScroll(1)) {
            // Set before the callback so later moves in the same gesture cannot fire load-more
            // again until stopLoadMore; this branch is skipped while a refresh runs.
            mLoading = true;
            mFooter.setVisibility(VISIBLE);
            if (mListener != null) {
                mListener.onLoadMore(false);
            }
        }
        return mPulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Each new gesture starts with no pull in progress.
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true once pulling starts takes the rest of the gesture away from the
                // child.
                return checkMove(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                // Returning true keeps the later events of this gesture coming here when no child
                // took the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkMove(ev.getY())) {
                    // Half the drag distance, with negative drags clamped to 0; for example, at
                    // density 2 the threshold is 100px, which is reached after a 200px drag past
                    // the down point.
                    int h = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                    setHeader(h, h >= mThreshold ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is handled the same way as a release.
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // Released at or past the threshold: the header stays at threshold height
                    // while refreshing; otherwise it springs back to 0.
                    if (mOffset >= mThreshold) {
                        mRefreshing = true;
                        setHeader(mThreshold, "正在刷新...");
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeader(0, "");
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface XRefreshViewListener {
        void onRefresh();

        /**
         * This view only ever passes false for isSilence.
         */
        void onLoadMore(boolean isSilence);
    }

    /**
     * 空实现，按需重写
     */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }
}
