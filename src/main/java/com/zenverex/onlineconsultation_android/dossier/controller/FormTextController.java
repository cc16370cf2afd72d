/*
 * Shows a labelled text field with the param's hint and reads back what the user typed. getValue
 * reads the EditText live, so it returns an empty string for an untouched field and works only
 * after render has run.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.dossier.data.FormParam;

public class FormTextController extends AbsFormController {

    EditText etText;

    public FormTextController(Context mContext, FormParam param) {
        super(mContext, R.layout.view_dossier_form_text, param);
    }

    @Override
    public void render(FormParam param) {
        TextView tvNecessary = find(R.id.tvNecessary);
        TextView tvLabel = find(R.id.tvLabel);
        etText = find(R.id.etText);

        isMustForm(tvNecessary);
        tvLabel.setText(param.getTitle());
        etText.setHint(param.getHint());
    }

    public String getValue() {
        return etText.getText().toString();
    }
}
