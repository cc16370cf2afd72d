/*
 * Shows a read-only field as its title above the text form of its describe value. LabelKit creates
 * it only for plain-value categories whose text is non-empty.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.dossier.data.LabelParam;

public class LabelInfoController extends AbsLabelController {
    public LabelInfoController(Context mContext, LabelParam param) {
        super(mContext, R.layout.view_field_label, param);
    }

    @Override
    public void render(LabelParam param) {
        TextView tvTitle = find(R.id.tvTitle);
        TextView tvInfo = find(R.id.tvInfo);

        tvTitle.setText(param.getTitle());
        tvInfo.setText(param.getDescribe().toString());
    }
}
