/*
 * Shows the detail of one record: after revealing the content area, it reads the id stored in
 * kingData under FILE_ID and passes it to the inherited getFIleDetail.
 */
package com.zenverex.onlineconsultation_android.info;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseLabelActivity;

/**
 * 档案详情
 */
public class RecordDetailActivity extends BaseLabelActivity {

    @Override
    protected int loadLayout() {
        return R.layout.activity_record_detail;
    }

    @Override
    protected void init() {
        super.init();
        showContent();
        initTitle("档案详情");
        String file_id = kingData.getData("FILE_ID");
        getFIleDetail(file_id);
    }
}
