package com.zenverex.onlineconsultation_android.dossier.data;

import com.zenverex.onlineconsultation_android.net.bean.BaseBean;

import java.util.List;

/**
 * Reply of patient_file/detailad: the fields of a patient file.
 */
public class LabelFieldResult extends BaseBean {
    private List<LabelParam> data;

    public List<LabelParam> getData() {
        return data;
    }
}
