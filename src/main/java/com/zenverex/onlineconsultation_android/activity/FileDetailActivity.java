/*
 * Shows the details of the patient file stored under FILE_ID. LOOK_TYPE decides whether the send
 * button shows: "1" hides it and "2" shows it. Pressing it saves the file id again and opens the
 * expert list.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.view.View;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseLabelActivity;

public class FileDetailActivity extends BaseLabelActivity {

    @Override
    protected int loadLayout() {
        return R.layout.activity_file_detail;
    }

    private TextView tvSend;


    private String inType;

    private String file_id;

    @Override
    protected void init() {
        super.init();
        initTitle("档案详情");
        initViews();

        inType = kingData.getData("LOOK_TYPE");//1:档案详情     2:选择病人发送档案
        // Any other LOOK_TYPE value leaves the button as the layout sets it.
        switch (inType){
            case "1":
                tvSend.setVisibility(View.GONE);
                break;


            case "2":
                tvSend.setVisibility(View.VISIBLE);
                break;
        }
        // The id read here is the one the send button saves again.
        file_id = kingData.getData("FILE_ID");//档案id
        getFIleDetail(file_id);
    }

    private void initViews() {
        tvSend = findViewById(R.id.tv_send);
        tvSend.setOnClickListener(this);
    }



    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            case R.id.tv_send:  //选择档案
                // FILE_ID is written again because screens opened in between may have changed it.
                kingData.putData("FILE_ID",file_id);
                startAnimActivity(ChooseExpertActivity.class);
                break;
        }
    }
}
