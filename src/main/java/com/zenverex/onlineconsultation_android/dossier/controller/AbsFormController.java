/*
 * Base for one form field. The constructor inflates the given layout with no parent, stores the
 * FormParam and calls render right away, so subclasses wire their views during construction.
 * Subclasses report the entered value through getValue and use the shared helpers for the required
 * marker and option pickers.
 */
package com.zenverex.onlineconsultation_android.dossier.controller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import cn.qqtheme.framework.picker.OptionPicker;

import com.zenverex.onlineconsultation_android.dossier.data.FormParam;

import java.util.List;

public abstract class AbsFormController {
    private Context mContext;
    private int viewLayoutRes;
    private View layout;
    private FormParam param;

    public AbsFormController(Context context, int viewLayoutRes, FormParam param) {
        this.mContext = context;
        this.viewLayoutRes = viewLayoutRes;
        // No parent is passed, so the caller must add getLayout() to a container, as the activity
        // does with vForm.
        layout = LayoutInflater.from(context).inflate(viewLayoutRes, null, false);
        this.param = param;

        // render runs inside this super constructor, before the subclass constructor body. A field
        // that a subclass assigns in its own constructor is therefore still null while render
        // runs.
        render(param);
    }

    public View getLayout() {
        return layout;
    }

    protected <T extends View> T find(int idRes) {
        return getLayout().findViewById(idRes);
    }

    public abstract void render(FormParam param);

    public FormParam getParam() {
        return param;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * When the field is optional, the marker is set INVISIBLE rather than GONE, so it keeps its
     * space in the row.
     */
    public void isMustForm(View view){
        if(isMustParam()){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.INVISIBLE);
        }
    }
    public boolean isMustParam(){
        // Only the exact string "1" makes the field required; null or any other value leaves it
        // optional.
        return "1".equals(param.getMust());
    }

    @NonNull
    protected OptionPicker getOptionPicker(String[] item) {
        // 条目选择器
        OptionPicker picker = new OptionPicker((Activity) mContext, item);
        picker.setCanceledOnTouchOutside(false);
        picker.setCycleDisable(false);
        picker.setDividerRatio(0.0F);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setHeight(400);
        picker.setTextSize(12);
        return picker;
    }@NonNull
    protected OptionPicker getOptionPicker(List<String> list) {
        // 条目选择器
        OptionPicker picker = new OptionPicker((Activity) mContext, list);
        picker.setCanceledOnTouchOutside(false);
        picker.setCycleDisable(false);
        picker.setDividerRatio(0.0F);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setHeight(400);
        picker.setTextSize(12);
        return picker;
    }

    /**
     * The return type is inferred at the call site, so assigning the result to the wrong type
     * fails only at runtime with a ClassCastException.
     */
    public abstract <T> T getValue();

    /**
     * Implemented by the activity, so it learns which controller opened a picker.
     */
    public interface OnOptItemControllerListener {
        void onOptItemController(FormParam param);
    }
}
