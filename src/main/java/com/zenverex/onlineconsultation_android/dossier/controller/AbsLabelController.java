/*
 * Same construction pattern as AbsFormController, driven by a LabelParam. The constructor inflates
 * the layout with no parent, keeps the param and calls render at once, so subclasses set up their
 * views during construction and before their own constructor body runs.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenverex.onlineconsultation_android.dossier.data.LabelParam;

public abstract class AbsLabelController{
    private Context mContext;
    private int viewLayoutRes;
    private View layout;
    private LabelParam param;


    public AbsLabelController(Context context, int viewLayoutRes, LabelParam param) {
        this.mContext = context;
        this.viewLayoutRes = viewLayoutRes;
        layout = LayoutInflater.from(context).inflate(viewLayoutRes, null, false);
        this.param = param;

        render(param);
    }

    public View getLayout() {
        return layout;
    }

    protected <T extends View> T find(int idRes) {
        return getLayout().findViewById(idRes);
    }

    public abstract void render(LabelParam param);

    public LabelParam getParam() {
        return param;
    }

    public Context getContext() {
        return mContext;
    }

    public void isMustForm(View view){
        // Here the required state comes from LabelParam.isMust. A hidden marker stays INVISIBLE
        // and keeps its space.
        if(param.isMust()){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
