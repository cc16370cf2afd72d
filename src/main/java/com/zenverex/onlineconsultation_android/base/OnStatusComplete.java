/*
 * Callback for BaseFragment.isStatus: onFinish when the account is approved, onCancel when it is
 * not.
 */
package com.zenverex.onlineconsultation_android.base;

public interface OnStatusComplete {
    void onFinish();

    void onCancel();
}
