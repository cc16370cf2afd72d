/*
 * Drives the expert hall as a chain of POST requests whose replies all arrive in onSuccess, keyed
 * by request name. A city code, taken from the stored location or from an IndexCityEvent, loads
 * the hospitals, and the first hospital loads its departments. The first department then loads
 * page 0 of the doctor list. Pull-to-refresh reloads page 0, and load-more appends the following
 * pages to listBean, which ExpertAdapter reads by row position. Collecting or un-collecting a
 * doctor reloads page 0. The fragment registers with EventBus in init and unregisters in
 * onDestroy, so its three onMoonEvent handlers run only in between.
 */
package com.zenverex.onlineconsultation_android.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentania.jack.Android.KingAdapter;
import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.ChooseFileActivity;
import com.zenverex.onlineconsultation_android.activity.ChooseHospitalActivity;
import com.zenverex.onlineconsultation_android.activity.SearchExpertActivity;
import com.zenverex.onlineconsultation_android.adapter.PassAdapter;
import com.zenverex.onlineconsultation_android.base.BaseFragment;
import com.zenverex.onlineconsultation_android.base.OnStatusComplete;
import com.zenverex.onlineconsultation_android.dialog.CallDialog;
import com.zenverex.onlineconsultation_android.event.HistoryOneEvent;
import com.zenverex.onlineconsultation_android.event.IndexCityEvent;
import com.zenverex.onlineconsultation_android.event.LoginEvent;
import com.zenverex.onlineconsultation_android.info.ExpertInfoActivity;
import com.zenverex.onlineconsultation_android.login.CityActivity;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.DoctorListBean;
import com.zenverex.onlineconsultation_android.net.bean.HospitalsBean;
import com.zenverex.onlineconsultation_android.net.bean.LocationBean;
import com.zenverex.onlineconsultation_android.net.bean.OfficeBean;
import com.zenverex.onlineconsultation_android.net.param.CollectDoctorParam;
import com.zenverex.onlineconsultation_android.net.param.DoctorListParam;
import com.zenverex.onlineconsultation_android.net.param.HospitalsParams;
import com.zenverex.onlineconsultation_android.net.param.OfficeParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专家大厅
 */
public class ExpertFragment extends BaseFragment {

    private static String TAG = "expert";

    private TextView mHistoryTv;

    private LinearLayout nChooseLl;

    private LinearLayout mNoPass;

    private LinearLayout mCheckLl;

    private RecyclerView mPassRv;

    private PassAdapter passAdapter;

    private ListView mListLv;

    private ExpertAdapter adapter;

    private XRefreshView mRefreshRv;

    private TextView nCityTv;

    private DoctorListBean listBean;

    /**
     * Zero-based page of the doctor list: getList resets it to 0, getNextList increments it, and a
     * failed page decrements it.
     */
    private int currentPage;

    private String ad_code;

    private LinearLayout mNoDate;

    private LinearLayout mNoDepartment;

    /**
     * Stored location read once in init; the login handler also checks it before reloading
     * hospitals.
     */
    private LocationBean locationBean;

    /**
     * Hospital whose departments were last requested; both doctor-list requests send it, so
     * departments must be loaded before the list.
     */
    private String mHospitalId;

    /**
     * The selected department's id, as set from getDepartment_id().
     */
    private String department_id;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_expert;
    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        // Hides the left icon and turns the right icon into a search button.
        leftIv.setVisibility(View.GONE);
        rightIv.setImageResource(R.mipmap.icon_search);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search opens only through isStatus's onFinish; onCancel deliberately does
                // nothing.
                isStatus(new OnStatusComplete() {
                    @Override
                    public void onFinish() {
                        startAnimActivity(SearchExpertActivity.class);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(IndexCityEvent event) {
        // Showing the new city and reloading its hospitals cascades through departments and down
        // to page 0 of the doctors.
        nCityTv.setText(event.getName());
        ad_code = event.getCode();
        getHistory(event.getCode());
    }

    @Override
    protected void init() {
        super.init();
        // Registered first, so city, login and hospital events can arrive as soon as init has run.
        EventBus.getDefault().register(this);
        initTitle("专家大厅");
        // Shows either the department and doctor area or the not-passed panel, never both;
        // onResume repeats the same check.
        isStatus(new OnStatusComplete() {
            @Override
            public void onFinish() {
                mCheckLl.setVisibility(View.VISIBLE);
                mNoPass.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                mNoPass.setVisibility(View.VISIBLE);
                mCheckLl.setVisibility(View.GONE);
            }
        });
        // Department tabs scroll horizontally in a single row.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPassRv.setLayoutManager(mLayoutManager);
        mPassRv.setHasFixedSize(true);
        locationBean = getLocation();
        // Hospitals load only when a location with a non-null city code is stored; otherwise the
        // list stays empty until a city event arrives.
        if (locationBean != null) {
            if (locationBean.getAd_code() != null) {
                getHistory(getLocation().getAd_code());
            }
        }
        if (locationBean != null) {
            nCityTv.setText(locationBean.getCity() + locationBean.getDistrict());
            // Stores the city id and display name in kingData even when the code is null, as long
            // as a location exists.
            kingData.putData("CITY_ID", locationBean.getAd_code());
            kingData.putData("CHOOSE_CITY", locationBean.getCity() + locationBean.getDistrict());
        }
        mRefreshRv.setPullLoadEnable(true);
        mRefreshRv.setPullRefreshEnable(true);
        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more both use the currently selected department_id, which a
                // department tap updates.
                getList(department_id);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getNextList(department_id);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(LoginEvent event) {
        Log.e("-->", "登录成功后之后。。。。。。");
        // After login, hospitals reload for the stored city, but only if init found a location
        // with a code.
        if (locationBean != null && locationBean.getAd_code() != null) {
            getHistory(getLocation().getAd_code());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(HistoryOneEvent event) {
        Log.e("-->", "选择医院之后。。。。。。");
        // A hospital chosen elsewhere replaces the first-hospital default: its departments load
        // and its name is shown.
        getDepartments(event.getHistoryId());
        mHistoryTv.setText(event.getHistoryName());
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "common/hospitals":
                HospitalsBean bean = (HospitalsBean) result;
                if (bean.getCode() == SUCCESS) {
                    // An empty hospital list leaves the header and departments as they were; only
                    // a non-empty list selects index 0.
                    if (bean.getData().size() > 0) {
                        getDepartments(bean.getData().get(0).getHospital_id());
                        mHistoryTv.setText(bean.getData().get(0).getHospital_name());
                    }
                }else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
            case "common/departments":
                OfficeBean officeBean = (OfficeBean) result;
                if (officeBean.getCode() == SUCCESS) {
                    if (officeBean.getData().size() > 0) {
                        // Marks the first department as checked and selects it, so page 0 of its
                        // doctors loads right away.
                        officeBean.getData().get(0).setCheck(true);
                        // Each departments reply builds a new PassAdapter over the new list.
                        passAdapter = new PassAdapter(officeBean.getData());
                        mPassRv.setAdapter(passAdapter);
                        department_id = officeBean.getData().get(0).getDepartment_id();
                        getList(department_id);
                        passAdapter.setOnItemClickListen(new PassAdapter.OnItemClickListen() {
                            @Override
                            public void onHotItemClick(View view, int position) {
                                // Clears every check flag before setting the tapped one, so
                                // exactly one tab stays checked.
                                for (int i = 0; i < officeBean.getData().size(); i++) {
                                    officeBean.getData().get(i).setCheck(false);
                                }
                                officeBean.getData().get(position).setCheck(true);
                                passAdapter.notifyDate();
                                department_id = officeBean.getData().get(position).getDepartment_id();
                                getList(department_id);
                            }
                        });
                        mNoDepartment.setVisibility(View.GONE);
                    } else {
                        // No departments shows the empty panel, but the doctor rows from the
                        // previous hospital remain in listBean.
                        mNoDepartment.setVisibility(View.VISIBLE);
                    }
                }else {
                    ToastSystemInfo(officeBean.getMsg());
                }
                break;
            case "doctor/doctors":
                // Ends the refresh animation and re-enables load-more, undoing a previous
                // end-of-list state.
                mRefreshRv.stopRefresh();
                mRefreshRv.setPullLoadEnable(true);
                // listBean must be assigned before initList, because the adapter and item click
                // read rows from it. A failed reply keeps the rows already shown.
                DoctorListBean doctors = (DoctorListBean) result;
                // For example, 10 rows give initList(10); an empty reply shows the no-data panel
                // and initList(0) clears the list.
                if (doctors.getCode() == SUCCESS) {
                    listBean = doctors;
                    if (listBean.getData().size() > 0) {
                        mNoDate.setVisibility(View.GONE);
                        initList(listBean.getData().size());
                    } else {
                        mNoDate.setVisibility(View.VISIBLE);
                        initList(0);
                    }
                }else {
                    // The error toast appears only when the stored login value equals "12";
                    // otherwise failures are silent.
                    if (kingData.getData("login").equals("12")) {
                        ToastInfo(doctors.getMsg());
                    }
                }
                break;
            case "doctor/doctorspage":
                // The doctorspage key belongs to getNextList, so this branch appends rather than
                // replaces.
                mRefreshRv.stopLoadMore();
                DoctorListBean doctorListBean = (DoctorListBean) result;
                if (doctorListBean.getCode() == SUCCESS) {
                    // Example: 10 rows are shown, then load-more asks for page 1 and 8 rows come
                    // back, so listBean holds 18 and initList(18) runs.
                    if (listBean != null && doctorListBean.getData().size() > 0) {
                        mRefreshRv.setPullLoadEnable(true);
                        listBean.getData().addAll(doctorListBean.getData());
                        initList(listBean.getData().size());
                    } else {
                        // An empty page, or no first page yet to add to, means there is nothing
                        // more to load, so pulling further is disabled until the next first page.
                        mRefreshRv.setPullLoadEnable(false);
                    }
                }else {
                    // The failed page is asked for again by the next load-more.
                    currentPage--;
                    ToastInfo(doctorListBean.getMsg());
                }
                break;
            case "doctor/collect":
                BaseBean baseBean = (BaseBean) result;
                // A successful collect reloads page 0, so each row's collect icon reflects the new
                // server state; TOKEN goes to noToken.
                if (baseBean.getCode() == SUCCESS) {
                    ToastInfo(baseBean.getMsg());
                    getList(department_id);
                } else if (baseBean.getCode() == TOKEN) {
                    noToken(baseBean.getMsg());
                } else {
                    ToastInfo(baseBean.getMsg());
                }
                break;
            case "doctor/cancelCollect":
                BaseBean bean1 = (BaseBean) result;
                // Same handling as collect: success reloads page 0, TOKEN goes to noToken, and any
                // other code is shown as a toast.
                if (bean1.getCode() == SUCCESS) {
                    ToastInfo(bean1.getMsg());
                    getList(department_id);
                } else if (bean1.getCode() == TOKEN) {
                    noToken(bean1.getMsg());
                } else {
                    ToastInfo(bean1.getMsg());
                }
                break;
        }
    }

    /**
     * size must equal listBean's row count, because padData reads listBean by position.
     */
    private void initList(int size) {
        // The adapter is built once; later calls only pass the new row count.
        if (adapter == null) {
            adapter = new ExpertAdapter(size, R.layout.item_ft_expert_list);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
        // The listener is set again on every call; it stores the tapped row's shop id as EXPERT_ID
        // before opening the expert details.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                kingData.putData("EXPERT_ID", listBean.getData().get(i).getShop_id());
                startAnimActivity(ExpertInfoActivity.class);
            }
        });
    }

    /*Holder*/
    private class ExpertViewHolder {
        private ImageView mImgIv;

        private TextView mCountTv;

        private TextView mNameTv;

        private TextView mTypeTv;

        private TextView mSendTv;

        private TextView mGoodTv;

        private ImageView mCollectIv;

        private TextView mCallTv;

        private TextView mApplyTv;

        private String TAG = "expert";

    }

    /*Adapter*/
    private class ExpertAdapter extends KingAdapter {

        ExpertAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            // Binds row position from listBean, setting texts, image and click actions anew on
            // each call, since holders can be reused.
            final ExpertViewHolder viewHolder = (ExpertViewHolder) object;
            final DoctorListBean.DataBean dataBean = listBean.getData().get(position);
            GlideCircle(dataBean.getPoster(), viewHolder.mImgIv);
            viewHolder.mCountTv.setText("累计会诊" + dataBean.getDiagnose_count() + "次");
            viewHolder.mNameTv.setText(dataBean.getReal_name());
            viewHolder.mSendTv.setText(dataBean.getTag());
            viewHolder.mTypeTv.setText(dataBean.getHospital_name() + "/" + dataBean.getDepartment_name());
            viewHolder.mGoodTv.setText("擅长:" + dataBean.getProfession());
            viewHolder.mCallTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row's two ids to the call dialog.
                    showCallDialog(dataBean.getDayu_id(), dataBean.getXiaoyu_id());
                }
            });
            viewHolder.mApplyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // SHOP_ID is stored before the activity starts.
                    kingData.putData("SHOP_ID", dataBean.getShop_id());
                    startAnimActivity(ChooseFileActivity.class);
                }
            });
            // Collect_id "0" shows the collect icon; any other value shows the cancel icon. The
            // switch requires a non-null collect_id.
            switch (dataBean.getCollect_id()) {
                case "0":
                    viewHolder.mCollectIv.setImageResource(R.mipmap.collect_icon);
                    break;
                default:
                    viewHolder.mCollectIv.setImageResource(R.mipmap.cancel_collect_icon);
                    break;
            }
            viewHolder.mCollectIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps follow the same rule as the icon: "0" collects, anything else cancels,
                    // and either reply reloads page 0.
                    if ("0".equals(dataBean.getCollect_id())) {
                        collect(dataBean.getShop_id());
                    } else {
                        cancelCollect(dataBean.getShop_id());
                    }
                }
            });
        }

        @Override
        public Object newHolder() {
            return new ExpertViewHolder();
        }
    }

    public void showCallDialog(String big, String small) {
        // Shown through the host activity's fragment manager, so the fragment must be attached
        // when this runs.
        CallDialog.newInstance(big, small)
                .setMargin(40)
                .setOutCancel(false)
                .show(getActivity().getSupportFragmentManager());
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ft_expert_choose_ll:
                // The type flag is written to kingData before the chooser starts.
                kingData.putData("EXPERT_TYPE", "1");
                startAnimActivity(ChooseHospitalActivity.class);
                break;
            case R.id.ft_expert_city_tv:
                kingData.putData("CITY_CHOOSE_TYPE", "1");
                startAnimActivity(CityActivity.class);
                break;
        }
    }

    /*获取医院列表*/
    private void getHistory(String city_id) {
        // The reply is handled by the common/hospitals branch, which loads the first hospital's
        // departments.
        Post("common/hospitals", new HospitalsParams(city_id), HospitalsBean.class);
    }

    /*获取科室列表*/
    private void getDepartments(String hospital_id) {
        // Records the hospital before posting, so later list requests use it even before the
        // departments reply arrives.
        mHospitalId = hospital_id;
        Post("common/departments", new OfficeParams(hospital_id), OfficeBean.class);
    }

    /*获取专家列表*/
    private void getList(String id) {
        // Resetting to 0 makes refresh, department changes and collect changes all start from the
        // first page.
        currentPage = 0;
        Post("doctor/doctors", new DoctorListParam(mHospitalId, id, currentPage), DoctorListBean.class);
    }

    /*获取专家列表下一页数据*/
    private void getNextList(String id) {
        // Incremented before posting, so the request carries the next page; a failed reply
        // decrements it again.
        currentPage++;
        Post("doctor/doctorspage", "doctor/doctors", new DoctorListParam(mHospitalId, id, currentPage), DoctorListBean.class);
    }

    /*收藏专家*/
    private void collect(String id) {
        Post("doctor/collect", new CollectDoctorParam(id), BaseBean.class);
    }

    /*取消收藏专家*/
    private void cancelCollect(String id) {
        Post("doctor/cancelCollect", new CollectDoctorParam(id), BaseBean.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats init's status check, so the visible panel follows any status change made while
        // the fragment was away.
        isStatus(new OnStatusComplete() {
            @Override
            public void onFinish() {
                mCheckLl.setVisibility(View.VISIBLE);
                mNoPass.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                mNoPass.setVisibility(View.VISIBLE);
                mCheckLl.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches init's register, so the bus stops delivering events to a destroyed fragment and
        // stops holding a reference to it.
        EventBus.getDefault().unregister(this);
    }
}
