/*
 * Builds a dialog set up by the caller. init creates an instance, and setLayoutId stores the
 * layout that intLayoutId hands back to the base class. setConvertListener supplies the code that
 * fills the views.
 */
package com.zenverex.onlineconsultation_android.dialog;

import android.support.annotation.LayoutRes;

/**
 * Dialog whose layout and view filling are given by the caller.
 */
public class NiceDialog extends BaseNiceDialog {
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    @Override
    public int intLayoutId() {
        // Returns the stored field, so setLayoutId must be called before the fragment's onCreate.
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Without a listener, the inflated layout is shown unfilled.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    public NiceDialog setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }
}
