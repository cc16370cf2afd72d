/*
 * Lists the hospitals for the city code stored under CITY_ID. A tapped hospital is sent back over
 * EventBus and the screen closes. The event type depends on EXPERT_TYPE: "1" posts HistoryOneEvent
 * and "2" posts HistoryTwoEvent, which is the one ChooseExpertActivity handles. The adapter reads
 * rows straight from the latest successful reply in bean.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Android.KingAdapter;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.HistoryOneEvent;
import com.zenverex.onlineconsultation_android.event.HistoryTwoEvent;
import com.zenverex.onlineconsultation_android.net.bean.HospitalsBean;
import com.zenverex.onlineconsultation_android.net.param.HospitalsParams;

import org.greenrobot.eventbus.EventBus;

public class ChooseHospitalActivity extends BaseActivity {


    private static String TAG = "choose";

    @Override
    protected int loadLayout() {
        return R.layout.activity_choose_hospital;
    }

    private ListView mListLv;//列表
    private HospitalAdapter adapter;

    /**
     * Read once in init; only "1" and "2" are handled, so with any other value a tap does nothing.
     */
    private String inType;
    private HospitalsBean bean;


    @Override
    protected void init() {
        super.init();
        initTitle("选择医院");
        inType = kingData.getData("EXPERT_TYPE");//2:选择专家
        getHistory(kingData.getData("CITY_ID"));
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "common/hospitals"://列表
                bean = (HospitalsBean) result;
                // A failed reply keeps any hospitals already listed and shows the server message.
                if (bean.getCode() == SUCCESS){
                    if (bean.getData().size()>0){
                        showContent();
                        initList(bean.getData().size());
                    }else {
                        // No adapter is built for an empty list; only the no-data view is shown.
                        showNoData("没有医院",R.drawable.icon_nodata,null);
                    }
                }else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
        }
    }

    /**
     * 数据缓存
     */
    private class HospitalViewHolder{
        private String TAG = "hospital";
        private TextView mNameTv;
    }

    /**
     * describe：列表展示
     * <p>
     */

    private class HospitalAdapter extends KingAdapter {

        HospitalAdapter(int jsonSize, int layout) {
            super(jsonSize,layout);
        }
        @Override public Object newHolder() {
            return new HospitalViewHolder();
        }

        @Override public void padData(int position, Object holder) {
            HospitalViewHolder viewHolder = (HospitalViewHolder) holder;
            // Rows come from bean, the latest successful reply.
            HospitalsBean.DataBean dataBean = bean.getData().get(position);
            viewHolder.mNameTv.setText(dataBean.getHospital_name());
        }
    }

    /**
     * 初始化列表
     * @param size
     */
    private void initList(int size) {
        if (adapter == null){
            adapter = new HospitalAdapter(size,R.layout.item_ay_hospital_item);
            mListLv.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged(size);
        }

        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id and name of the tapped hospital are passed in the event, and the screen
                // closes right after posting.
                switch (inType){
                    case "1":
                        EventBus.getDefault().post(new HistoryOneEvent(bean.getData().get(position).getHospital_id(),bean.getData().get(position).getHospital_name()));
                        animFinish();
                        break;


                    case "2":
                        EventBus.getDefault().post(new HistoryTwoEvent(bean.getData().get(position).getHospital_id(),bean.getData().get(position).getHospital_name()));
                        animFinish();
                        break;
                }

            }
        });
    }
    /**
     * 获取城市的医院列表
     */
    private void getHistory(String city_id){
        Post("common/hospitals",new HospitalsParams(city_id),HospitalsBean.class);
    }

}
