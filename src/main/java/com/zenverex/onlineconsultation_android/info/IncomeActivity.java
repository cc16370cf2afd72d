/*
 * Shows the accumulated income and the bill list, both filled from one "user/bill" reply. The
 * title bar starts transparent with white text over a zooming header. As the HeadZoomScrollView
 * scrolls, the title row fades in to an opaque blue. A help icon in the title bar opens the bill
 * rules page in WebActivity.
 */
package com.zenverex.onlineconsultation_android.info;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.WebActivity;
import com.zenverex.onlineconsultation_android.adapter.BillAdapter;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.net.bean.BillBean;
import com.zenverex.onlineconsultation_android.net.param.TokenParams;
import com.zenverex.onlineconsultation_android.widget.HeadZoomScrollView;

import java.util.List;

/**
 * Function: 收入
 */
public class IncomeActivity extends BaseActivity {

    private RecyclerView rv;
    private RelativeLayout rlTitle;
    private RelativeLayout titleBg;
    private TextView tvPrice;
    private HeadZoomScrollView scrollView;

    @Override
    protected int loadLayout() {
        return R.layout.activity_income;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("累计收入（元）");
        initViews();
        // The status bar is made transparent and the window is not fitted to it, so the header can
        // draw underneath.
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().init();

        Post("user/bill", new TokenParams(), BillBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "user/bill":
                BillBean bean = (BillBean) result;
                if (bean.getCode() == SUCCESS) {
                    // The total is shown exactly as the server sends it.
                    tvPrice.setText(bean.getData().getMoney());
                    List<BillBean.DataBean.BillsBean> bills = bean.getData().getBills();
                    // The bill list is shown only after a successful reply.
                    initData(bills);
                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        super.initTitleBar(titleBg, leftTv, leftIv, titleTv, rightIv, rightTv);
        this.titleBg = titleBg;
        // The bar itself stays transparent; the colour that appears on scroll is painted on
        // rlTitle instead.
        titleBg.setBackgroundResource(R.color.transparent);
        titleTv.setTextColor(Color.WHITE);

        rightIv.setVisibility(View.VISIBLE);
        rightIv.setImageResource(R.mipmap.bangzh_icon);
        leftIv.setImageResource(R.mipmap.write_back_icon);

        // The help icon stores "2" under "WEB_TYPE" and the rules page address under "WEB_URL",
        // then opens WebActivity.
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kingData.putData("WEB_TYPE", "2");
                kingData.putData("WEB_URL", "http://consult.example/api/page/billRule");
                startAnimActivity(WebActivity.class);
            }
        });

    }

    private void initData(List<BillBean.DataBean.BillsBean> bills) {
        MyUtils.setRecyclerView(this, rv);
        BillAdapter billAdapter = new BillAdapter(bills);
        rv.setAdapter(billAdapter);
        // Nested scrolling is turned off so the list moves with the enclosing scroll view instead
        // of scrolling on its own.
        rv.setNestedScrollingEnabled(false);


    }


    private void initViews() {
        rv = findViewById(R.id.rv);
        rlTitle = findViewById(R.id.rl_title);
        tvPrice = findViewById(R.id.tv_price);
        scrollView = findViewById(R.id.head_scrollview);


        // The title colour depends only on the current vertical offset y.
        scrollView.setOnScrollListener(new HeadZoomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                if (y <= 0) {   //设置标题的背景颜色
                    rlTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
                } else if (y > 0 && y <= 200) { //按滑动距离渐变标题背景
                    // Between 0 and 200 px the alpha rises in a straight line, e.g. y = 100 gives
                    // scale 0.5 and alpha 127.5, which becomes 127 when cast.
                    float scale = (float) y / 200;
                    float alpha = (255 * scale);
                    rlTitle.setBackgroundColor(Color.argb((int) alpha, 77, 149, 255));
                } else {    //滑动到banner下面设置普通颜色
                    // Past 200 px the title row is fully opaque.
                    rlTitle.setBackgroundColor(Color.argb(255, 77, 149, 255));
                }
            }
        });

    }




    
}
