/*
 * Single text field that can be typed in or filled from an option picker. On each tap, onClick
 * either fetches the options from the describe URL or splits describe on commas, then shows the
 * shared picker. The picked text overwrites the field, and getValue reads the field as it stands.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.rentania.jack.Internet.user_interface.xCallback;
import com.rentania.jack.Internet.user_method.CallServer;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.dossier.data.FormParam;
import com.zenverex.onlineconsultation_android.dossier.data.SelectItem;
import com.zenverex.onlineconsultation_android.dossier.data.SelectResult;

import java.util.ArrayList;
import java.util.List;

public class FormInputSelectController extends AbsFormController implements View.OnClickListener {
    TextView etInput;

    public FormInputSelectController(Context context, FormParam param) {
        super(context, R.layout.view_dossier_form_input_select, param);
    }

    @Override
    public void render(FormParam param) {
        TextView tvNecessary = find(R.id.tvNecessary);
        TextView tvLabel = find(R.id.tvLabel);
        etInput = find(R.id.etInput);
        find(R.id.tvSelect).setOnClickListener(this);

        isMustForm(tvNecessary);
        tvLabel.setText(param.getTitle());
        etInput.setHint(param.getHint());
    }


    @Override
    public void onClick(View v) {
        if (getParam().getDescribe().startsWith("http://") || getParam().getDescribe().startsWith("https://")) {

            // The options are fetched again on every tap, and the picker appears only once the
            // reply arrives.
            CallServer.Get(getParam().getDescribe(), SelectResult.class, new xCallback() {
                @Override
                public void onSuccess(String what, Object result) {
                    final SelectResult selectResult = (SelectResult) result;
                    List<String> opts = new ArrayList<String>();
                    for (SelectItem s:selectResult.getData()){
                        // Only each item's display text reaches the picker, so no server id
                        // survives the choice.
                        opts.add(s.getValue());
                    }
                    OptionPicker picker = getOptionPicker(opts);
                    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int index, String item) {
                            // The picked text replaces anything already typed in the field.
                            etInput.setText(item);
                        }
                    });
                    picker.show();
                }

                @Override
                public void onStart(String what) {

                }

                @Override
                public void onFinished(String what) {

                }
            });
        } else {
            // split drops trailing empty strings, so "A,B," gives two options. An empty string
            // between commas, as in "A,,B", stays as a blank option.
            OptionPicker picker = getOptionPicker(getParam().getDescribe().split(","));
            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    etInput.setText(item);
                }
            });
            picker.show();
        }
    }

    @Override
    public String getValue() {
        // Returns the typed or picked text, or an empty string when the field is empty.
        return etInput.getText().toString();
    }

}
