/*
 * Collects a new user's name, location, hospital, department, avatar and up to three certificate
 * photos, then sends a single user/reg request. The phone, verification code and password saved
 * under kingData keys are read in init. The location library or a CityEvent sets city_id, city_id
 * decides which hospitals are fetched, and the chosen hospital decides which departments are
 * fetched. Each Post path's reply is handled in onSuccess under the same key, and the
 * page/getRegCondition reply decides which fields are shown and mandatory. The type field records
 * which submit button was pressed, so the user/reg reply can open ContinueActivity or show the
 * completion dialog.
 */
package com.zenverex.onlineconsultation_android.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.amap.api.location.AMapLocation;
import com.rentania.jack.Android.Base.CutActivity;
import com.rentania.jack.Android.Dialog.CustomDialog;
import com.rentania.jack.KingConfig;
import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.MainActivity;
import com.zenverex.onlineconsultation_android.adapter.CommitImgAdapter;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.dialog.BaseNiceDialog;
import com.zenverex.onlineconsultation_android.dialog.NiceDialog;
import com.zenverex.onlineconsultation_android.dialog.ViewConvertListener;
import com.zenverex.onlineconsultation_android.dialog.ViewHolder;
import com.zenverex.onlineconsultation_android.event.CityEvent;
import com.zenverex.onlineconsultation_android.login.data.RegConditionData;
import com.zenverex.onlineconsultation_android.net.bean.HospitalsBean;
import com.zenverex.onlineconsultation_android.net.bean.LocationBean;
import com.zenverex.onlineconsultation_android.net.bean.OfficeBean;
import com.zenverex.onlineconsultation_android.net.bean.RegisterBean;
import com.zenverex.onlineconsultation_android.net.param.BaseParam;
import com.zenverex.onlineconsultation_android.net.param.HospitalsParams;
import com.zenverex.onlineconsultation_android.net.param.OfficeParams;
import com.zenverex.onlineconsultation_android.net.param.RegisterParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommitInfoActivity extends BaseActivity implements CommitImgAdapter.OnItemClickListen {

    /**
     * Selection list handed back by onPicResult; it is given to KingConfig.mSelectPhoto before the
     * picker reopens, and it loses the same index as mPaths when a photo is deleted.
     */
    private ArrayList<String> mCurrentPaths;
    private EditText editName;
    private TextView tvAddress;
    private TextView tvHospital;
    private TextView tvOffice;
    private RecyclerView rv;
    private ImageView imageUploading;
    private TextView tvContinue;
    private TextView tvLater;
    /**
     * Index into data of the confirmed hospital, or -1 while none is chosen; it is set only when a
     * picker option is confirmed.
     */
    private int hospitalPosition = -1;
    /**
     * Index into offList of the confirmed department, or -1; it is reset whenever the hospital
     * picker is requested again.
     */
    private int officePosition = -1;
    /**
     * Hospital names parallel to data, so a picker index is also an index into data; it is cleared
     * before each hospitals request to keep them aligned.
     */
    private ArrayList<String> hospitalsList =new ArrayList<>();
    private ArrayList<String> officeList =new ArrayList<>();
    private String city_id;
    /**
     * Last hospital list received; its entries supply hospital_id for the departments request and
     * for registration.
     */
    private List<HospitalsBean.DataBean> data;
    private File imageFile;
    /**
     * The three flags start false, leaving the field optional until page/getRegCondition reports
     * "on" for condition id 15, 16 or 17.
     */
    private boolean necessaryID_15_name=false;
    private boolean necessaryID_16_office=false;
    private boolean necessaryID_17_path=false;
    /**
     * Set to 1 by the continue button or 2 by the later button just before user/reg; the reply
     * checks it to decide where to go.
     */
    private int type=0;
    private String phone;
    private String verify;
    private String pass;
    private ImageView imageIcon;
    private TextView tvUpIcon;
    /**
     * Certificate image paths picked by the user, at most three, since openMultiPicture is asked
     * for 3.
     */
    private ArrayList<String> mPaths =new ArrayList<>();
    private CommitImgAdapter commitImgAdapter;
    private List<OfficeBean.DataBean> offList;

    @Override
    protected int loadLayout() {
        return R.layout.activity_commit_info;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("提交资料");
        initView();
        // Values stored under these keys by the earlier registration steps; they are passed
        // unchanged into RegisterParams.
        phone = kingData.getData("REGISTER_PHONE");
        verify = kingData.getData("REGISTER_VERIFY");
        pass = kingData.getData("REGISTER_PASS");
        startLocation();
        // When cropping finishes, the crop screen is closed, the file is kept as the avatar sent
        // with registration, and a circular preview is drawn into imageIcon.
        CutActivity.setCallback(new CutActivity.OnPostFile() {
            @Override
            public void onPost(File file,Activity activity) {
                activity.finish();
                imageFile = file;
                GlideCircle(imageFile,imageIcon);
            }
        });
        //注册事件总线
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sent here, after init has built the views, because the reply looks up and hides views by
        // id.
        Post("page/getRegCondition",new BaseParam(),RegConditionData.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CityEvent message) {
        Log.e("-->","选择城市之后。。。。。。");
        city_id = message.getCode();
        tvAddress.setText(message.getName());
        tvHospital.setText("请选择医院");
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            Log.e("zhm",location.getErrorCode()+"---");
            // Error code 0 means a fix was obtained; location is stopped in both branches, so only
            // the first result is used.
            if(location.getErrorCode()== 0){
                ToastInfo("定位成功");
                LocationBean bean = new LocationBean();
                bean.setContent(location);
                tvAddress.setText(bean.getCity()+" "+bean.getDistrict());
                // The area code becomes city_id, which HospitalsParams uses to list hospitals.
                city_id = bean.getAd_code();
                stopLocation();
            } else {
                stopLocation();
                tvAddress.setText("定位失败");
            }
        }
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "common/hospitals": {
                HospitalsBean bean = (HospitalsBean) result;
                if(bean.getCode()==SUCCESS){
                    data = bean.getData();
                    // Appends to hospitalsList, relying on the tv_hospital click having cleared
                    // it; otherwise names would repeat and indices would stop matching data.
                    for (int i=0;i<data.size(); i++) {
                        hospitalsList.add(data.get(i).getHospital_name());
                    }
                    // The picker starts on index 0, but hospitalPosition changes only if the user
                    // confirms an option.
                    OptionPicker picker = getOptionPicker(hospitalsList);
                    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int index, String item) {
                            tvHospital.setText(item);
                            hospitalPosition=index;
                        }
                    });
                    picker.show();
                }else if(bean.getCode()==TOKEN){
                    noToken(bean.getMsg());
                }else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
            }
            case "common/departments": {
                OfficeBean officeBean = (OfficeBean) result;
                if(officeBean.getCode()==SUCCESS){
                    offList = officeBean.getData();
                    // Same pattern as hospitals: officeList was cleared by the click, so each
                    // picker index maps onto offList.
                    for (int i=0;i<offList.size(); i++) {
                        officeList.add(offList.get(i).getDepartment_name());
                    }
                    OptionPicker picker = getOptionPicker(officeList);
                    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int index, String item) {
                            tvOffice.setText(item);
                            officePosition = index;
                        }
                    });
                    picker.show();
                }else if(officeBean.getCode()==TOKEN){
                    noToken(officeBean.getMsg());
                }else {
                    ToastSystemInfo(officeBean.getMsg());
                }
                break;
            }
            case "user/reg": {
                RegisterBean registerBean = (RegisterBean) result;
                if(registerBean.getCode()==SUCCESS){
                    // Token and user info are saved before navigating, so the next screen's
                    // requests run as the new user.
                    saveToken(registerBean.getData().getToken());
                    saveUserInfo(registerBean.getData());
                    // type 1 continues to ContinueActivity and closes this screen; type 2 stays
                    // here and shows the completion dialog.
                    if(type==1){
                        startAnimActivity(ContinueActivity.class);
                        animFinish();
                    }else if(type==2){
                        showDialog();
                    }
                }else if(registerBean.getCode()==TOKEN){
                    noToken(registerBean.getMsg());
                }else {
                    ToastSystemInfo(registerBean.getMsg());
                }
                break;
            }
            case "page/getRegCondition": {
                RegConditionData conditionData = (RegConditionData) result;
                List<RegConditionData.DataBean> conditions = conditionData.getData();
                // Each condition sets its flag from whether its content is exactly "on"; any other
                // content, including null, makes the field optional.
                for (RegConditionData.DataBean item:conditions) {
                    if(item.getId()==15){
                        necessaryID_15_name="on".equals(item.getContent());
                    }else if(item.getId()==16){
                        necessaryID_16_office="on".equals(item.getContent());
                    }else if(item.getId()==17){
                        necessaryID_17_path="on".equals(item.getContent());
                    }
                    // 按条件 id 查找对应的布局视图并控制其显示
                    int vid = getResources().getIdentifier("vId_"+item.getId(), "id", getPackageName());
                    View view = findViewById(vid);
                    if(view!=null){
                        if("on".equals(item.getContent())){
                            view.setVisibility(View.VISIBLE);
                        }else {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
        }
    }

    private void initView() {
        imageIcon = findViewById(R.id.image_icon);
        tvUpIcon = findViewById(R.id.tv_up_icon);
        editName = findViewById(R.id.edit_name);
        tvAddress = findViewById(R.id.tv_address);
        tvHospital = findViewById(R.id.tv_hospital);
        tvOffice = findViewById(R.id.tv_office);
        rv = findViewById(R.id.rv);
        imageUploading = findViewById(R.id.image_uploading);
        tvContinue = findViewById(R.id.tv_continue);
        tvLater = findViewById(R.id.tv_later);
        tvUpIcon.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvHospital.setOnClickListener(this);
        tvOffice.setOnClickListener(this);
        imageUploading.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
        tvLater.setOnClickListener(this);

    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            //点击选择城市
            case R.id.tv_address:
                // The value "2" is stored under CITY_CHOOSE_TYPE for CityActivity to read; the
                // pick returns through CityEvent.
                kingData.putData("CITY_CHOOSE_TYPE","2");
                startAnimActivity(CityActivity.class);
                break;
            //上传图片
            case R.id.image_uploading:
                // Passes the previous selection back so the picker opens with it already marked.
                KingConfig.mSelectPhoto = mCurrentPaths;
                openMultiPicture(3);
                break;
            //上传头像
            case R.id.tv_up_icon:
                openSingleCutPic(mContext);
                break;
            //点击选择医院
            case R.id.tv_hospital:
                // A new hospital makes the old department invalid, so the department text, index
                // and both name lists are reset before the new list is fetched.
                tvOffice.setText("请选择科室");
                officePosition = -1;
                hospitalsList.clear();
                officeList.clear();
                Post("common/hospitals",new HospitalsParams(city_id), HospitalsBean.class);
                break;
            //点击选择科室
            case R.id.tv_office:
                officeList.clear();
                // Requires a confirmed hospital whose text is not the placeholder, since a city
                // change restores the placeholder without clearing hospitalPosition.
                if(hospitalPosition==-1||KingText(tvHospital).equals("请选择医院")){
                    ToastInfo("请先选择医院");
                }else {
                    String hospital_id = data.get(hospitalPosition).getHospital_id();
                    Post("common/departments",new OfficeParams(hospital_id),OfficeBean.class);
                }
                break;
            //提交并继续完善资料
            case R.id.tv_continue:
                if(!isInputError()){
                    // Turns each stored path into a File; with no photos the array is empty rather
                    // than null.
                    File[] banner =new File[mPaths.size()];
                    for (int i=0;i<mPaths.size();i++){
                        banner[i]=new File(mPaths.get(i));
                    }
                    String hospital_id = data.get(hospitalPosition).getHospital_id();
                    // The department is optional here: with none chosen an empty id is sent, and
                    // isInputError has already blocked this case when condition 16 is on.
                    String department_id = officePosition==-1 ? "" : offList.get(officePosition).getDepartment_id();
                    type=1;
                    Post("user/reg",new RegisterParams(phone,verify,pass,KingText(editName),hospital_id,department_id,imageFile,banner,"","",""),RegisterBean.class);
                }
                break;
            //稍后提交资料
            case R.id.tv_later:
                if(!isInputError()){
                    File[] banner =new File[mPaths.size()];
                    for (int i=0;i<mPaths.size();i++){
                        banner[i]=new File(mPaths.get(i));
                    }
                    String hospital_id = data.get(hospitalPosition).getHospital_id();
                    String department_id = officePosition==-1 ? "" : offList.get(officePosition).getDepartment_id();
                    type=2;
                    Post("user/reg",new RegisterParams(phone,verify,pass,KingText(editName),hospital_id,department_id,imageFile,banner,"","",""),RegisterBean.class);
                }
                break;
        }
    }

    /**
     * 判断输入是否有错误
     */
    protected boolean isInputError() {
        // Checks run in order and only the first failure is shown; a hospital is always required,
        // the others only when their flag is on. Example: empty name with flag 15 off, a hospital
        // chosen, no department with flag 16 off, and no photos with flag 17 off returns false.
        if(KingText(editName).isEmpty()&&necessaryID_15_name){
            ToastInfo("请输入您的真实姓名");
        }else if( hospitalPosition==-1||KingText(tvHospital).equals("请选择医院")){
            ToastInfo("请选择所属医院");
        }else if(officePosition==-1&&necessaryID_16_office){
            ToastInfo("请选择医院科室");
        }else if(mPaths.size()==0&&necessaryID_17_path){
            ToastInfo("请上传医师资格证件");
        }else {
            return false;
        }
        return true;
    }


    @Override
    protected void onPicResult(ArrayList<String> mPicPaths, ArrayList<String> mCurrentPaths) {
        super.onPicResult(mPicPaths, mCurrentPaths);
        this.mCurrentPaths = mCurrentPaths;
        // The picker returns the whole selection, so the list is replaced rather than appended to.
        mPaths.clear();
        mPaths.addAll(mPicPaths);
        MyUtils.setAcrossRecyclerView(this,rv);
        // A fresh adapter is made on every pick, and this activity is re-registered as its click
        // listener for deletions.
        commitImgAdapter = new CommitImgAdapter(getParent(), mPaths);
        rv.setAdapter(commitImgAdapter);
        commitImgAdapter.setOnItemClickListen(this);
        // Three photos is the picker limit, so the add button is hidden once it is reached.
        if(mPaths.size()==3){
            imageUploading.setVisibility(View.GONE);
        }else {
            imageUploading.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Dialog shown after a successful "later" registration; tapping its ll_dialog area opens
     * MainActivity and closes this screen.
     */
    public void showDialog(){
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_commit_info)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.ll_dialog, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startAnimActivity(MainActivity.class);
                                animFinish();
                            }
                        });
                    }
                })
                .setMargin(20)
                .setOutCancel(true)
                .setAnimStyle(R.style.DefaultAnimation)
                .show(getSupportFragmentManager());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocation();
        //注销事件总线
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view,int position) {
        // Asks before deleting; on confirm the same position is removed from both path lists so
        // the next picker launch matches what is shown.
        CustomDialog.Builder cleanBuilder = new CustomDialog.Builder(this);
        cleanBuilder.setTitle("提示");
        cleanBuilder.setMessage("确认删除张图片吗？");
        cleanBuilder.setNegativeButton("取消",null);
        cleanBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mPaths.remove(position);
                mCurrentPaths.remove(position);
                commitImgAdapter.notifyDataSetChanged();
                if(mPaths.size()==3){
                    imageUploading.setVisibility(View.GONE);
                }else {
                    imageUploading.setVisibility(View.VISIBLE);
                }
                dialogInterface.dismiss();
            }
        });
        cleanBuilder.create().show();
    }

    @NonNull
    private OptionPicker getOptionPicker(ArrayList<String> items) {
        OptionPicker picker = new OptionPicker(this, items);
        picker.setCanceledOnTouchOutside(false);
        picker.setCycleDisable(false);
        picker.setDividerRatio(0f);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setHeight(400);
        picker.setTextSize(12);
        return picker;
    }
}
