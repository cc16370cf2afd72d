/*
 * Shows a patient file's details by reading FILE_ID from kingData and handing it to getFIleDetail,
 * which it inherits from BaseLabelActivity.
 */
package com.zenverex.onlineconsultation_android.info;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseLabelActivity;

public class WaitOrderActivity extends BaseLabelActivity {
    @Override
    protected int loadLayout() {
        return R.layout.activity_wait_order;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("档案详情");
        String file_id = kingData.getData("FILE_ID");
        getFIleDetail(file_id);
    }
}
