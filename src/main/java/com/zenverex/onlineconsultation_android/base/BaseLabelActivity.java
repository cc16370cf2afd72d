/*
 * Base for activities that fetch a patient file's field list from "patient_file/detailad" and
 * build one view per field into the layout's vLabels container. getFIleDetail sends the request,
 * and onSuccess matches the reply by that request name. A success code rebuilds the fields, 2001
 * sends the user to login, and any other code shows the server message. A subclass layout must
 * contain R.id.vLabels.
 */
package com.zenverex.onlineconsultation_android.base;

import android.view.ViewGroup;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.dossier.controller.AbsLabelController;
import com.zenverex.onlineconsultation_android.dossier.controller.LabelKit;
import com.zenverex.onlineconsultation_android.dossier.data.LabelFieldResult;
import com.zenverex.onlineconsultation_android.dossier.data.LabelParam;
import com.zenverex.onlineconsultation_android.net.param.FileDetialParams;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLabelActivity extends BaseActivity {

    /**
     * Holds controllers in the same order as their views in vLabels.
     */
    List<AbsLabelController> labelControllers = new ArrayList<>();

    protected void getFIleDetail(String file_id) {
        Post("patient_file/detailad", new FileDetialParams(file_id), LabelFieldResult.class);
    }

    private void initNetData(List<LabelParam> formParams) {
        ViewGroup vLabels = findViewById(R.id.vLabels);
        // Clearing both lists first makes a repeated load replace the fields instead of appending
        // a second copy.
        labelControllers.clear();
        vLabels.removeAllViews();

        for (LabelParam param : formParams) {
            AbsLabelController controller = LabelKit.factory(this, param);
            // The factory can return null for a parameter; such a parameter gets neither a
            // controller nor a view.
            if (controller != null) {
                labelControllers.add(controller);
                vLabels.addView(controller.getLayout());
            }
        }
    }

    @Override
    public void onSuccess(String what, Object result) {
        // Only this request name is handled; replies to other requests are ignored here.
        switch (what) {
            case "patient_file/detailad":
                LabelFieldResult bean = (LabelFieldResult) result;
                if (bean.getCode() == SUCCESS) {
                    initNetData(bean.getData());
                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
        }
    }
}
