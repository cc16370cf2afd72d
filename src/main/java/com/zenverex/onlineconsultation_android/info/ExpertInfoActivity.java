/*
 * Shows one expert's profile, loaded from "doctor/detail" with the EXPERT_ID in kingData, and lets
 * the user apply for a consultation, chat, call or toggle the collect mark. onSuccess fills the
 * views from the reply and keeps its data in bean. A collect or cancel reply refetches the detail
 * and posts a CollectExpertEvent on EventBus. onClickSet routes taps and reads bean, so every
 * action except back waits for the first detail reply.
 */
package com.zenverex.onlineconsultation_android.info;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.ChatActivity;
import com.zenverex.onlineconsultation_android.activity.ChooseFileActivity;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.dialog.CallDialog;
import com.zenverex.onlineconsultation_android.event.CollectExpertEvent;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.ExpertInfoBean;
import com.zenverex.onlineconsultation_android.net.param.CollectDoctorParam;
import com.zenverex.onlineconsultation_android.net.param.ExpertDetailParam;

import org.greenrobot.eventbus.EventBus;

/**
 * 专家资料
 * */

public class ExpertInfoActivity extends BaseActivity {

    private ImageView nLeftIv;
    private TextView nChatTv;
    private TextView nCallTv;
    private TextView nApplyTv;
    private ImageView nRightIv;

    private static String TAG = "info";

    private ImageView mImgIv;
    private TextView mNameTv;
    private TextView mHospitalName;
    private TextView mHospitalType;
    private TextView mGoodTv;
    private TextView mSuggestTv;
    private TextView mCountTv;

    /**
     * Kept so that the collect and cancel replies can refetch the same expert.
     */
    private String expertId;
    private ExpertInfoBean infoBean;
    /**
     * Null until a successful detail reply. onClickSet relies on it.
     */
    private ExpertInfoBean.DataBean bean;

    @Override
    protected int loadLayout() {
        return R.layout.activity_expert_infor;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("专家资料");

        // Lets the layout draw behind a transparent status bar.
        mImmersionBar.fitsSystemWindows(false)  //不加这个参数，CoordinatorLayout会侵入状态栏
                .transparentStatusBar()          //透明状态栏
                .init();

        expertId = kingData.getData("EXPERT_ID");
        getInfo(expertId);

    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "doctor/detail":
                infoBean = (ExpertInfoBean) result;
                // 2001 sends the user to log in again; any other code is only toasted.
                if(infoBean.getCode() == SUCCESS){
                    bean = infoBean.getData();

                    // 数据填充
                    GlideCircle(bean.getPoster(),mImgIv);
                    mNameTv.setText(bean.getReal_name());
                    // A count of 12, for example, gives "累计为你会诊12次".
                    mCountTv.setText("累计为你会诊"+bean.getDiagnose_count()+"次");
                    mHospitalName.setText(bean.getHospital_name());
                    mHospitalType.setText(bean.getDepart_name());
                    mGoodTv.setText(bean.getProfession());
                    mSuggestTv.setText(bean.getIntro());
                    // 1 shows the collected icon. 0 and any other value fall to the not-collected
                    // icon, because default shares case 0.
                    switch (bean.getIs_conllect()){
                        case 1:
                            nRightIv.setImageResource(R.mipmap.yishouc_icon);
                            break;
                        default:
                        case 0:
                            nRightIv.setImageResource(R.mipmap.info_not_co);
                            break;
                    }

                    // An empty tag greys the apply button. onClickSet uses the same test to refuse
                    // the application.
                    if(TextUtils.isEmpty(bean.getTag())){
                        nApplyTv.setBackgroundResource(R.drawable.shape_btn_gray);
                    }else{
                        nApplyTv.setBackgroundResource(R.drawable.shape_yellow);
                    }
                }else if(infoBean.getCode() == TOKEN){
                    noToken(infoBean.getMsg());
                }else
                    ToastInfo(infoBean.getMsg());
                break;
            case "doctor/collect":
                BaseBean baseBean = (BaseBean) result;
                if(baseBean.getCode() == SUCCESS){
                    ToastInfo(baseBean.getMsg());
                    // Refetching redraws the collect icon from the server state. The event tells
                    // other subscribers that the collected experts changed.
                    getInfo(expertId);
                    EventBus.getDefault().post(new CollectExpertEvent());
                }else if(baseBean.getCode() == TOKEN){
                    noToken(baseBean.getMsg());
                }else
                    ToastInfo(baseBean.getMsg());
                break;
            case "doctor/cancelCollect":
                // This local variable shadows the bean field only inside this case.
                BaseBean bean = (BaseBean) result;
                if(bean.getCode() == SUCCESS){
                    ToastInfo(bean.getMsg());
                    getInfo(expertId);
                    EventBus.getDefault().post(new CollectExpertEvent());
                }else if(bean.getCode() == TOKEN){
                    noToken(bean.getMsg());
                }else
                    ToastInfo(bean.getMsg());
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        // Until a detail reply has filled bean, only the back button acts.
        if (bean == null && viewId != R.id.ay_info_left_iv) {
            return;
        }
        switch (viewId){
            case R.id.ay_info_left_iv:
                animFinish();
                break;
            case R.id.ay_info_apply_tv:
                // With a tag, the expert's shop_id is stored as SHOP_ID before ChooseFileActivity
                // opens.
                if(!TextUtils.isEmpty(bean.getTag())){
                    kingData.putData("SHOP_ID",bean.getShop_id());
                    startAnimActivity(ChooseFileActivity.class);
                }else {
                    ToastSystemInfo("无法申请会诊");
                }
                break;
            case R.id.ay_info_chat_tv:
                // The expert's mobile number is the chat partner id, and the real name is the chat
                // title data.
                kingData.putData("TO_TALK_ID", bean.getMobile());
                kingData.putData("TO_TALK_NAME", bean.getReal_name());
                startAnimActivity(ChatActivity.class);
                break;
            case R.id.ay_info_call_tv:
                showCallDialog(bean.getDayu_id(),bean.getXiaoyu_id());
                break;
            case R.id.ay_info_right_iv:
                // 1 cancels the collect. Any other value collects, matching the icon choice in
                // onSuccess.
                switch (bean.getIs_conllect()){
                    default:
                        collect(bean.getShop_id());
                        break;
                    case 1:
                        cancelCollect(bean.getShop_id());
                        break;
                }
                break;
        }
    }

    // 显示拨打电话的对话框
    public void showCallDialog(String big,String small){
        // Margin of 40, and it cannot be dismissed by tapping outside.
        CallDialog.newInstance(big,small).
                setMargin(40).
                setOutCancel(false).
                show(getSupportFragmentManager());
    }

    private void getInfo(String id){
        // The reply is handled in onSuccess under "doctor/detail".
        Post("doctor/detail", new ExpertDetailParam(id), ExpertInfoBean.class);
    }

    private void collect(String id){
        Post("doctor/collect", new CollectDoctorParam(id),BaseBean.class);
    }

    private void cancelCollect(String id){
        Post("doctor/cancelCollect", new CollectDoctorParam(id),BaseBean.class);
    }

}
