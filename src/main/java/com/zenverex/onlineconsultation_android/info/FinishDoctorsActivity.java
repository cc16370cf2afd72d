/*
 * Lists completed consultations in an XRecyclerView, paged by a number starting at 0 and sent to
 * "order/completes". The first page, from init or pull-to-refresh, builds a new adapter over data.
 * Load-more asks the same endpoint under the key "order/completespage" and appends to data.
 * Tapping a row stores an id in kingData and opens either the expert profile or the record detail.
 */
package com.zenverex.onlineconsultation_android.info;

import android.os.Handler;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.adapter.FinishOrderAdapter;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.net.bean.OrderBean;
import com.zenverex.onlineconsultation_android.net.param.PageParams;

import java.util.List;

/**
 * 完成会诊
 */

public class FinishDoctorsActivity extends BaseActivity implements XRecyclerView.LoadingListener, FinishOrderAdapter.OnItemClickListen {

    private XRecyclerView xrv;
    /**
     * The last page requested. It is raised before each load-more and lowered again when that page
     * is refused.
     */
    private int page;
    private FinishOrderAdapter orderAdapter;
    private List<OrderBean.DataBean> data;

    @Override
    protected int loadLayout() {
        return R.layout.activity_finsh_doctors;
    }

    @Override
    protected void init() {
        showContent();
        initTitle("完成会诊");
        initViews();
        page = 0;

        Post("order/completes", new PageParams(page + ""), OrderBean.class);
    }

    private void getNextList() {

    }

    private void initViews() {
        xrv = findViewById(R.id.xrv);
        xrv.setLoadingListener(this);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "order/completes":
                OrderBean bean = (OrderBean) result;
                // Load-more is re-enabled whenever a first page arrives, because an empty later
                // page turns it off.
                xrv.setLoadingMoreEnabled(true);
                if (bean.getCode() == SUCCESS) {

                    // The list is replaced and a fresh adapter is built, so a refresh discards the
                    // appended pages.
                    data = bean.getData();
                    MyUtils.setRecyclerView(this, xrv);
                    orderAdapter = new FinishOrderAdapter(mActivity, data,"");
                    xrv.setAdapter(orderAdapter);
                    // The empty view shows when the first page has no rows.
                    xrv.setEmptyView(findViewById(R.id.ay_my_no_date));
                    orderAdapter.setOnItemClickListen(this);

                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
            // Results for further pages arrive under this key. They are appended, and an empty
            // page stops loading more. A refused page is asked again by the next load-more.
            case "order/completespage":
                OrderBean moreBean = (OrderBean) result;
                if (moreBean.getCode() != SUCCESS) {
                    page--;
                    xrv.loadMoreComplete();
                    ToastSystemInfo(moreBean.getMsg());
                    break;
                }
                List<OrderBean.DataBean> moreData = moreBean.getData();
                for (int i = 0; i < moreData.size(); i++) {
                    data.add(moreData.get(i));
                }
                if (moreData.size() == 0) {
                    xrv.setLoadingMoreEnabled(false);
                }
                xrv.loadMoreComplete();
                orderAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // After 500 ms, page resets to 0 and the first page is asked again. Its reply rebuilds the
        // adapter in onSuccess.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                Post("order/completes", new PageParams(page + ""), OrderBean.class);
                xrv.refreshComplete();
                orderAdapter.notifyDataSetChanged();
            }
        }, 500);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Raised before the request. After page 0, for example, page 1 is asked.
                page++;
                Post("order/completespage", "order/completes", new PageParams(page + ""), OrderBean.class);
            }
        }, 500);
    }

    /**
     * 点击事件
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // ExpertInfoActivity reads this shop_id as EXPERT_ID in its init.
        kingData.putData("EXPERT_ID", data.get(position).getShop_id());
        startAnimActivity(ExpertInfoActivity.class);
    }

    /**
     * 查看会诊详情
     *
     * @param view
     * @param position
     */
    @Override
    public void onDetailItemClick(View view, int position,String status) {
        // The row's file_id is stored as FILE_ID for RecordDetailActivity.
        kingData.putData("FILE_ID", data.get(position).getFile_id());
        startAnimActivity(RecordDetailActivity.class);
    }

    @Override
    public void onItemRefuseClick(View view, int position) {

    }
}
