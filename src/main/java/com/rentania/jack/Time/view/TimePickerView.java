/*
 * Wraps the system DatePickerDialog: show opens it on today's date, and a confirmed choice is
 * turned into a Date at 00:00 of that day in the default time zone, which is passed to the
 * listener.
 */
package com.rentania.jack.Time.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择框（系统DatePickerDialog），选中的日期以当天0点回调
 */
public class TimePickerView {

    /** 选择的内容，目前只有年月日 */
    public enum Type {
        YEAR_MONTH_DAY
    }

    private final Context mContext;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        mContext = context;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The listener is read only when the date is confirmed, so setting it after show
                // still takes effect; with no listener, the choice is dropped.
                if (mListener != null) {
                    // clear() zeroes hour, minute, second and millisecond, so the Date is
                    // midnight; the picker's month is zero-based, which matches Calendar.
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(year, month, dayOfMonth);
                    mListener.onTimeSelect(c.getTime());
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
