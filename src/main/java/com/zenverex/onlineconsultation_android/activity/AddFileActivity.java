/*
 * Collects a new patient record on one form and submits it, with up to four picked images, through
 * a "patient_file/add" post. init registers for events, posts a field request, binds the views and
 * starts location; a location fix or a CityEvent fills city_id, which the hospital list request
 * then uses. Server replies arrive in onSuccess keyed by the request path. The fields shared
 * across callbacks (age units, hospital names, picked paths, city_id) only hold what the last
 * picker, request or selection left there.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.amap.api.location.AMapLocation;
import com.rentania.jack.KingConfig;
import com.rentania.jack.Utils.CheckUtil;
import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.adapter.AlterAdapter;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.AddFileEvent;
import com.zenverex.onlineconsultation_android.event.CityEvent;
import com.zenverex.onlineconsultation_android.login.CityActivity;
import com.zenverex.onlineconsultation_android.login.PictureActivity;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.HospitalsBean;
import com.zenverex.onlineconsultation_android.net.bean.LocationBean;
import com.zenverex.onlineconsultation_android.net.param.AddPatientParams;
import com.zenverex.onlineconsultation_android.net.param.DossierParam;
import com.zenverex.onlineconsultation_android.net.param.HospitalsParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's click interface so that tapping or deleting a thumbnail in the image
 * grid comes back to this activity.
 */
public class AddFileActivity extends BaseActivity implements AlterAdapter.OnItemClickListen {

    private EditText editName;
    private RadioGroup radio;
    private RadioButton rbNan;
    private RadioButton rbNv;
    private LinearLayout llAge;
    private EditText editAge;
    private TextView tvUnit;
    private RecyclerView rv;
    private RelativeLayout imageUploading;
    private EditText editPhone;
    private LinearLayout llAddress;
    private TextView tvAddress;
    private LinearLayout llUnit;
    private EditText editHospitalName;
    private EditText editOrder;
    private EditText editNumber;
    private EditText editMedicalHistory;
    private EditText editPathology;
    private EditText editFirstDoctor;
    private TextView tvOk;
    /**
     * Index into age of the unit last picked; it stays 0 until the unit picker is used.
     */
    private int unitPosition = 0;
    private ArrayList<String> age = new ArrayList<>();//年龄单位
    private ArrayList<String> hospitalsList = new ArrayList<>();//医院
    private List<HospitalsBean.DataBean> data;
    /**
     * Starts at the first option and changes only when the radio group reports a checked button.
     */
    private String sex = "男";
    private ArrayList<String> mPaths = new ArrayList<>();
    private AlterAdapter alterAdapter;
    /**
     * Area code used for the hospital list request; set either by a location fix or by a city
     * chosen in CityActivity.
     */
    private String city_id;
    /**
     * The picker's own selection list, handed back to it on each open; it stays null until the
     * first onPicResult.
     */
    private ArrayList<String> mCurrentPaths;
    private String unit;

    @Override
    protected int loadLayout() {
        return R.layout.activity_add_file;
    }

    @Override
    protected void init() {
        super.init();
        // Registered here and unregistered in onDestroy, so CityEvent posts reach onMoonEvent only
        // while this screen exists.
        EventBus.getDefault().register(this);
        initTitle("新增病人档案");
        requestDossierField();
        initViews();
        // Location starts last, after initViews has bound tvAddress, which onLocationChanged
        // writes to.
        startLocation();
    }


    /**
     * 档案参数
     */
    private void requestDossierField() {
        String did = getUserInfo().getDepartment_id();
        Post("page/getField", new DossierParam(did), String.class);
    }

    /**
     * 点击
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_age://年龄单位
                // The list is cleared and refilled on each open, so repeated taps keep exactly
                // three units and unitPosition stays a valid index.
                age.clear();
                age.add("岁");
                age.add("月");
                age.add("周");
                OptionPicker picker = getOptionPicker(age);
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tvUnit.setText(item);
                        unitPosition = index;
                    }
                });
                picker.show();
                break;
            case R.id.ll_address://选择所在地区
                // Tells CityActivity which kind of choice this is; its answer comes back as a
                // CityEvent handled in onMoonEvent.
                kingData.putData("CITY_CHOOSE_TYPE", "2");
                startAnimActivity(CityActivity.class);
                break;
            case R.id.ll_unit://原送检单位
                // city_id may still be null if neither a location fix nor a city choice has
                // arrived; the reply opens a picker in onSuccess.
                Post("common/hospitals", new HospitalsParams(city_id), HospitalsBean.class);
                break;
            case R.id.image_uploading://添加图片
                // Hands the earlier selection back so the picker opens with those images already
                // chosen; the limit of four matches the check in onPicResult.
                KingConfig.mSelectPhoto = mCurrentPaths;
                openMultiPicture(4);
                break;
            case R.id.tv_ok://生成档案
                if (!isInputError()) {
                    File[] files = new File[mPaths.size()];
                    for (int i = 0; i < mPaths.size(); i++) {
                        files[i] = new File(mPaths.get(i));
                    }
                    // age stays empty until the unit picker has been opened once, so the default
                    // unit is the first option; after picking, for example, the second entry at
                    // index 1, unit becomes age.get(1).
                    if (age.size() == 0) {
                        unit = "岁";
                    } else {
                        unit = age.get(unitPosition);
                    }
                    Post("patient_file/add",
                            new AddPatientParams(KingText(editHospitalName), KingText(editName), sex,
                                    KingText(editAge), unit, KingText(editPhone), KingText(editOrder), KingText(editNumber),
                                    KingText(editMedicalHistory), KingText(editPathology), KingText(editFirstDoctor), files),
                            BaseBean.class);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "common/hospitals":
                // Names are rebuilt on each reply, and their order follows data, so a picked index
                // lines up with data.
                hospitalsList.clear();
                HospitalsBean bean = (HospitalsBean) result;
                if (bean.getCode() == SUCCESS) {
                    data = bean.getData();
                    for (int i = 0; i < data.size(); i++) {
                        hospitalsList.add(data.get(i).getHospital_name());
                    }
                    OptionPicker picker = getOptionPicker(hospitalsList);
                    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int index, String item) {
                            editHospitalName.setText(item);
                        }
                    });
                    picker.show();
                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
            case "patient_file/add":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    ToastInfo(baseBean.getMsg());
                    // Posted before finishing so that subscribers can refresh their list of
                    // records.
                    EventBus.getDefault().post(new AddFileEvent());
                    animFinish();
                } else if (baseBean.getCode() == TOKEN) {
                    noToken(baseBean.getMsg());
                } else {
                    ToastSystemInfo(baseBean.getMsg());
                }
                break;
            case "page/getField":
                break;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        editName = findViewById(R.id.edit_name);
        radio = findViewById(R.id.radio);
        rbNan = findViewById(R.id.rb_nan);
        rbNv = findViewById(R.id.rb_nv);
        llAge = findViewById(R.id.ll_age);
        editAge = findViewById(R.id.edit_age);
        tvUnit = findViewById(R.id.tv_unit);
        editPhone = findViewById(R.id.edit_phone);
        llAddress = findViewById(R.id.ll_address);
        tvAddress = findViewById(R.id.tv_address);
        llUnit = findViewById(R.id.ll_unit);
        editHospitalName = findViewById(R.id.edit_hospital_name);
        editOrder = findViewById(R.id.edit_order);
        editNumber = findViewById(R.id.edit_number);
        editMedicalHistory = findViewById(R.id.edit_medical_history);
        editPathology = findViewById(R.id.edit_pathology);
        imageUploading = findViewById(R.id.image_uploading);
        editFirstDoctor = findViewById(R.id.edit_first_doctor);
        tvOk = findViewById(R.id.tv_ok);
        rv = findViewById(R.id.rv);
        llAge.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llUnit.setOnClickListener(this);
        imageUploading.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == rbNan.getId()) {
                    // Only the two known buttons change sex; any other id leaves the last value.
                    sex = "男";
                } else if (checkedId == rbNv.getId()) {
                    sex = "女";
                }
            }
        });
    }

    @Override
    protected void onPicResult(ArrayList<String> mPicPaths, ArrayList<String> currentPaths) {
        super.onPicResult(mPicPaths, currentPaths);
        mCurrentPaths = currentPaths;
        mPaths.clear();
        mPaths.addAll(mPicPaths);
        MyUtils.setGridRecycleriew(this, rv, 4);
        alterAdapter = new AlterAdapter(mActivity, mPaths);
        rv.setAdapter(alterAdapter);
        alterAdapter.setOnItemClickListen(this);
        if (mPaths.size() == 4) {
            imageUploading.setVisibility(View.GONE);
        } else {
            imageUploading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens a viewer over the whole list, starting at the tapped position.
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("list", mPaths);
        startActivity(intent);
    }

    @Override
    public void onItemDelClick(View view, int position) {
        // mPaths and mCurrentPaths are removed at the same index, so this relies on both lists
        // holding the same images in the same order as set in onPicResult.
        mPaths.remove(position);
        mCurrentPaths.remove(position);
        // After a removal the list is below the limit, so the upload tile shows again.
        if (mPaths.size() == 4) {
            imageUploading.setVisibility(View.GONE);
        } else {
            imageUploading.setVisibility(View.VISIBLE);
        }
        alterAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CityEvent event) {
        // Fires on the main thread after a city is chosen; the hospital name goes back to the
        // placeholder text, which isInputError rejects, so a hospital from another city can't be
        // kept.
        Log.e("qqq", "选择城市之后。。。。。。");
        city_id = event.getCode();
        tvAddress.setText(event.getName());
        editHospitalName.setText("选择原送检单位");
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is ignored and location keeps running; error code 0 is the success case, and
        // both outcomes stop location so the address is written once.
        if (aMapLocation != null) {
            Log.e("zhm", aMapLocation.getErrorCode() + "---");
            if (aMapLocation.getErrorCode() == 0) {
                ToastInfo("定位成功");
                // LocationBean pulls the city, district and area code out of the fix; the area
                // code becomes city_id for later hospital requests.
                LocationBean bean = new LocationBean();
                bean.setContent(aMapLocation);
                tvAddress.setText(bean.getCity() + " " + bean.getDistrict());
                city_id = bean.getAd_code();
                stopLocation();
            } else {
                stopLocation();
                tvAddress.setText("定位失败");
            }
        }
    }

    @NonNull
    private OptionPicker getOptionPicker(ArrayList<String> items) {
        OptionPicker picker = new OptionPicker(this, items);
        picker.setCanceledOnTouchOutside(false);
        // The later setCycleDisable(true) decides the final setting, so the wheel does not wrap
        // around.
        picker.setCycleDisable(false);
        picker.setDividerRatio(0f);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setHeight(400);
        picker.setTextSize(12);
        return picker;
    }

    /**
     * Returns true when anything is missing and shows a message for the first missing field only,
     * checking in screen order.
     */
    protected boolean isInputError() {
        boolean hasError = true;
        if (KingText(editName).isEmpty()) {
            ToastInfo("请输入您的真实姓名");
        } else if (KingText(editAge).isEmpty()) {
            ToastInfo("请填写年龄");
        } else if (CheckUtil.isPhone(editPhone)) {
            // The placeholder text set in onMoonEvent counts as empty here.
            if (KingText(editHospitalName).isEmpty() || KingText(editHospitalName).equals("选择原送检单位")) {
                ToastInfo("请输入或者选择原送检单位");
            } else if (KingText(editOrder).isEmpty()) {
                ToastInfo("请输入原始病理号");
            } else if (KingText(editNumber).isEmpty()) {
                ToastInfo("请输入切片数量");
            } else if (KingText(editMedicalHistory).isEmpty()) {
                ToastInfo("请填写病人病史");
            } else if (KingText(editPathology).isEmpty()) {
                ToastInfo("请填写病人病理");
            } else if (KingText(editFirstDoctor).isEmpty()) {
                ToastInfo("请填写医生姓名");
            } else {
                hasError = false;
            }
        }
        return hasError;
    }

    @Override
    protected void onDestroy() {
        // Location is stopped here as well, since a fix may never have arrived to stop it.
        super.onDestroy();
        stopLocation();
        EventBus.getDefault().unregister(this);
    }
}
