package com.zenverex.onlineconsultation_android.dialog;

/**
 * Fills the views of a NiceDialog once its layout is inflated.
 */
public interface ViewConvertListener {
    void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
