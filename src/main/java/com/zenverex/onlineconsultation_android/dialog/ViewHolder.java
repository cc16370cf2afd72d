/*
 * Wraps a dialog's inflated root view and finds its children by id so they can be read and filled.
 */
package com.zenverex.onlineconsultation_android.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * Looks up and fills the views of a dialog layout.
 */
public class ViewHolder {
    private final View convertView;

    private ViewHolder(View view) {
        convertView = view;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    public <T extends View> T getView(int viewId) {
        // The cast is unchecked, and T is inferred at the call site; a wrong view type fails with
        // ClassCastException where the result is used.
        return (T) convertView.findViewById(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
