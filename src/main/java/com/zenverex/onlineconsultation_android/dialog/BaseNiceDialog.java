/*
 * Base for dialog fragments built from a layout. onCreate fixes the style and reads the layout id
 * from intLayoutId. onCreateView inflates that layout and hands a ViewHolder to convertView, and
 * onStart sizes and dims the window. margin and animStyle are read only in onStart, so the chained
 * setters take effect only if they are called before the dialog starts.
 */
package com.zenverex.onlineconsultation_android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenverex.onlineconsultation_android.R;

/**
 * Dialog built from a layout: subclasses give the layout and fill it in convertView. The setters
 * chain and must be called before show.
 */
public abstract class BaseNiceDialog extends DialogFragment {
    protected int layoutId;
    /**
     * 左右边距(dp)
     */
    private int margin;
    @StyleRes
    private int animStyle;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceDialog);
        // The layout id is read once here, so a subclass must be able to supply it by the time
        // onCreate runs.
        layoutId = intLayoutId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        // convertView runs before the view is returned, so texts and listeners are in place before
        // the dialog is displayed.
        convertView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // 宽度 = 屏幕宽度 - 两边边距
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.5f;
            // Converts the margin from dp to pixels and takes it off each side. For example, on a
            // 1080px screen at density 3 with a margin of 15, the width is 1080 - 2*45 = 990px.
            lp.width = getResources().getDisplayMetrics().widthPixels - 2 * (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 0 means no animation was set, and the window's animations are then left unchanged.
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            window.setAttributes(lp);
        }
    }

    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * false: 点击外部和返回键都不能关闭
     */
    public BaseNiceDialog setOutCancel(boolean outCancel) {
        setCancelable(outCancel);
        return this;
    }

    public BaseNiceDialog setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // The current time in milliseconds is used as the fragment tag, so each call gets a new
        // tag.
        show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
