package com.zenverex.onlineconsultation_android.dossier.data;

import com.zenverex.onlineconsultation_android.net.bean.BaseBean;

import java.util.List;

/**
 * Reply of page/getField: the fields of the dossier form.
 */
public class FormFieldResult extends BaseBean {
    private List<FormParam> data;

    public List<FormParam> getData() {
        return data;
    }
}
