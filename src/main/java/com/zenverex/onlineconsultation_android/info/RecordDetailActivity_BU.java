/*
 * Shows one patient file fetched by id: init reads FILE_ID from kingData and posts
 * "patient_file/detail", and onSuccess routes that reply to initNetData. initNetData fills the
 * text views, loads the second doctor image and builds three grids: banner and scan images through
 * OrderDetailAdapter, and other files through OtherAdapter. The activity is the click listener for
 * all three adapters. Image clicks return through the three-argument onItemClick, where the type
 * picks the list passed to PictureActivity. File clicks return through the two-argument
 * onItemClick, which opens the URL. initViews must run before the reply arrives, because
 * initNetData writes into the views it looks up.
 */
package com.zenverex.onlineconsultation_android.info;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.Utils.PictureUtil;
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

/**
 * Both listener interfaces declare onItemClick; the two overloads differ only in whether a type
 * argument is passed.
 */
public class RecordDetailActivity_BU extends BaseActivity implements OrderDetailAdapter.OnItemClickListen, OtherAdapter.OnItemClickListen {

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
    private TextView tvOpinion;
    /**
     * The three lists are null until initNetData runs and are read by position in the click
     * handlers; the adapters that raise those clicks are created only in initNetData.
     */
    private List<String> scanList;
    private List<String> banner;
    private TextView tvFirstDoctor;
    private TextView tvStartTime;
    private ImageView imgSecondDoctor;
    private TextView tvDiagnoseTime;
    private RecyclerView rvOther;
    private TextView tvOther;
    private List<String> other_files;

    @Override
    protected int loadLayout() {
        return R.layout.activity_record_detail_bu;
    }

    @Override
    protected void init() {
        super.init();
        showContent();
        initTitle("档案详情");
        initViews();
        //读取file_id
        String file_id = kingData.getData("FILE_ID");
        // The first argument is the tag that onSuccess switches on, so both strings must match.
        Post("patient_file/detail", new FileDetialParams(file_id), FileDetailBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "patient_file/detail":
                FileDetailBean bean = (FileDetailBean) result;
                // SUCCESS and TOKEN are codes taken from the base class; a TOKEN reply goes to
                // noToken with the server message, and any other code only shows that message.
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
        // Age and unit are joined with no separator, so the unit must carry its own spacing.
        tvAge.setText(data.getAge()+data.getUnit());
        tvPhone.setText(data.getMobile());
        tvHospital.setText(data.getHospital_name());
        tvRawFile.setText(data.getSection_number());
        tvAmount.setText(data.getSection_count());
        tvMedicalHistory.setText(data.getMedical_history());
        tvFirstDoctor.setText(data.getFirst_doctor());
        tvStartTime.setText("申请时间："+data.getApply_time());
        tvDiagnoseTime.setText("报告时间："+data.getDiagnose_time());
        // An empty avatar string hides the image but keeps its space in the layout (INVISIBLE, not
        // GONE).
        if(data.getSecond_doctor().isEmpty()){
            imgSecondDoctor.setVisibility(View.INVISIBLE);
        }else{
            imgSecondDoctor.setVisibility(View.VISIBLE);
            // Uses the application context, caches the source on disk, shows the same default
            // image while loading and on error, and skips the fade-in.
            Glide.with(KingApplication.getAppContext()).load(data.getSecond_doctor()).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false).placeholder(PictureUtil.mDefaultImage).error(PictureUtil.mDefaultImage).dontAnimate().into(imgSecondDoctor);
        }
        tvOpinion.setText(data.getOpinion());
        tvPathology.setText(data.getPathology());

        banner = data.getBanner();
        // The banner and scan grids use two columns; the other-files grid uses four.
        MyUtils.setGridRecycleriew(this, rvBanner, 2);
        // The 1 here and the 2 below come back as the type in onItemClick and decide which list is
        // sent to the viewer.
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
        tvOpinion = findViewById(R.id.tv_opinion);
        tvFirstDoctor = findViewById(R.id.tv_first_doctor);
        tvStartTime = findViewById(R.id.tv_start_time);
        imgSecondDoctor = findViewById(R.id.img_second_doctor);
        tvDiagnoseTime = findViewById(R.id.tv_diagnose_time);
        tvOther = findViewById(R.id.tv_other);
        rvOther = findViewById(R.id.rv_other);
    }

    /**
     * Type 1 sends banner and type 2 sends scanList; any other type starts PictureActivity with a
     * position but no list.
     */
    @Override
    public void onItemClick(View view, int position, int type) {//放大图片
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("position", position);
        if (type == 1) {
            // The cast lets the list go in as a Serializable extra; it succeeds only when the
            // runtime list type is serializable, such as ArrayList.
            intent.putExtra("list", (Serializable) banner);
        } else if (type == 2) {
            intent.putExtra("list", (Serializable) scanList);
        }
        startActivity(intent);
    }

    /**
     * The position indexes other_files directly. The system chooses the app that handles the VIEW
     * intent, and if no installed app can handle the URI, startActivity throws
     * ActivityNotFoundException.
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
