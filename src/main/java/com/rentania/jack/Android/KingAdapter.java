/*
 * Base list adapter that stores only an item count and an item layout. On the first getView for a
 * recycled slot it inflates the layout, creates a holder via newHolder, passes both to
 * FUtil.findViewInItem and caches the holder in the view's tag; each call then hands the position
 * and holder to padData for binding. The count is kept apart from the data, so whenever the data
 * size changes the caller must call notifyDataSetChanged(int).
 */
package com.rentania.jack.Android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentania.jack.Utils.FUtil;

/**
 * 列表适配器基类: 只保存条数和布局, 数据由子类按位置读取
 */
public abstract class KingAdapter<H> extends BaseAdapter {

    /**
     * The only source of getCount; it is not derived from any data list.
     */
    private int mCount;
    private final int mItemLayout;

    public KingAdapter(int count, int itemLayout) {
        mCount = count;
        mItemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not a data object; subclasses read their own data by
        // position in padData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
            holder = newHolder();
            // item_ + TAG + _ + 字段名
            FUtil.findViewInItem(convertView, holder);
            convertView.setTag(holder);
        } else {
            // Reused rows always carry the holder stored above, so the cast matches as long as one
            // adapter owns its rows.
            holder = (H) convertView.getTag();
        }
        padData(position, holder);
        return convertView;
    }

    /**
     * 更新条数并刷新
     */
    public void notifyDataSetChanged(int count) {
        mCount = count;
        notifyDataSetChanged();
    }

    public abstract void padData(int position, H holder);

    public abstract H newHolder();
}
