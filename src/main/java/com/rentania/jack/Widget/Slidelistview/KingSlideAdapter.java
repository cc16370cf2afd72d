/*
 * Serves a fixed number of rows to SlideListView: the subclass supplies each row's data, slide
 * mode and holder, and this class builds and recycles the row containers. getView builds a
 * SlideItemWrapLayout only when no recycled view is passed. It inflates the front layout and any
 * non-zero back layouts into it, hands a fresh holder to FUtil.findViewInItem with the front view,
 * and keeps that holder as the tag. Later calls reuse the tag.
 */
package com.rentania.jack.Widget.Slidelistview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentania.jack.Utils.FUtil;
import com.rentania.jack.Widget.Slidelistview.wrap.SlideItemWrapLayout;

/**
 * SlideListView的适配器：每行是前景布局加左右背景布局（0表示没有），
 * newHolder()的对象按FUtil的item规则绑定到前景布局里的控件。
 */
public abstract class KingSlideAdapter extends BaseAdapter {
    /**
     * Row count reported to the list; after construction only setSize changes it.
     */
    private int mCount;
    private final int mFrontLayout;
    private final int mLeftBackLayout;
    private final int mRightBackLayout;

    public KingSlideAdapter(int count, int frontLayout, int leftBackLayout, int rightBackLayout) {
        mCount = count;
        mFrontLayout = frontLayout;
        mLeftBackLayout = leftBackLayout;
        mRightBackLayout = rightBackLayout;
    }

    public abstract void padData(int position, SlideItemWrapLayout convertView, Object holder);

    public abstract SlideListView.SlideMode padMode(int position);

    public abstract Object newHolder();

    /** 改变条数并刷新 */
    public void setSize(int count) {
        mCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlideItemWrapLayout item = (SlideItemWrapLayout) convertView;
        Object holder;
        if (item == null) {
            item = new SlideItemWrapLayout(parent.getContext());
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            item.setViews(inflater.inflate(mFrontLayout, item, false),
                    mLeftBackLayout == 0 ? null : inflater.inflate(mLeftBackLayout, item, false),
                    mRightBackLayout == 0 ? null : inflater.inflate(mRightBackLayout, item, false));
            holder = newHolder();
            FUtil.findViewInItem(item.getFrontView(), holder);
            item.setTag(holder);
        } else {
            holder = item.getTag();
        }
        // The mode is set before slideTo(0) so the reset is clamped under this position's mode. A
        // recycled row may still be slid open from the position it showed before.
        item.setSlideMode(padMode(position));
        item.slideTo(0);
        padData(position, item, holder);
        return item;
    }
}
