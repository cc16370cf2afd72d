/*
 * Lists SortModel entries in the given order and uses the first char of each entry's sort letters
 * as its section number. A row shows its letter header only when it is the first entry in the list
 * with that char, which getPositionForSection finds by a linear scan. Entries with equal letters
 * must therefore sit together.
 */
package com.rentania.jack.Widget.Sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rentania.jack.R;

import java.util.List;

/**
 * 按字母分组的名称列表（无图片），每组第一行上方显示字母；按给定顺序显示
 */
public class SortNoImgAdapter extends BaseAdapter implements SectionIndexer {
    private final Context mContext;
    /**
     * Kept by reference, not copied.
     */
    private final List<SortModel> mList;

    public SortNoImgAdapter(Context context, List<SortModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is recycled. The letter and the name are set again
            // on every bind, because recycled rows keep their old text.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jack_w_sort_item, parent, false);
        }
        TextView letter = convertView.findViewById(R.id.jack_w_sort_letter);
        TextView name = convertView.findViewById(R.id.jack_w_sort_name);
        SortModel model = mList.get(position);
        // 该组第一行才显示字母
        if (position == getPositionForSection(getSectionForPosition(position))) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(model.getSortLetters());
        } else {
            letter.setVisibility(View.GONE);
        }
        name.setText(model.getName());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /** 第一个分组字母为section的位置，没有则-1 */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            // Example: section 66 matches the first entry whose letters start with 'B'. Each call
            // scans from the start of the list.
            if (mList.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return mList.get(position).getSortLetters().charAt(0);
    }
}
