/*
 * Shows the current user's profile from getUserInfo, with links to edit the profile, change the
 * password and add a signature. It registers with the default EventBus in init and unregisters in
 * onDestroy; while it is registered, each EditInfoEvent re-reads the user info and redraws every
 * field on the main thread. The title bar starts transparent and turns more opaque as the head
 * scroll view moves down.
 */
package com.zenverex.onlineconsultation_android.info;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rentania.jack.Android.KingApplication;
import com.rentania.jack.Utils.PictureUtil;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.SignActivity;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.EditInfoEvent;
import com.zenverex.onlineconsultation_android.net.bean.RegisterBean;
import com.zenverex.onlineconsultation_android.widget.HeadZoomScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseActivity {


    private LinearLayout llInfo;
    private ImageView imageIcon;
    private TextView tvName, tvPhone, tvHospital, tvSection, tvGood, tvIntro, tvBank, tvSign;
    private HeadZoomScrollView scrollView;
    private RelativeLayout rlTitle, titleBg;
    private ImageView imgSign;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_my_info;
    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        super.initTitleBar(titleBg, leftTv, leftIv, titleTv, rightIv, rightTv);
        // A transparent title background lets the header show through, and the white title text
        // and white back icon stay readable over it.
        titleBg.setBackgroundResource(R.color.transparent);
        this.titleBg = titleBg;
        titleTv.setTextColor(Color.WHITE);
        leftIv.setImageResource(R.mipmap.write_back_icon);
    }

    @Override
    protected void init() {
        super.init();
        initTitle("我的资料");
        initViews();
        // Makes the status bar transparent so the layout can draw beneath it.
        mImmersionBar.transparentStatusBar().init();
        RegisterBean.DataBean data = getUserInfo();
        showInfo(data);
        // Registered after the first showInfo, so the screen is already filled when an event
        // redraws it.
        EventBus.getDefault().register(this);

    }

    /**
     * Runs on the main thread because it updates views, and it redraws from getUserInfo rather
     * than from the event's contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EditInfoEvent event) {
        RegisterBean.DataBean data = getUserInfo();
        showInfo(data);
    }

    private void showInfo(RegisterBean.DataBean data) {
        GlideCircle(data.getPoster(), imageIcon);
        tvName.setText(data.getReal_name());
        tvPhone.setText(data.getMobile());
        tvHospital.setText(data.getHospital_name());
        tvSection.setText(data.getDepart_name());
        tvGood.setText(data.getProfession());
        tvIntro.setText(data.getIntro());
        tvBank.setText("开户银行：" + data.getBank_name() + "\n" + "银行账号：" + data.getBank_number());
        // An empty signature address hides the image and shows the clickable text that opens
        // SignActivity.
        if (data.getDz_sign().isEmpty()) {
            imgSign.setVisibility(View.GONE);
            tvSign.setVisibility(View.VISIBLE);
        } else {
            imgSign.setVisibility(View.VISIBLE);
            tvSign.setVisibility(View.GONE);
            // Loads with the application context, so the request is not tied to this activity's
            // lifecycle; the default image is shown while loading and if loading fails.
            Glide.with(KingApplication.getAppContext())
                    .load(data.getDz_sign())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(false)
                    .placeholder(PictureUtil.mDefaultImage)
                    .error(PictureUtil.mDefaultImage)
                    .dontAnimate()
                    .into(imgSign);
        }
    }

    /**
     * Overrides the base method with an empty body, so none of the base behaviour runs on this
     * screen.
     */
    @Override
    protected void setFitsSystemWindows() {

    }

    private void initViews() {
        llInfo = findViewById(R.id.ll_info);
        // The activity is the listener for these views, and onClickSet below handles their ids.
        findViewById(R.id.tv_modified_info).setOnClickListener(this);
        imageIcon = findViewById(R.id.image_icon);
        findViewById(R.id.tv_modified_pass).setOnClickListener(this);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvHospital = findViewById(R.id.tv_hospital);
        tvSection = findViewById(R.id.tv_section);
        tvGood = findViewById(R.id.tv_good);
        tvIntro = findViewById(R.id.tv_intro);
        tvBank = findViewById(R.id.tv_bank);
        scrollView = findViewById(R.id.head_scrollview);
        rlTitle = findViewById(R.id.rl_title);
        tvSign = findViewById(R.id.tv_sign);
        tvSign.setOnClickListener(this);
        imgSign = findViewById(R.id.image_sign);
        scrollView.setOnScrollListener(new HeadZoomScrollView.OnScrollListener() {

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                //透明度0-255（完全透明到完全不透明
                if (t <= 0) {
                    rlTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
                } else if (t > 0 && t <= 200) {
                    float scale = (float) t / 200;//0-1

                    float alpha = (255 * scale);

                    rlTitle.setBackgroundColor(Color.argb((int) alpha, 77, 149, 255));
                } else {
                    rlTitle.setBackgroundColor(Color.argb(255, 77, 149, 255));
                }
            }
        });
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.tv_modified_info:
                startAnimActivity(ModifiedInfoActivity.class);
                break;
            case R.id.tv_modified_pass:
                startAnimActivity(ModifiedPassActivity.class);
                break;
            case R.id.tv_sign:
                startAnimActivity(SignActivity.class);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EditInfoEvent from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }


}
