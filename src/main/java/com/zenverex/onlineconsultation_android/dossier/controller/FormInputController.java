/*
 * Free-text field. render fills in the label, hint and required marker, and getValue returns
 * whatever is typed in the EditText, or an empty string when nothing is typed.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.dossier.data.FormParam;

public class FormInputController extends AbsFormController {
    EditText etInput;

    public FormInputController(Context context, FormParam param) {
        super(context, R.layout.view_dossier_form_input, param);
    }

    @Override
    public void render(FormParam param) {
        TextView tvNecessary = find(R.id.tvNecessary);
        TextView tvLabel = find(R.id.tvLabel);
        // The EditText is assigned here during the super constructor and read later by getValue.
        etInput = find(R.id.etInput);


        isMustForm(tvNecessary);
        tvLabel.setText(param.getTitle());
        etInput.setHint(param.getHint());
    }


    @Override
    public String getValue() {
        return etInput.getText().toString();
    }

}
