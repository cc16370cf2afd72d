/*
 * Divider row for fields of category line. It only inflates view_field_line, and render sets
 * nothing on it.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.dossier.data.LabelParam;

public class LabelLineController extends AbsLabelController{


    public LabelLineController(Context mContext, LabelParam param) {
        super(mContext, R.layout.view_field_line, param);
    }

    @Override
    public void render(LabelParam param) {

    }
}
