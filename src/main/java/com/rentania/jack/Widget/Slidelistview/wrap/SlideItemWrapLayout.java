/*
 * Makes one list row a FrameLayout: optional left and right back views lie under a front view. The
 * front's translationX is the row's only position state. slideTo clamps a requested offset to what
 * the mode and the back widths allow, and it shows only the back on the uncovered side. settle
 * snaps a released row fully open or closed. setViews must run before any offset call, because
 * those calls read the front view.
 */
package com.rentania.jack.Widget.Slidelistview.wrap;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.rentania.jack.Widget.Slidelistview.SlideListView;

/**
 * SlideListView的一行：前景View盖在左右背景View上，横向移动前景露出背景
 */
public class SlideItemWrapLayout extends FrameLayout {
    private View mFrontView;
    private View mLeftBackView;
    private View mRightBackView;
    private SlideListView.SlideMode mMode = SlideListView.SlideMode.NONE;

    public SlideItemWrapLayout(Context context) {
        super(context);
    }

    /**
     * 依次放入左背景、右背景（可为null）和前景
     */
    public void setViews(View front, View leftBack, View rightBack) {
        // The backs are added before the front, so the front draws on top and covers them.
        mLeftBackView = addBack(leftBack, Gravity.START);
        mRightBackView = addBack(rightBack, Gravity.END);
        mFrontView = front;
        addView(front);
    }

    private View addBack(View back, int gravity) {
        if (back != null) {
            // back由适配器以本布局为parent填充，参数已是FrameLayout的
            LayoutParams lp = (LayoutParams) back.getLayoutParams();
            // Each back fills the row's height and sits against its own edge, so the front
            // uncovers it as it moves away from that side.
            lp.height = LayoutParams.MATCH_PARENT;
            lp.gravity = gravity;
            back.setVisibility(INVISIBLE);
            addView(back);
        }
        return back;
    }

    public View getFrontView() {
        return mFrontView;
    }

    public View getRightBackView() {
        return mRightBackView;
    }

    public void setSlideMode(SlideListView.SlideMode mode) {
        mMode = mode;
    }

    /** 前景当前的横向偏移，负数表示露出右背景 */
    public int getOffset() {
        return (int) mFrontView.getTranslationX();
    }

    public boolean isOpen() {
        return getOffset() != 0;
    }

    /** 移动前景到offset，按模式和背景宽度限制范围 */
    public void slideTo(int offset) {
        int min = 0;
        int max = 0;
        if (mRightBackView != null && (mMode == SlideListView.SlideMode.RIGHT
                || mMode == SlideListView.SlideMode.BOTH)) {
            min = -mRightBackView.getWidth();
        }
        if (mLeftBackView != null && (mMode == SlideListView.SlideMode.LEFT
                || mMode == SlideListView.SlideMode.BOTH)) {
            max = mLeftBackView.getWidth();
        }
        // Example: mode RIGHT with a 240-pixel right back gives a range of -240 to 0, so 100
        // becomes 0 and -300 becomes -240. Mode NONE pins every offset to 0.
        offset = Math.max(min, Math.min(max, offset));
        mFrontView.setTranslationX(offset);
        if (mLeftBackView != null) {
            mLeftBackView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (mRightBackView != null) {
            mRightBackView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    /** 松手后：移过背景一半则完全打开，否则关上。返回是否打开 */
    public boolean settle() {
        int offset = getOffset();
        // Example: with a 240-wide right back, offset -130 gives 260 >= 240 and the row opens to
        // -240, while -110 closes it. The right side is checked first.
        if (mRightBackView != null && offset < 0 && -offset * 2 >= mRightBackView.getWidth()) {
            slideTo(-mRightBackView.getWidth());
        } else if (mLeftBackView != null && offset > 0 && offset * 2 >= mLeftBackView.getWidth()) {
            slideTo(mLeftBackView.getWidth());
        } else {
            slideTo(0);
        }
        return isOpen();
    }
}
