/*
 * Shows short toasts, either in the app's own centered layout or in the system style, always on
 * the main thread and with only the latest one, held in mToast, on screen.
 */
package com.rentania.jack.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.R;

/**
 * 提示
 */
public class ToastUtil {

    private static Toast mToast;

    /**
     * 框架样式的提示
     */
    public static void ToastInfo(final String msg) {
        show(msg, true);
    }

    /**
     * 系统样式的提示
     */
    public static void ToastSystemInfo(final String msg) {
        show(msg, false);
    }

    private static void show(final String msg, final boolean styled) {
        // Calls from other threads re-post themselves to the main looper and return, so the Toast
        // is always created on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg, styled);
                }
            });
            return;
        }
        Context context = KingApplication.getAppContext();
        // 只保留一个提示, 不排队
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (styled) {
            // The root of the jack_toast layout must be a TextView, or this cast throws.
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.jack_toast, null);
            view.setText(msg);
            mToast.setView(view);
            // Only the styled toast is centered; system-style toasts keep the default position.
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.show();
    }
}
