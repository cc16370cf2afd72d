/*
 * Shows one patient file with no report section: init reads FILE_ID from kingData and posts
 * "patient_file/detail", and onSuccess sends a successful reply to initNetData. initNetData fills
 * the patient and hospital text and builds three grids: two image grids through OrderDetailAdapter
 * (types 1 and 2) and one file grid through OtherAdapter. The activity listens to all three
 * adapters. An image click starts PictureActivity with the tapped position and the matching list;
 * a file click opens that URL with a VIEW intent. The views are looked up in initViews before the
 * request is posted, so they are ready when the reply arrives.
 */
package com.zenverex.onlineconsultation_android.info;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.OrderDetailAdapter;
import com.zenverex.onlineconsultation_android.adapter.OtherAdapter;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.login.PictureActivity;
import com.zenverex.onlineconsultation_android.net.bean.FileDetailBean;
import com.zenverex.onlineconsultation_android.net.param.FileDetialParams;

import java.io.Serializable;
import java.util.List;

public class WaitOrderActivity_BU extends BaseActivity implements OrderDetailAdapter.OnItemClickListen, OtherAdapter.OnItemClickListen {

    private TextView tvOrderNumber;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvAge;
    private TextView tvPhone;
    private TextView tvHospital;
    private TextView tvRawFile;
    private TextView tvAmount;
    private TextView tvMedicalHistory;
    private TextView tvPathology;
    private RecyclerView rvScan;
    private View viewScan;
    private RecyclerView rvBanner;
    private View viewBanner;
    private TextView tvFirstDoctor;
    /**
     * Holds the most recent detail reply; each reply replaces it.
     */
    private FileDetailBean bean;
    private List<String> scanList;
    private List<String> banner;
    private RecyclerView rvOther;
    private TextView tvOther;
    private List<String> other_files;

    @Override
    protected int loadLayout() {
        return R.layout.activity_wait_order_bu;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("档案详情");
        initViews();
        String file_id = kingData.getData("FILE_ID");
        // This tag must match the case in onSuccess, or the reply is ignored.
        Post("patient_file/detail", new FileDetialParams(file_id), FileDetailBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "patient_file/detail":
                //拿取数据
                bean = (FileDetailBean) result;
                // A TOKEN code hands the server message to noToken; any other non-success code
                // only shows the message.
                if (bean.getCode() == SUCCESS) {
                    FileDetailBean.DataBean data = bean.getData();
                    initNetData(data);
                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
        }
    }

    private void initNetData(FileDetailBean.DataBean data) {
        tvOrderNumber.setText(data.getFile_number());
        tvName.setText(data.getPatient_name());
        tvSex.setText(data.getSex());
        // Age and unit are joined directly with no separator.
        tvAge.setText(data.getAge() + data.getUnit());
        tvPhone.setText(data.getMobile());
        tvHospital.setText(data.getHospital_name());
        tvRawFile.setText(data.getSection_number());
        tvAmount.setText(data.getSection_count());
        tvMedicalHistory.setText(data.getMedical_history());
        tvFirstDoctor.setText(data.getFirst_doctor());
        tvPathology.setText(data.getPathology());

        banner = data.getBanner();
        // Two columns for banner and scan images, four for other files.
        MyUtils.setGridRecycleriew(this, rvBanner, 2);
        // The type given here comes back in onItemClick and picks the banner list for
        // PictureActivity; the scan adapter below uses 2.
        OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(1, banner);
        rvBanner.setAdapter(orderDetailAdapter);

        scanList = data.getScan_imgs();
        MyUtils.setGridRecycleriew(this, rvScan, 2);
        OrderDetailAdapter orderAdapter = new OrderDetailAdapter(2, scanList);
        rvScan.setAdapter(orderAdapter);

        other_files = data.getOther_files();
        MyUtils.setGridRecycleriew(this, rvOther, 4);
        OtherAdapter otherAdapter = new OtherAdapter(other_files);
        rvOther.setAdapter(otherAdapter);

        //监听 标记type位防止冲突
        orderDetailAdapter.setOnItemClickListen(this);
        orderAdapter.setOnItemClickListen(this);
        otherAdapter.setOnItemClickListen(this);

        //判空显示和隐藏
        if (banner.size()==0){
            viewBanner.setVisibility(View.GONE);
        }
        if (scanList.size()==0){
            viewScan.setVisibility(View.GONE);
        }
        if (other_files.size()==0){
            rvOther.setVisibility(View.GONE);
            tvOther.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        tvOrderNumber = findViewById(R.id.tv_order_number);
        tvName = findViewById(R.id.tv_name);
        tvSex = findViewById(R.id.tv_sex);
        tvAge = findViewById(R.id.tv_age);
        tvPhone = findViewById(R.id.tv_phone);
        tvHospital = findViewById(R.id.tv_hospital);
        tvRawFile = findViewById(R.id.tv_raw_file);
        tvAmount = findViewById(R.id.tv_amount);
        tvMedicalHistory = findViewById(R.id.tv_medical_history);
        tvPathology = findViewById(R.id.tv_pathology);
        rvScan = findViewById(R.id.rv_scan);
        viewScan = findViewById(R.id.view_scan);
        rvBanner = findViewById(R.id.rv_banner);
        viewBanner = findViewById(R.id.view_banner);
        tvFirstDoctor = findViewById(R.id.tv_first_doctor);
        rvOther = findViewById(R.id.rv_other);
        tvOther = findViewById(R.id.tv_other);
    }

    /**
     * Type 1 sends banner and type 2 sends scanList together with the tapped position; any other
     * type sends only the position.
     */
    @Override
    public void onItemClick(View view, int position, int type) {//放大图片
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("position", position);
        if (type == 1) {
            intent.putExtra("list", (Serializable) banner);
        } else if (type == 2) {
            intent.putExtra("list", (Serializable) scanList);
        }
        startActivity(intent);
    }

    /**
     * The position indexes other_files, and the VIEW intent leaves the choice of app to the
     * system. If no installed app handles the URI, startActivity throws ActivityNotFoundException.
     */
    @Override
    public void onItemClick(View view, int position) {
        //默认下载
        String url = other_files.get(position);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);

    }
}
