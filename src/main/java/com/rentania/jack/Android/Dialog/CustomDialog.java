/*
 * Builds a titled dialog with OK and Cancel text views from the jack_dialog_custom layout: the
 * Builder collects texts and listeners, and create() inflates the layout, fills or hides each text
 * view and wires the two clicks. Any text left null hides its view, so a dialog can drop its title
 * or one of its buttons. The click handlers read the Builder's listener fields when clicked, not
 * when created.
 */
package com.rentania.jack.Android.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentania.jack.R;

/**
 * 提示对话框(标题, 内容, 确定/取消)
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 确定: 回调不自动关闭, 没有回调时关闭
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * 取消: 关闭后回调(可以为null)
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Every create() call inflates a fresh view and dialog, so one Builder can produce
            // several dialogs.
            final CustomDialog dialog = new CustomDialog(context, R.style.JackDialog);
            // No parent is passed because the dialog's window becomes the parent once
            // setContentView runs.
            View view = LayoutInflater.from(context).inflate(R.layout.jack_dialog_custom, null);
            setText(view.findViewById(R.id.jack_dialog_title_tv), title);
            setText(view.findViewById(R.id.jack_dialog_message_tv), message);
            // The button is still made clickable even when its text is null and the view is gone.
            TextView positive = view.findViewById(R.id.jack_dialog_positive_tv);
            setText(positive, positiveText);
            // This listener reads positiveListener from the Builder when clicked, so calling
            // setPositiveButton again after create() changes what an existing dialog does.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        // The listener receives the dialog itself and must dismiss it when it
                        // wants the dialog closed.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            TextView negative = view.findViewById(R.id.jack_dialog_negative_tv);
            setText(negative, negativeText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the listener runs with the dialog already closing and
                    // need not close it.
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * 没有文字时隐藏
         */
        private void setText(TextView tv, String text) {
            // Only null hides the view; an empty string keeps it visible and blank.
            if (text == null) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(text);
            }
        }
    }
}
