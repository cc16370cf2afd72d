/*
 * Shows the received orders as a paged list with pull-to-refresh and load-more. Page 0 is fetched
 * on start, when the "DIAGNOSE" watcher fires, and on refresh, and each reply to "order/receives"
 * replaces the list and builds a new adapter. Load-more moves page forward and its reply, tagged
 * "order/receivespage", is appended to the same list. A reject click remembers its row in
 * refusePosition, and a successful "order/rejectOrder" reply sets that row's flag to "4".
 */
package com.zenverex.onlineconsultation_android.info;

import android.os.Handler;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.rentania.jack.Android.KingData;
import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.adapter.OrderAdapter;
import com.zenverex.onlineconsultation_android.base.BaseFragment;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.OrderBean;
import com.zenverex.onlineconsultation_android.net.param.OrderRefuseParams;
import com.zenverex.onlineconsultation_android.net.param.PageParams;

import java.util.List;

/**
 * Function: 接单
 */
public class GetOrderFragment extends BaseFragment implements OrderAdapter.OnItemClickListen, XRecyclerView.LoadingListener {
    private XRecyclerView rv;
    private OrderBean bean;
    /**
     * The list the adapter shows, not a copy: load-more appends here and then notifies the
     * adapter.
     */
    private List<OrderBean.DataBean> data;
    private OrderAdapter orderAdapter;
    /**
     * Zero-based page index, sent as a string, e.g. "0" for the first page.
     */
    private int page;
    /**
     * -1 means no reject is pending; a first-page reply sets it back to -1. The reject reply only
     * changes a row when this is 0 or more and still inside data.
     */
    private int refusePosition = -1;

    @Override
    protected int loadLayout() {
        return R.layout.order_fragment;
    }

    @Override
    protected void init() {
        showContent();
        initViews();
        page = 0;
        // The reply is handled under "order/receives" in onSuccess.
        Post("order/receives", new PageParams("" + page), OrderBean.class);

        // Whenever the "DIAGNOSE" watcher fires, page is reset and the first page is fetched
        // again, which replaces the list.
        kingData.registerWatcher("DIAGNOSE", new KingData.KingCallBack() {
            @Override
            public void onChange() {
                page = 0;
                Post("order/receives",
                        new PageParams("" + page), OrderBean.class);
            }
        });
    }

    private void getNextList() {
        page++;
        // The reply arrives under "order/receivespage", so onSuccess appends it instead of
        // replacing the list.
        Post("order/receivespage", "order/receives",
                new PageParams("" + page), OrderBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "order/receives":
                bean = (OrderBean) result;
                // A reject still pending now points at a row of the old list, so its reply marks none.
                refusePosition = -1;
                // A load-more may have switched loading off after an empty page, so a fresh first
                // page turns it back on.
                rv.setLoadingMoreEnabled(true);
                if (bean.getCode() == SUCCESS) {
                    data = bean.getData();
                    if (data.size() != 0) {
                        showContent();
                        // A new adapter is built on each first-page reply, bound to the freshly
                        // received list.
                        initData();
                    } else {
                        showNoData("暂无订单", R.drawable.icon_nodata, null);
                    }
                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastSystemInfo(bean.getMsg());
                }

                break;
            case "order/receivespage":
                OrderBean moreBean = (OrderBean) result;
                if (moreBean.getCode() == SUCCESS) {
                    List<OrderBean.DataBean> moreData = moreBean.getData();
                    for (int i = 0; i < moreData.size(); i++) {
                        data.add(moreData.get(i));
                    }
                    // An empty page means there is nothing more to fetch, so load-more stays off
                    // until the next first-page reply.
                    if (moreData.size() == 0) rv.setLoadingMoreEnabled(false);
                    rv.loadMoreComplete();
                    orderAdapter.notifyDataSetChanged();

                } else {
                    // The refused page is asked again by the next load-more.
                    page--;
                    rv.loadMoreComplete();
                    ToastInfo(moreBean.getMsg());
                }
                break;

            case "order/rejectOrder":
                BaseBean bb = (BaseBean) result;
                // A reload since the reject was sent has cleared the stored position; it is also
                // checked against the current size.
                if (refusePosition >= 0
                        && bb.getCode() == SUCCESS
                        && data.size() > refusePosition) {
                    data.get(refusePosition).setFlag("4");
                    orderAdapter.notifyDataSetChanged();
                }

                break;

        }
    }


    private void initData() {
        MyUtils.setRecyclerView(getActivity(), rv);
        // The adapter holds data itself, so the later appends and flag changes show after
        // notifyDataSetChanged.
        orderAdapter = new OrderAdapter(mActivity, data, "get");
        rv.setAdapter(orderAdapter);

        orderAdapter.setOnItemClickListen(this);

    }

    private void initViews() {
        rv = FindViewById(R.id.xrv);
        rv.setLoadingListener(this);

    }

    @Override
    public void onItemClick(View view, int position) {
        // The row's shop id is stored under "EXPERT_ID" before the expert screen opens.
        kingData.putData("EXPERT_ID", data.get(position).getShop_id());
        startAnimActivity(ExpertInfoActivity.class);
    }

    @Override
    public void onDetailItemClick(View view, int position, String status) {
        // Status "0" opens the consultation detail and any other status opens the record detail,
        // both with the row's file id under "FILE_ID".
        if (status.equals("0")) {
            kingData.putData("FILE_ID", data.get(position).getFile_id());
            startAnimActivity(ConsultationDetailActivity.class);
        } else {
            kingData.putData("FILE_ID", data.get(position).getFile_id());
            startAnimActivity(RecordDetailActivity.class);
        }

    }

    @Override
    public void onItemRefuseClick(View view, int position) {
        // Only one pending reject is tracked: a second click before the reply overwrites the
        // position.
        refusePosition = position;
        Post("order/rejectOrder", new OrderRefuseParams(data.get(position).getOrder_number()), BaseBean.class);

    }


    @Override
    public void onRefresh() {
        // Refresh waits 500 ms, then resets to page 0; refreshComplete is called right after the
        // request is sent, not when its reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                Post("order/receives",
                        new PageParams("" + page), OrderBean.class);
                rv.refreshComplete();
                orderAdapter.notifyDataSetChanged();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // Load-more waits the same 500 ms before asking for the next page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getNextList();
            }
        }, 500);

    }
}
