/*
 * Shows one consultation order fetched by file id and lets the user go on to the next screen or
 * start a call. init reads FILE_ID, STATUS and JUMP_ORDER_TYPE from kingData, binds the views and
 * posts patient_file/pushDetail. It also sets which rows are visible from the jump type. A
 * successful reply is kept in bean and data and copied into the text views, a token code goes to
 * noToken, and other codes are toasted. Both click actions read the stored reply, so they rely on
 * a successful detail response having arrived.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.dialog.CallDialog;
import com.zenverex.onlineconsultation_android.info.RecordDetailActivity;
import com.zenverex.onlineconsultation_android.info.WaitOrderActivity;
import com.zenverex.onlineconsultation_android.net.bean.PullFileDetailBean;
import com.zenverex.onlineconsultation_android.net.param.FileDetialParams;

public class OrderDetailActivity extends BaseActivity {

    private LinearLayout llImg;
    private TextView tvOrderNumber;
    private TextView tvStartTime;
    private LinearLayout llEndTime;
    private TextView tvEndTime;
    private TextView tvSpecialist;
    private TextView tvPhone;
    private TextView tvHospital;
    private TextView tvFirstDoctor;
    private TextView tvDoctorPhone;
    private TextView tvDoctorHospital;
    private TextView tvFileNumber;
    private TextView tvInfo;
    private TextView tvPathology;
    private TextView aySubmitConfirmTv;
    /**
     * Order status taken from kingData; onClickSet picks the next screen from it.
     */
    private String status;
    private PullFileDetailBean bean;
    private PullFileDetailBean.DataBean data;

    @Override
    protected int loadLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("会诊订单");
        // Views are looked up before the request is posted, so initNetData finds them when the
        // reply comes.
        initViews();
        String file_id = kingData.getData("FILE_ID");
        status = kingData.getData("STATUS");
        Post("patient_file/pushDetail", new FileDetialParams(file_id), PullFileDetailBean.class);

        String jump_type = kingData.getData("JUMP_ORDER_TYPE");
        // Jump type "0" hides both the image row and the end-time row, and "1" shows the image row
        // but hides the end time. Any other value leaves the layout's own visibility.
        if (jump_type.equals("0")) {
            llImg.setVisibility(View.GONE);
            llEndTime.setVisibility(View.GONE);
        }else if (jump_type.equals("1")) {
            llImg.setVisibility(View.VISIBLE);
            llEndTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "patient_file/pushDetail":
                bean = (PullFileDetailBean) result;
                if (bean.getCode() == SUCCESS) {
                    data = bean.getData();
                    initNetData(data);
                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
        }
    }

    private void initNetData(PullFileDetailBean.DataBean data) {
        tvOrderNumber.setText(data.getOrder_number());
        tvStartTime.setText(data.getApply_time());
        tvSpecialist.setText(data.getFirst_doctor());
        tvPhone.setText(data.getFirst_mobile());
        tvHospital.setText(data.getFirst_hospital_name());
        tvFirstDoctor.setText(data.getReal_name());
        tvDoctorPhone.setText(data.getMobile());
        tvDoctorHospital.setText(data.getHospital_name());
        // The last three fields get a fixed label in front of the server value; for example, a
        // file number of 123 shows as the file-number label followed by 123.
        tvFileNumber.setText("档案号：" + data.getFile_number());
        tvInfo.setText("基本信息：" + data.getJb_info());
        tvPathology.setText("病人情况：" + data.getPathology());
    }

    private void initViews() {
        llImg = findViewById(R.id.ll_img);
        tvOrderNumber = findViewById(R.id.tv_order_number);
        tvStartTime = findViewById(R.id.tv_start_time);
        llEndTime = findViewById(R.id.ll_end_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvSpecialist = findViewById(R.id.tv_specialist);
        tvPhone = findViewById(R.id.tv_phone);
        tvHospital = findViewById(R.id.tv_hospital);
        tvFirstDoctor = findViewById(R.id.tv_first_doctor);
        tvDoctorPhone = findViewById(R.id.tv_doctor_phone);
        tvDoctorHospital = findViewById(R.id.tv_doctor_hospital);
        tvFileNumber = findViewById(R.id.tv_file_number);
        tvInfo = findViewById(R.id.tv_info);
        tvPathology = findViewById(R.id.tv_pathology);
        // Here ll_call and tv_ok get this activity as their click listener, and onClickSet handles
        // these two ids.
        this.findViewById(R.id.ll_call).setOnClickListener(this);
        this.findViewById(R.id.tv_ok).setOnClickListener(this);
        aySubmitConfirmTv = findViewById(R.id.ay_submit_confirm_tv);
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.tv_ok:
                // Status "1" opens WaitOrderActivity and "2" opens RecordDetailActivity, each with
                // the order's file_id under FILE_ID. Other statuses do nothing.
                switch (status) {
                    case "1":
                        kingData.putData("FILE_ID", data.getFile_id());
                        startAnimActivity(WaitOrderActivity.class);
                        break;
                    case "2":
                        kingData.putData("FILE_ID", data.getFile_id());
                        startAnimActivity(RecordDetailActivity.class);
                        break;
                }
                break;
            case R.id.ll_call:
                // Passes the reply's dayu_id and xiaoyu_id to the dialog in that order.
                showCallDialog(bean.getData().getDayu_id(),bean.getData().getXiaoyu_id());
                break;
        }
    }

    /**
     * Builds a CallDialog from the two ids, sets a margin of 40 and setOutCancel(false), and shows
     * it through the support fragment manager.
     */
    public void showCallDialog(String big,String small) {
        CallDialog.newInstance(big,small)
                .setMargin(40)
                .setOutCancel(false)
                .show(getSupportFragmentManager());
    }

}
