/*
 * Shows a select field and, on tap, offers its options in an OptionPicker, keeping the picked
 * entry as a SelectItem for FormKit to validate and send. Options come from the field's describe
 * value. A URL there is fetched with CallServer.Get and read as a SelectResult; anything else is
 * split on commas. The picked item stays null until the user picks, which FormKit treats as empty.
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

public class FormSelectController extends AbsFormController implements View.OnClickListener{

    TextView tvInfo;
    /**
     * Null until the first pick, and each later pick replaces it.
     */
    private SelectItem selectItem;

    public FormSelectController(Context mContext, FormParam param) {
        super(mContext, R.layout.view_dossier_form_select, param);
    }

    @Override
    public void render(FormParam param) {
        TextView tvNecessary = find(R.id.tvNecessary);
        TextView tvLabel = find(R.id.tvLabel);
        tvInfo = find(R.id.tvInfo);
        find(R.id.tvSelect).setOnClickListener(this);
        isMustForm(tvNecessary);
        tvLabel.setText(param.getTitle());
        tvInfo.setHint(param.getHint());
    }

    @Override
    public void onClick(View v) {
        if(getParam().getDescribe().startsWith("http://") || getParam().getDescribe().startsWith("https://")){
            CallServer.Get(getParam().getDescribe(), SelectResult.class, new xCallback() {
                @Override
                public void onStart(String what) {

                }

                @Override
                public void onFinished(String what) {

                }

                @Override
                public void onSuccess(String what, Object result) {
                    final SelectResult selectResult = (SelectResult) result;
                    // Picker rows show each item's value in the order of getData, so the picked
                    // index maps straight back to the full server item.
                    List<String> opts = new ArrayList<String>();
                    for (SelectItem item: selectResult.getData()){
                        opts.add(item.getValue());
                    }
                    OptionPicker picker = getOptionPicker(opts);
                    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int index, String item) {
                            tvInfo.setText(item);
                            selectItem = selectResult.getData().get(index);
                        }
                    });
                    picker.show();
                }
            });
        }else {
            // A literal list such as A,B,C gives three rows, and picking B builds a SelectItem
            // from "-1" and "B", since no server item exists. Parts are not trimmed, so "A, B"
            // yields a row " B" with its leading space.
            OptionPicker picker = getOptionPicker(getParam().getDescribe().split(","));
            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    tvInfo.setText(item);
                    selectItem = new SelectItem("-1", item);
                }
            });
            picker.show();
        }
    }




    public SelectItem getValue() {
        return selectItem;
    }
}
