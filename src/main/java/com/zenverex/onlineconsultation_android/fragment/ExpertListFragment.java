/*
 * Shows a pageable list of experts for one category id and lets the user open an expert, call
 * them, or toggle whether they are collected. init reads the id from the arguments, requests page
 * 0 and wires pull-to-refresh and pull-up loading. Every reply comes back through onSuccess, keyed
 * by the request tag; it replaces or extends listBean and redraws through initList. The adapter
 * binds rows straight from listBean, so that field is the only source of rows. Collect replies and
 * CollectExpertEvent both reload page 0, and the EventBus registration made in init is undone in
 * onDestroy.
 */
package com.zenverex.onlineconsultation_android.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Android.KingAdapter;
import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseFragment;
import com.zenverex.onlineconsultation_android.dialog.CallDialog;
import com.zenverex.onlineconsultation_android.event.CollectExpertEvent;
import com.zenverex.onlineconsultation_android.info.ExpertInfoActivity;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.DoctorListBean;
import com.zenverex.onlineconsultation_android.net.param.CollectDoctorParam;
import com.zenverex.onlineconsultation_android.net.param.DoctorListParam;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpertListFragment extends BaseFragment{
    private static final String EXPERT_TYPE = "EXPERT_TYPE";
    private static String TAG = "expert";

    /**
     * Category id read from the arguments; every list request, first page or later, sends it.
     */
    private String expert_id;
    private XRefreshView mRefreshRv;
    private ListView mListLv;


    /**
     * Rows currently on screen. A successful first-page reply replaces it and later pages append
     * to it. padData and the item click handler read it by index.
     */
    private DoctorListBean listBean;
    private ExpertAdapter adapter;
    /**
     * Reset to 0 by getList and raised by getNextList before sending, so the first pull-up after a
     * refresh asks for page 1.
     */
    private int currentPage;//当前页数

    /**
     * Puts the id into the argument Bundle under EXPERT_TYPE, where init reads it back; fragment
     * arguments are kept when the system re-creates the fragment.
     */
    public static ExpertListFragment newInstance(String expert_id){
        ExpertListFragment fragment = new ExpertListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXPERT_TYPE,expert_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_expert_list;
    }

    @Override
    protected void init() {
        super.init();
        // Registering here lets onMoonEvent receive CollectExpertEvent; onDestroy unregisters this
        // same instance.
        EventBus.getDefault().register(this);
        expert_id = getArguments().getString(EXPERT_TYPE);
        // The first page is requested before the listeners are attached; its reply arrives later
        // through onSuccess.
        getList(expert_id);
        mRefreshRv.setPullLoadEnable(true);
        mRefreshRv.setPullRefreshEnable(true);
        // Pull-down restarts from page 0 and pull-up asks for the next page; onSuccess ends the
        // matching spinner for each reply.
        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh() {
                getList(expert_id);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getNextList(expert_id);
            }

        });
    }

    /**
     * Runs on the main thread because it starts a request whose reply updates the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CollectExpertEvent event) {
        Log.e("-->", "收藏和取消收藏之后。。。。。。");

        getList(expert_id);  //收藏成功之后，刷新收藏列表
    }

    /**
     * Dispatches on the tag the request was posted with; a tag with no case here is ignored.
     */
    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "doctor/doctors":
                mRefreshRv.stopRefresh();
                // Turns pull-up back on, because an empty later page may have switched it off.
                mRefreshRv.setPullLoadEnable(true);
                // A failed reply keeps the rows already shown.
                DoctorListBean doctors = (DoctorListBean) result;
                if (doctors.getCode() == SUCCESS) {
                    listBean = doctors;
                    // An empty result still replaces listBean; the empty-state view is shown and
                    // initList(0) leaves the adapter with no rows.
                    if (listBean.getData().size() > 0) {
                        showContent();
                        initList(listBean.getData().size());
                    } else {
                        showNoData("没有专家",R.drawable.icon_nodata,null);
                        initList(0);
                    }
                } else {
                    ToastInfo(doctors.getMsg());
                }
                break;
            case "doctor/doctorspage":
                mRefreshRv.stopLoadMore();
                DoctorListBean bean = (DoctorListBean) result;
                if (bean.getCode() == SUCCESS) {
                    // A non-empty page is appended to the rows already held, e.g. 10 shown plus 10
                    // new gives initList(20). An empty page turns pull-up off until the next
                    // first-page reply turns it on again.
                    if (bean.getData().size() > 0) {
                        mRefreshRv.setPullLoadEnable(true);
                        listBean.getData().addAll(bean.getData());
                        initList(listBean.getData().size());
                    }else {
                        mRefreshRv.setPullLoadEnable(false);
                    }
                } else {
                    // The failed page is asked for again by the next pull-up.
                    currentPage--;
                    ToastInfo(bean.getMsg());
                }
                break;
            case "doctor/collect":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    ToastInfo(baseBean.getMsg());
                    // Reloading page 0 brings each row's collect id, and so its icon, up to date;
                    // the icon stays as it was until that reply arrives.
                    getList(expert_id);
                } else if(baseBean.getCode() == TOKEN){
                    // A TOKEN code goes to noToken instead of a plain toast.
                    noToken(baseBean.getMsg());
                }else{
                    ToastInfo(baseBean.getMsg());
                }
                break;
            case "doctor/cancelCollect":
                BaseBean bean1 = (BaseBean) result;
                if (bean1.getCode() == SUCCESS) {
                    ToastInfo(bean1.getMsg());
                    getList(expert_id);
                } else if(bean1.getCode() == TOKEN){
                    noToken(bean1.getMsg());
                }else{
                    ToastInfo(bean1.getMsg());
                }
                break;
        }
    }


    /**
     * Creates the adapter on first use and afterwards only passes it the new row count; padData
     * reads the rows themselves from listBean when it binds them.
     */
    private void initList(int size) {
        if (adapter == null){
            adapter = new ExpertAdapter(size,R.layout.item_ft_expert_list);
            mListLv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged(size);
        }

        // Set again on every call, replacing the previous listener. A click stores the row's shop
        // id in kingData under EXPERT_ID, then opens ExpertInfoActivity.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                kingData.putData("EXPERT_ID",listBean.getData().get(i).getShop_id());
                startAnimActivity(ExpertInfoActivity.class);
            }
        });
    }

    /**
     * Row adapter whose row count comes from initList; padData binds one holder to the listBean
     * row at the given position.
     */
    private class ExpertAdapter extends KingAdapter{

        ExpertAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public Object newHolder() {
            return new ExpertViewHolder();
        }

        @Override
        public void padData(final int position, Object object) {
            ExpertViewHolder viewHolder = (ExpertViewHolder) object;
            // Declared final so the click listeners below can capture this row.
            final DoctorListBean.DataBean dataBean = listBean.getData().get(position);
            GlideCircle(dataBean.getPoster(),viewHolder.mImgIv);
            viewHolder.mCountTv.setText("累计会诊"+dataBean.getDiagnose_count()+"次");
            viewHolder.mNameTv.setText(dataBean.getReal_name());
            viewHolder.mSendTv.setText(dataBean.getTag());
            viewHolder.mTypeTv.setText(dataBean.getHospital_name()+"/"+dataBean.getDepartment_name());
            viewHolder.mGoodTv.setText("擅长:"+dataBean.getProfession());
            viewHolder.mCallTv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Passes the row's two ids in this order to showCallDialog.
                    showCallDialog(dataBean.getDayu_id(),dataBean.getXiaoyu_id());
                }
            });

            // Matched as an exact string, so any value other than "0" gets the cancel icon.
            switch (dataBean.getCollect_id()){
                //"0"为没有收藏，其他为已收藏
                case "0":
                    viewHolder.mCollectIv.setImageResource(R.mipmap.collect_icon);
                    break;
                default:
                    viewHolder.mCollectIv.setImageResource(R.mipmap.cancel_collect_icon);
                    break;
            }

            //收藏和取消收藏
            viewHolder.mCollectIv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Decides from the collect id captured at bind time; the request's reply is
                    // handled in onSuccess.
                    if ("0".equals(dataBean.getCollect_id())){
                        collect(dataBean.getShop_id());
                    }else{
                        cancelCollect(dataBean.getShop_id());
                    }
                }
            });

        }
    }



    private class ExpertViewHolder{
        private String TAG = "expert";
        private ImageView mImgIv;
        private TextView mCountTv;
        private TextView mNameTv;
        private TextView mSendTv;
        private TextView mTypeTv;
        private TextView mGoodTv;
        private TextView mCallTv;
        private TextView mApplyTv;
        private ImageView mCollectIv;//收藏标志
    }

    //拨打电话对话框
    public void showCallDialog(String big,String small){
        // Shows the call dialog over the host activity, built with a margin of 40 and with
        // setOutCancel(false).
        CallDialog.newInstance(big,small)
                .setMargin(40)
                .setOutCancel(false)
                .show(getActivity().getSupportFragmentManager());
    }


    /**
     * Every first-page request starts from page 0, and its reply is handled under
     * "doctor/doctors".
     */
    private void getList(String expert_id) {  //检索专家列表
        currentPage = 0;
        Post("doctor/doctors",new DoctorListParam("-1", expert_id, currentPage),DoctorListBean.class);
    }

    /**
     * Posted with the same "doctor/doctors" path as getList, but tagged "doctor/doctorspage" so
     * that its reply takes the appending branch of onSuccess.
     */
    private void getNextList(String expert_id) {
        currentPage++;
        Post("doctor/doctorspage","doctor/doctors",new DoctorListParam("-1", expert_id, currentPage),DoctorListBean.class);
    }


    private void collect(String expert_id) {  //专家收藏
        // Both collect calls send only the shop id; their replies are handled in onSuccess.
        Post("doctor/collect",new CollectDoctorParam(expert_id),BaseBean.class);
    }

    private void cancelCollect(String expert_id) {  //取消收藏
        Post("doctor/cancelCollect",new CollectDoctorParam(expert_id),BaseBean.class);
    }

    /**
     * Unregistering here pairs with the register call in init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
