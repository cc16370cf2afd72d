/*
 * Shows one message fetched from the server and turns the message's type into a single action
 * button. init reads MSG_ID from kingData and posts two requests: the message detail and the
 * unread count. It then sends the IS_READ_POINT broadcast, and onSuccess handles each reply by its
 * request key. The detail reply is kept in bean, and the button label chosen from its type matches
 * the screen that onClickSet opens for the same type. The unread count is published on the default
 * EventBus as a NoReadEvent.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.NoReadEvent;
import com.zenverex.onlineconsultation_android.info.ConsultationDetailActivity;
import com.zenverex.onlineconsultation_android.info.RecordDetailActivity;
import com.zenverex.onlineconsultation_android.net.bean.MsgDetailBean;
import com.zenverex.onlineconsultation_android.net.bean.NoReadBean;
import com.zenverex.onlineconsultation_android.net.param.MsgDetailParam;
import com.zenverex.onlineconsultation_android.net.param.TokenParams;

import org.greenrobot.eventbus.EventBus;

public class MsgDetailActivity extends BaseActivity {
    private static String TAG = "msg";
    private String msgId;
    private TextView mInfoTv;
    private TextView mHospitalTv;
    private TextView nLookTv;


    private MsgDetailBean bean;

    /**
     * The request key "msg/detail" is also the case label in onSuccess, so the two must stay
     * equal.
     */
    private void getDetail(String id) {
        Post("msg/detail", new MsgDetailParam(id), MsgDetailBean.class);
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_msg_detail;
    }

    @Override
    protected void init() {
        super.init();

        initTitle("消息详情");

        // MSG_ID must be put into kingData by the screen that opens this one.
        msgId = kingData.getData("MSG_ID");

        getDetail(msgId);

        initNoReadMeg();

        kingData.sendBroadCast("IS_READ_POINT");
    }

    private void initNoReadMeg(){
        Post("msg/notReadCount", new TokenParams(), NoReadBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "msg/detail":
                // bean is stored before the code check, and onClickSet later reads it to route the
                // tap.
                bean = (MsgDetailBean) result;
                if (bean.getCode() == SUCCESS){
                    mInfoTv.setText(bean.getData().getMsgX());
                    mHospitalTv.setText(bean.getData().getContent());
                    // Type "0" depends on is_complete: "1" gives the view-result label and any
                    // other value gives the consult-now label. Types other than "0", "1" and "2"
                    // leave the label unchanged.
                    switch (bean.getData().getType()) {
                        case "0":
                            if (bean.getData().getIs_complete().equals("1"))
                                nLookTv.setText("点击查看会诊结果");
                            else
                                nLookTv.setText("立即会诊");
                            break;
                        case "1":
                            nLookTv.setText("点击查看会诊结果");
                            break;
                        case "2":
                            nLookTv.setText("联系平台");
                            break;
                    }
                }else {
                    ToastInfo(bean.getMsg());
                }
                break;
            case "msg/notReadCount":
                NoReadBean noReadBean = (NoReadBean) result;
                if (noReadBean.getCode() == SUCCESS){
                    // Only a successful reply posts the count; a failed one is dropped without a
                    // toast.
                    EventBus.getDefault().post(new NoReadEvent(noReadBean.getData().getCount()));
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_msg_look_tv:
                // Same branching as in onSuccess. Types "0" and "1" put the message's file_id
                // under FILE_ID before opening the next screen, and type "2" dials service_tel
                // instead. For example, type "0" with is_complete "0" opens
                // ConsultationDetailActivity.
                switch (bean.getData().getType()) {
                    case "0":
                        if (bean.getData().getIs_complete().equals("1")) {//已完成-跳到会诊结果
                            kingData.putData("FILE_ID", bean.getData().getFile_id());
                            startAnimActivity(RecordDetailActivity.class);
                        }
                        else {//未完成-跳到会诊详情页面
                            kingData.putData("FILE_ID", bean.getData().getFile_id());
                            startAnimActivity(ConsultationDetailActivity.class);
                        }
                        break;
                    case "1":
                        kingData.putData("FILE_ID", bean.getData().getFile_id());
                        startAnimActivity(RecordDetailActivity.class);
                        break;
                    case "2"://联系平台
                        callPhone(bean.getData().getService_tel(),this);
                        break;
                }
                break;
        }
    }
}
