package com.zenverex.onlineconsultation_android.fragment;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseFragment;
import com.zenverex.onlineconsultation_android.event.JumpEvent;
import com.zenverex.onlineconsultation_android.event.LoginEvent;
import com.zenverex.onlineconsultation_android.info.FinishDoctorsActivity;
import com.zenverex.onlineconsultation_android.info.IncomeActivity;
import com.zenverex.onlineconsultation_android.info.MyCollectActivity;
import com.zenverex.onlineconsultation_android.info.MyInfoActivity;
import com.zenverex.onlineconsultation_android.info.MyOrderActivity;
import com.zenverex.onlineconsultation_android.info.SettingActivity;
import com.zenverex.onlineconsultation_android.net.bean.RegisterBean;
import com.zenverex.onlineconsultation_android.net.param.TokenParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoFragment extends BaseFragment {
    private static String TAG = "info";
    private LinearLayout llIncome;
    private TextView tvIncome;
    private LinearLayout llOrder;
    private TextView tvOrder;
    private LinearLayout llSend;
    private TextView tvSend;
    private LinearLayout llGet;
    private TextView tvGet;
    private LinearLayout llCollect;
    private TextView tvCollect;
    private LinearLayout llDatum;
    private TextView tvDatum;
    private TextView tvPatient;
    private TextView tvWaitCount;
    private TextView tvComplete;

    private ImageView imageIcon;
    private TextView tvName;

    private LinearLayout llMySick;
    private LinearLayout llWait;
    private LinearLayout llFinish;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_info;
    }

    @Override
    protected void init() {
        super.init();
        EventBus.getDefault().register(this);
        showContent();
        initTitle("个人中心");
        initViews();

        getInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(LoginEvent event) {
        Log.e("-->","登录成功后之后。。。。。。");
        getInfo();
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "user/info":
                RegisterBean bean = (RegisterBean) result;
                if (bean.getCode() == SUCCESS) {
                    RegisterBean.DataBean dataBean = bean.getData();
                    saveUserInfo(dataBean);
                    saveToken(dataBean.getToken());
                    showInfo(dataBean);
                }else if (bean.getCode()==TOKEN){
                    if (kingData.getData("login").endsWith("12")){
                        noToken(bean.getMsg());
                    }
                }else {
                    if (kingData.getData("login").endsWith("12"))
                        ToastSystemInfo(bean.getMsg());
                }
        }
    }


    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        super.initTitleBar(titleBg, leftTv, leftIv, titleTv, rightIv, rightTv);
        titleBg.setBackgroundResource(R.color.transparent);
        titleTv.setTextColor(Color.WHITE);

        rightIv.setVisibility(View.VISIBLE);
        rightIv.setImageResource(R.mipmap.setting_icon);
        leftIv.setVisibility(View.GONE);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimActivity(SettingActivity.class);
            }
        });
    }

    private void showInfo(RegisterBean.DataBean dataBean) {
        GlideCircle(dataBean.getPoster(), imageIcon);
        tvName.setText(dataBean.getReal_name());
        tvGet.setText(dataBean.getReceive_count());
        tvSend.setText(dataBean.getSend_count());
        tvPatient.setText(dataBean.getPatient_count());
        tvWaitCount.setText(dataBean.getWait_count());
        tvComplete.setText(dataBean.getComplete_count());
        tvIncome.setText("¥" + dataBean.getMoney());
    }

    private void initViews() {
        llIncome = FindViewById(R.id.ll_income);
        tvIncome = FindViewById(R.id.tv_income);
        llOrder = FindViewById(R.id.ll_order);
        tvOrder = FindViewById(R.id.tv_order);
        llSend = FindViewById(R.id.ll_send);
        tvSend = FindViewById(R.id.tv_send);
        llGet = FindViewById(R.id.ll_get);
        tvGet = FindViewById(R.id.tv_get);
        llCollect = FindViewById(R.id.ll_collect);
        tvCollect = FindViewById(R.id.tv_collect);
        llDatum = FindViewById(R.id.ll_datum);
        tvDatum = FindViewById(R.id.tv_datum);
        tvPatient = FindViewById(R.id.tv_patient);
        tvWaitCount = FindViewById(R.id.tv_wait_count);
        tvComplete = FindViewById(R.id.tv_complete_count);

        imageIcon = FindViewById(R.id.image_icon);
        tvName = FindViewById(R.id.tv_name);
        llMySick = FindViewById(R.id.ll_my_sick);

        llWait = FindViewById(R.id.ll_wait);
        llFinish = FindViewById(R.id.ll_finish);

        llIncome.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llSend.setOnClickListener(this);
        llGet.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llDatum.setOnClickListener(this);
        imageIcon.setOnClickListener(this);
        llMySick.setOnClickListener(this);
        llWait.setOnClickListener(this);
        llFinish.setOnClickListener(this);
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ll_income://我的收入
                startAnimActivity(IncomeActivity.class);
                break;
            case R.id.ll_order://全部订单
                MyOrderActivity.index = 0;
                startAnimActivity(MyOrderActivity.class);
                break;
            case R.id.ll_send:
                MyOrderActivity.index = 0;
                startAnimActivity(MyOrderActivity.class);
                break;
            case R.id.ll_get://待接单
                MyOrderActivity.index = 1;
                startAnimActivity(MyOrderActivity.class);
                break;
            case R.id.ll_collect://我的收藏
                startAnimActivity(MyCollectActivity.class);
                break;
            case R.id.image_icon://用户icon
                startAnimActivity(MyInfoActivity.class);
                break;
            case R.id.ll_datum://个人资料
                startAnimActivity(MyInfoActivity.class);
                break;
            case R.id.ll_my_sick://我的患者
                EventBus.getDefault().post(new JumpEvent());
                break;
            case R.id.ll_wait://待接单
                MyOrderActivity.index = 1;
                startAnimActivity(MyOrderActivity.class);
                break;
            case R.id.ll_finish://已完成
                startAnimActivity(FinishDoctorsActivity.class);
                break;
        }
    }

    //获取个人信息
    public void getInfo() {
        Post("user/info", new TokenParams(), RegisterBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
