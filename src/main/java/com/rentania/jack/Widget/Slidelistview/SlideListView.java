/*
 * Sees every touch before the ListView does, so it can slide one row sideways and close an open
 * row before anything else reacts. On a down event it records the start point and the row under
 * it. If a row is open and the touch is not on its exposed back, that row closes and the rest of
 * the gesture is swallowed. A mostly horizontal move past the touch slop sends the list a cancel
 * and then drives the row's offset directly. On release the row settles and is kept as the open
 * row only if it stayed open.
 */
package com.rentania.jack.Widget.Slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.rentania.jack.Widget.Slidelistview.wrap.SlideItemWrapLayout;

/**
 * 可侧滑的ListView：行由KingSlideAdapter生成，横向滑动露出背景（如删除按钮）。
 * 有打开的行时，按在别处（包括该行前景）先把它关上，这次触摸不再往下传。
 */
public class SlideListView extends ListView {

    public enum SlideMode {
        NONE, LEFT, RIGHT, BOTH
    }

    private final int mSlop;
    private SlideItemWrapLayout mTouchRow;
    private SlideItemWrapLayout mOpenRow;
    private boolean mSliding;
    /**
     * Set when a down event only closed the open row. Every later event of that gesture is
     * consumed without reaching the list.
     */
    private boolean mBlock;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset when the slide began, so an already open row continues from where it is
     * instead of jumping back to 0.
     */
    private int mStartOffset;

    public SlideListView(Context context) {
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                mBlock = false;
                mTouchRow = rowAt((int) mDownX, (int) mDownY);
                if (mOpenRow != null && mOpenRow.isOpen()) {
                    // 按在打开行露出的背景上：交给背景处理（如删除按钮的点击）
                    int offset = mOpenRow.getOffset();
                    // Example: a 1080-pixel row opened to -240 shows its right back from x 840 on,
                    // so a down at x 900 counts as on the back. A row opened to +200 counts only x
                    // below 200.
                    boolean onBack = mOpenRow == mTouchRow && (offset < 0
                            ? mDownX >= mOpenRow.getWidth() + offset : mDownX < offset);
                    if (!onBack) {
                        mOpenRow.slideTo(0);
                        mOpenRow = null;
                        mBlock = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mBlock) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                // A slide starts only over a row, and only once horizontal travel beats both the
                // slop and the vertical travel; otherwise the move stays a list scroll.
                if (!mSliding && mTouchRow != null && Math.abs(dx) > mSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSliding = true;
                    mStartOffset = mTouchRow.getOffset();
                    // 取消列表自己的滚动和点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSliding) {
                    // Example: mStartOffset -240 and dx +100 ask for -140; slideTo clamps the
                    // request to the row's allowed range.
                    mTouchRow.slideTo(mStartOffset + (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBlock) {
                    return true;
                }
                if (mSliding) {
                    mOpenRow = mTouchRow.settle() ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private SlideItemWrapLayout rowAt(int x, int y) {
        // Maps a point to the visible child under it. The child index is the adapter position
        // minus the first visible position. Null means no row there, or a child that is not a
        // SlideItemWrapLayout.
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        return row instanceof SlideItemWrapLayout ? (SlideItemWrapLayout) row : null;
    }
}
