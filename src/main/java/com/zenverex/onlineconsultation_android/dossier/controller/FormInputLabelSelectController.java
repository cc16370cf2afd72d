/*
 * Field that pairs typed text with a separately chosen option. On each tap, onClick gets the
 * options either by fetching a URL or by splitting the describe string, then shows them in the
 * shared option picker. The chosen label goes to tvSelect, and the chosen item is kept for
 * getSelectItem.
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

/**
 * Text field plus a separate option selector. getValue returns only the typed text; the chosen
 * option comes from getSelectItem, which FormKit sends as the unit.
 */
public class FormInputLabelSelectController extends AbsFormController implements View.OnClickListener {
    TextView etInput;
    TextView tvSelect;
    /**
     * Stays null until an option is picked.
     */
    SelectItem selectItem;
    public FormInputLabelSelectController(Context context, FormParam param) {
        super(context, R.layout.view_dossier_form_input_label_select, param);
    }

    @Override
    public void render(FormParam param) {
        TextView tvNecessary = find(R.id.tvNecessary);
        TextView tvLabel = find(R.id.tvLabel);
        etInput = find(R.id.etInput);
         tvSelect = find(R.id.tvSelect);
        tvSelect.setOnClickListener(this);

        isMustForm(tvNecessary);
        tvLabel.setText(param.getTitle());
        etInput.setHint(param.getHint());
    }


    @Override
    public void onClick(View v) {
        if (getParam().getDescribe().startsWith("http://") || getParam().getDescribe().startsWith("https://")) {
            // The options are fetched again on every tap. The picker is shown only when the reply
            // arrives.
            CallServer.Get(getParam().getDescribe(), SelectResult.class, new xCallback() {
                @Override
                public void onSuccess(String what, Object result) {
                    final SelectResult selectResult = (SelectResult) result;
                    List<String> opts = new ArrayList<String>();
                    for (SelectItem s:selectResult.getData()){
                        // Each item's display text is its getValue. The picker index maps back to
                        // the same position in getData.
                        opts.add(s.getValue());
                    }
                    OptionPicker picker = getOptionPicker(opts);
                    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int index, String item) {
                            tvSelect.setText(item);
                            // Keeps the server's full SelectItem, including its id, rather than
                            // only the text shown.
                            selectItem = selectResult.getData().get(index);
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
            // For example, "mg,ml" gives the two options "mg" and "ml". Spaces around the commas
            // stay part of the items.
            OptionPicker picker = getOptionPicker(getParam().getDescribe().split(","));
            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    tvSelect.setText(item);
                    // Local options have no server id, so "-1" is paired with the picked text.
                    selectItem = new SelectItem("-1",item);
                }
            });
            picker.show();
        }
    }
    @Override
    public String getValue() {

        // Only the typed text is returned; the picked option is not part of it.
        return etInput.getText().toString();
    }

    public SelectItem getSelectItem() {
        return selectItem;
    }
}
