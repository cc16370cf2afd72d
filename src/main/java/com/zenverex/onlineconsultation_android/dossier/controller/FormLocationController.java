/*
 * Shows a tappable region field whose value is supplied from outside. A tap hands the field's
 * param to the listener, stores the city choice type and opens CityActivity. A later setCity call
 * stores the picked id and name and shows the name. The id and name start as empty strings, so an
 * untouched field reads as empty in FormKit's checks.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentania.jack.Android.KingApplication;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.dossier.data.FormParam;
import com.zenverex.onlineconsultation_android.login.CityActivity;

public class FormLocationController extends AbsFormController {

    TextView tvInfo;
    String cityId = "";
    String city = "";
    OnOptItemControllerListener onOptItemControllerListener;
    public FormLocationController(Context mContext, FormParam param, OnOptItemControllerListener onOptItemControllerListener) {
        super(mContext, R.layout.view_dossier_form_location, param);
        this.onOptItemControllerListener = onOptItemControllerListener;
    }


    @Override
    public void render(FormParam param) {
        TextView tvNecessary = find(R.id.tvNecessary);
        TextView tvLabel = find(R.id.tvLabel);
        tvInfo = find(R.id.tvInfo);

        isMustForm(tvNecessary);
        tvLabel.setText(param.getTitle());
        tvInfo.setText(param.getHint());
        find(R.id.vWarpView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the context is a BaseActivity, which is what starts
                // CityActivity. The listener learns which field asked before the new screen opens.
                if(getContext() instanceof BaseActivity){
                    if(onOptItemControllerListener!=null){
                        onOptItemControllerListener.onOptItemController(getParam());
                    }
                    KingApplication.getDataManager().putData("CITY_CHOOSE_TYPE", "2");
                    ((BaseActivity)getContext()).startAnimActivity(CityActivity.class);
                }
            }
        });
    }

    /**
     * Call only after render, because render assigns tvInfo.
     */
    public void setCity(String cityId, String city){
        this.cityId = cityId;
        this.city = city;
        this.tvInfo.setText(city);
    }

    public String getValue() {
        return cityId;
    }

    public String getCity(){
        return city;
    }
}
