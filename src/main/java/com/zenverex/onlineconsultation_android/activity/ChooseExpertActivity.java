/*
 * Lists doctors for the user to pick one, driven by a chain of requests and their replies in
 * onSuccess: a city code asks for hospitals, the first hospital asks for its departments, and the
 * first department asks for page 0 of its doctors. Picks made on other screens come back through
 * two EventBus handlers, which restart the chain at the departments step (hospital) or the
 * hospitals step (city). Pull-to-refresh reloads page 0 and load-more appends later pages to the
 * same list the adapter reads. A checked row sets shop_id, which the confirm button saves before
 * opening the order screen.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Android.KingAdapter;
import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.adapter.PassAdapter;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.HistoryTwoEvent;
import com.zenverex.onlineconsultation_android.event.IndexCityEvent;
import com.zenverex.onlineconsultation_android.info.ExpertInfoActivity;
import com.zenverex.onlineconsultation_android.login.CityActivity;
import com.zenverex.onlineconsultation_android.net.bean.DoctorListBean;
import com.zenverex.onlineconsultation_android.net.bean.HospitalsBean;
import com.zenverex.onlineconsultation_android.net.bean.LocationBean;
import com.zenverex.onlineconsultation_android.net.bean.OfficeBean;
import com.zenverex.onlineconsultation_android.net.param.DoctorListParam;
import com.zenverex.onlineconsultation_android.net.param.HospitalsParams;
import com.zenverex.onlineconsultation_android.net.param.OfficeParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * describe:
 * 选择专家界面（医生列表）
 *
 */

public class ChooseExpertActivity extends BaseActivity {


    private static String TAG = "choose";

    @Override
    protected int loadLayout() {
        return R.layout.activity_choose_expert;
    }

    private ListView mListLv;//列表
    private RecyclerView mPassRv;//部门列表
    private TextView nCityTv; //城市切换
    private LinearLayout nHospitalLl; //筛选医院
    private TextView mHistoryTv; //当前选择的医院
    private TextView nConfirmTv;//确认按钮
    private LinearLayout mNoDate;//无数据
    private XRefreshView mRefreshRv;

    /**
     * Page index of the doctor list: getList resets it to 0, getNextList raises it before sending,
     * and a failed page lowers it again.
     */
    private int currentPage;
    /**
     * Set by getDepartments and sent with every doctor request, so the doctor list always belongs
     * to the hospital whose departments are shown.
     */
    private String mHospitalId;
    private PassAdapter passAdapter;
    private ExpertAdapter adapter;//列表适配器
    /**
     * Latest successful departments reply; its check flags decide which department tab is
     * highlighted.
     */
    private OfficeBean officeBean;
    private String department_id;//科室id
    /**
     * Shop id of the checked doctor row; an empty or null value means no doctor is chosen.
     */
    private String shop_id;
    /**
     * Latest successful page-0 doctor reply. Later pages are appended to its data list, and the
     * adapter reads every row from it.
     */
    private DoctorListBean listBean;//列表信息
    private LocationBean locationBean;//选择的城市信息
    private String adCode;//城市编码

    @Override
    protected void init() {
        super.init();
        // Registered before any request so the hospital and city events reach the onMoonEvent
        // handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);//注册
        initTitle("选择专家");//标题
        String cityName = kingData.getData("CHOOSE_CITY");//城市名称
        adCode = kingData.getData("CITY_ID");//选择城市的编码
        // With no stored city code no hospital request is sent, so the chain does not start and
        // the list stays empty until a city is picked.
        if (!TextUtils.isEmpty(adCode)){
            getHistory(adCode);
        }
        nCityTv.setText(cityName);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        // Departments are shown as one horizontal row of tabs.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPassRv.setLayoutManager(mLayoutManager);
        mPassRv.setHasFixedSize(true);//保证数据源变动时，布局尺寸不变
        mRefreshRv.setPullLoadEnable(true);
        mRefreshRv.setPullRefreshEnable(true);
        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 0 of the current department. department_id is only set once a
                // departments reply has arrived.
                getList(department_id);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Asks for the page after currentPage in the same department.
                getNextList(department_id);
            }
        });
    }

    //获取到选择医院的信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(HistoryTwoEvent event) {
        // Runs on the main thread when ChooseHospitalActivity, opened with EXPERT_TYPE "2", posts
        // the picked hospital. The old pick is dropped and the chain restarts from that hospital's
        // departments.
        Log.e("-->" , "选择医院之后。。。。。。");
        shop_id = "";//将医生id清空
        getDepartments(event.getHistoryId());
        mHistoryTv.setText(event.getHistoryName());
    }
    //获取城市数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(IndexCityEvent event) {
        // A new city updates adCode and restarts the chain from its hospitals, which leads back to
        // the first hospital's first department.
        nCityTv.setText(event.getName());
        adCode = event.getCode();
        getHistory(event.getCode());
    }

    @Override
    public void onSuccess(String what, Object result) {
        // Each case is keyed by the request tag and casts result to the bean class given to Post
        // for that request.
        switch (what){
            case "common/hospitals": //医院列表
                HospitalsBean bean = (HospitalsBean) result;
                if (bean.getCode() == SUCCESS){
                    // Only the first hospital is taken automatically. An empty list changes
                    // nothing, so the departments and doctors already shown stay on screen.
                    if (bean.getData().size()>0){
                        getDepartments(bean.getData().get(0).getHospital_id());
                        mHistoryTv.setText(bean.getData().get(0).getHospital_name());
                    }
                }else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;


            case "common/departments"://科室列表
                officeBean = (OfficeBean) result;
                if (officeBean.getCode() == SUCCESS){
                    // An empty department list leaves the previous tabs, department_id and doctors
                    // in place.
                    if (officeBean.getData().size()>0){

                        // The first tab is checked so that it matches the department_id chosen below.
                        officeBean.getData().get(0).setCheck(true);
                        // A new tab adapter is built for each reply, so the click listener always
                        // refers to the current officeBean.
                        passAdapter = new PassAdapter(officeBean.getData());
                        mPassRv.setAdapter(passAdapter);
                        passAdapter.setOnItemClickListen(new PassAdapter.OnItemClickListen() {
                            @Override
                            public void onHotItemClick(View view, int position) {
                                // All flags are cleared before one is set, so only one tab is ever
                                // highlighted. Example: tab 0 checked, tap tab 2, and the flags
                                // become false, false, true.
                                for (int i = 0; i < officeBean.getData().size(); i++) {
                                    officeBean.getData().get(i).setCheck(false);
                                }
                                officeBean.getData().get(position).setCheck(true);
                                passAdapter.notifyDate();
                                // Stored before getList so later refresh and load-more calls use
                                // the tapped department.
                                department_id = officeBean.getData().get(position).getDepartment_id();
                                getList(department_id);
                            }
                        });
                        department_id = officeBean.getData().get(0).getDepartment_id();
                        getList(department_id);
                    }
                }else {
                    ToastSystemInfo(officeBean.getMsg());
                }
                break;


            case "doctor/doctors"://医生列表
                mRefreshRv.stopRefresh();
                // Load-more is turned back on here because an earlier empty page may have turned
                // it off.
                mRefreshRv.setPullLoadEnable(true);
                // A failed reply keeps the rows already shown. New rows come unchecked, so the
                // chosen doctor is dropped with the old ones.
                DoctorListBean doctors = (DoctorListBean) result;
                if (doctors.getCode() == SUCCESS){
                    listBean = doctors;
                    shop_id = "";
                    if (listBean.getData().size()>0){
                        mNoDate.setVisibility(View.GONE);
                        initList(listBean.getData().size());
                    }else {
                        mNoDate.setVisibility(View.VISIBLE);
                        initList(0);
                    }
                }else {
                    ToastInfo(doctors.getMsg());
                }
                break;


            case "doctor/doctorspage"://分页
                // An empty page, or one with no first page to add to, turns load-more off until
                // the next refresh turns it back on.
                mRefreshRv.stopLoadMore();
                DoctorListBean bean1 = (DoctorListBean) result;
                if (bean1.getCode() == SUCCESS){
                    if (listBean != null && bean1.getData().size()>0){
                        mRefreshRv.setPullLoadEnable(true);
                        // The appended rows go into listBean's own list. Example: 10 rows shown
                        // plus a page of 10 gives initList(20).
                        listBean.getData().addAll(bean1.getData());
                        initList(listBean.getData().size());
                    }else {
                        mRefreshRv.setPullLoadEnable(false);
                    }
                }else {
                    // The failed page is asked for again by the next load-more.
                    currentPage = currentPage - 1;
                    ToastInfo(bean1.getMsg());
                }
                break;
        }
    }

    /**
     * 点击
     * @param viewId
     */
    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            case R.id.ay_choose_hospital_ll:  //筛选
                // EXPERT_TYPE "2" makes the hospital screen post a HistoryTwoEvent, which
                // onMoonEvent above handles.
                kingData.putData("EXPERT_TYPE","2");
                startAnimActivity(ChooseHospitalActivity.class);
                break;


            case R.id.ay_choose_city_tv:  //城市
                // Saves CITY_CHOOSE_TYPE "1" before opening the city screen.
                kingData.putData("CITY_CHOOSE_TYPE","1");
                startAnimActivity(CityActivity.class);
                break;


            case R.id.ay_choose_confirm_tv:  //确定
                // shop_id is emptied when the hospital changes, when a new doctor list arrives
                // and when a row is unchecked.
                if (shop_id != null && !shop_id.isEmpty()){
                    // The chosen doctor's shop id is handed on under SHOP_ID.
                    kingData.putData("SHOP_ID",shop_id);
                    startAnimActivity(SubmitOrderActivity.class);
                }else {
                    ToastInfo("请选择专家");
                }
                break;
        }
    }

    /**
     * 数据缓存
     */
    private class ExpertViewHolder {
        private String TAG = "expert";
        /**
         * Row views of one doctor, filled by padData.
         */
        private ImageView mImgIv;
        private TextView mCountTv;
        private TextView mNameTv;
        private TextView mSendTv;
        private TextView mGoodTv;
        private TextView mTypeTv;
        private LinearLayout mChooseLl;
        private CheckBox mCheckCb;
    }

    /**
     * describe：专家列表适配器
     * <p>
     */

    private class ExpertAdapter extends KingAdapter {

        /**
         * Takes the row count to show and the row layout.
         */
        ExpertAdapter(int listszie , int layout) {
            super(listszie,layout);
        }

        @Override
        public Object newHolder() {
            return new ExpertViewHolder();
        }

        @Override
        public void padData(final int position, Object holder) {
            final ExpertViewHolder viewHolder = (ExpertViewHolder) holder;
            // The row is read from listBean, so listBean must hold at least as many rows as the
            // size last given to initList.
            DoctorListBean.DataBean dataBean = listBean.getData().get(position);

            //专家头像
            GlideCircle(dataBean.getPoster(),viewHolder.mImgIv);
            //专家问诊数量
            viewHolder.mCountTv.setText("累计会诊"+dataBean.getDiagnose_count()+"次");
            //姓名
            viewHolder.mNameTv.setText(dataBean.getReal_name());
            //标签
            viewHolder.mSendTv.setText(dataBean.getTag());
            //医院\科室
            viewHolder.mTypeTv.setText(dataBean.getHospital_name()+"/"+dataBean.getDepartment_name());
            //擅长xx
            viewHolder.mGoodTv.setText("擅长:"+dataBean.getProfession());
            //是否被选中
            viewHolder.mCheckCb.setChecked(dataBean.isCheck());

            viewHolder.mChooseLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a checked row unchecks it and clears shop_id. Any other row unchecks
                    // every row, then checks itself and sets shop_id. Example: A checked, tap B,
                    // and A becomes false, B true, shop_id becomes B's shop id.
                    if (listBean.getData().get(position).isCheck()){
                        listBean.getData().get(position).setCheck(false);
                        shop_id = "";
                    }else {
                        for (int i = 0; i < listBean.getData().size(); i++) {
                            listBean.getData().get(i).setCheck(false);
                        }
                        listBean.getData().get(position).setCheck(true);
                        shop_id = listBean.getData().get(position).getShop_id();
                    }
                    // Redraws with the same row count so the checkbox states follow the flags.
                    initList(listBean.getData().size());
                }
            });


        }
    }

    /**
     * 初始化列表
     * @param size
     */
    private void initList(int size) {
        // The adapter is created and bound once; later calls only pass the new row count.
        if (adapter == null){
            adapter = new ExpertAdapter(size,R.layout.item_ay_expert_list);
            mListLv.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged(size);
        }

        // The row-tap listener is set again on every call. It saves the row's shop id under
        // EXPERT_ID and opens the expert detail screen.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                kingData.putData("EXPERT_ID",listBean.getData().get(position).getShop_id());
                startAnimActivity(ExpertInfoActivity.class);
            }
        });
    }
    /**
     * 获取城市的医院列表
     */
    private void getHistory(final String city_id){
        // The reply arrives in onSuccess under "common/hospitals".
        Post("common/hospitals",new HospitalsParams(city_id),HospitalsBean.class);
    }
    /**
     * 选择医院之后获取到科室信息
     */
    private void getDepartments(String hospitalId){
        // Stored before the request so the doctor requests that follow use this hospital.
        mHospitalId = hospitalId;
        Post("common/departments",new OfficeParams(hospitalId),OfficeBean.class);
    }

    /**
     * 获取列表
     * @param id
     */
    private void getList(String id){
        // A refresh always starts again from page 0.
        currentPage = 0;
        Post("doctor/doctors",new DoctorListParam(mHospitalId,id,currentPage),DoctorListBean.class);
    }

    /**
     * 获取分页
     * @param id
     */
    private void getNextList(String id){
        currentPage = currentPage + 1;
        // The reply comes back tagged "doctor/doctorspage", so it is appended and does not replace
        // the list. Example: after page 0 the first load-more asks for page 1; if that fails,
        // currentPage goes back to 0.
        Post("doctor/doctorspage","doctor/doctors",new DoctorListParam(mHospitalId,id,currentPage),DoctorListBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in init.
        EventBus.getDefault().unregister(this);
    }
}
