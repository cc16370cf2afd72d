/*
 * Fallback read-only view that inflates view_field_def and sets nothing on it. LabelKit uses it
 * when a field has an unhandled category or nothing to display.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.dossier.data.LabelParam;

public class LabelDefController extends AbsLabelController{
    public LabelDefController(Context mContext, LabelParam param) {
        super(mContext, R.layout.view_field_def, param);
    }

    @Override
    public void render(LabelParam param) {

    }
}
