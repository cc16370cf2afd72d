/*
 * Date field. Tapping tvSelect opens a year-month-day picker and writes the chosen date into
 * tvInfo. getValue returns that text, which is empty until a date is picked.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentania.jack.Time.view.TimePickerView;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.dossier.data.FormParam;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormDateTimeController extends AbsFormController implements View.OnClickListener {
    private TextView tvInfo;

    public FormDateTimeController(Context context, FormParam param) {
        super(context, R.layout.view_dossier_form_select, param);
    }

    @Override
    public void render(FormParam param) {
        TextView tvNecessary = find(R.id.tvNecessary);
        TextView tvLabel = find(R.id.tvLabel);
        // tvInfo is kept in a field because both the picker callback and getValue read it.
        tvInfo = find(R.id.tvInfo);
        find(R.id.tvSelect).setOnClickListener(this);


        isMustForm(tvNecessary);
        tvLabel.setText(param.getTitle());
        tvInfo.setHint(param.getHint());
    }


    @Override
    public void onClick(View v) {
        // A new picker is created on each tap, so no picker state carries over from one tap to the
        // next.
        TimePickerView pvTime = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The pattern gives a four-digit year with a zero-padded month and day, joined by
                // hyphens, using the default locale.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String dt = df.format(date);
                tvInfo.setText(dt);
            }
        });
        pvTime.show();
    }

    @Override
    public String getValue() {
        return tvInfo.getText().toString();
    }

}
