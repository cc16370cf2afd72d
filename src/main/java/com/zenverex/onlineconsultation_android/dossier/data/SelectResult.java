package com.zenverex.onlineconsultation_android.dossier.data;

import com.zenverex.onlineconsultation_android.net.bean.BaseBean;

import java.util.List;

/**
 * The options of a select field, fetched from its describe URL.
 */
public class SelectResult extends BaseBean {
    private List<SelectItem> data;

    public List<SelectItem> getData() {
        return data;
    }
}
