/*
 * Lists sent orders page by page in an XRecyclerView. init and onRefresh post page 0 under tag
 * "order/sends"; that reply replaces data and builds a new adapter through initData. onLoadMore
 * waits 500 ms and then calls getNextList, whose reply arrives under "order/sendspage" and is
 * appended to the same data list before the adapter is notified. The page field is shared by both
 * paths, so a refresh resets it to 0. Item clicks store ids in kingData before they start the next
 * activity.
 */
package com.zenverex.onlineconsultation_android.info;

import android.os.Handler;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.OrderDetailActivity;
import com.zenverex.onlineconsultation_android.adapter.OrderAdapter;
import com.zenverex.onlineconsultation_android.base.BaseFragment;
import com.zenverex.onlineconsultation_android.net.bean.OrderBean;
import com.zenverex.onlineconsultation_android.net.param.PageParams;

import java.util.List;

public class SendOrderFragment extends BaseFragment implements OrderAdapter.OnItemClickListen, XRecyclerView.LoadingListener {

    private XRecyclerView rv;
    private OrderBean bean;
    private List<OrderBean.DataBean> data;
    private OrderAdapter orderAdapter;
    /**
     * The zero-based page last requested, sent as a string; it is raised before each load-more and
     * lowered again when the server refuses that page.
     */
    private int page;

    @Override
    protected int loadLayout() {
        return R.layout.order_fragment;
    }

    @Override
    protected void init() {
        showContent();
        initViews();
        page = 0;
        // page + "" turns the int into the string the parameter object takes, for example 0
        // becomes "0".
        Post("order/sends", new PageParams(page + ""), OrderBean.class);
    }

    /**
     * 加载下一页
     */
    private void getNextList() {
        page += 1;
        // The reply comes back under "order/sendspage", which is the tag onSuccess handles for
        // appending.
        Post("order/sendspage", "order/sends", new PageParams(page + ""), OrderBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "order/sends":
                bean = (OrderBean) result;
                // Load-more is switched back on for every first-page reply, because an earlier
                // empty page may have switched it off.
                rv.setLoadingMoreEnabled(true);
                if (bean.getCode() == SUCCESS) {
                    data = bean.getData();
                    // An empty first page shows the no-data view and builds no adapter.
                    if (data.size() != 0) {
                        showContent();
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
            case "order/sendspage":
                OrderBean moreOrderList = (OrderBean) result;
                if (moreOrderList.getCode() == SUCCESS) {
                    List<OrderBean.DataBean> moreData = moreOrderList.getData();//更多数据
                    // Items are appended in server order to the list the adapter already holds;
                    // for example, 10 shown plus 10 more gives 20.
                    for (int i = 0; i < moreData.size(); i++) {
                        data.add(moreData.get(i));
                    }
                    //嗅探加载完毕关闭下拉
                    if (moreData.size() == 0) {
                        rv.setLoadingMoreEnabled(false);
                    }
                    //加载完毕关闭
                    rv.loadMoreComplete();
                    //更新适配器
                    orderAdapter.notifyDataSetChanged();
                } else {
                    // The refused page is asked again by the next load-more.
                    page -= 1;
                    rv.loadMoreComplete();
                    ToastInfo(moreOrderList.getMsg());
                }
                break;
        }
    }

    private void initData() {
        MyUtils.setRecyclerView(getActivity(), rv);
        orderAdapter = new OrderAdapter(mActivity, data, "send");
        rv.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListen(this);
    }

    private void initViews() {
        rv = FindViewById(R.id.xrv);
        rv.setLoadingListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The order's shop id is passed on as EXPERT_ID.
        kingData.putData("EXPERT_ID", data.get(position).getShop_id());
        startAnimActivity(ExpertInfoActivity.class);
    }

    @Override
    public void onDetailItemClick(View view, int position, String status) {
        // Status "0" opens OrderDetailActivity with FILE_ID, JUMP_ORDER_TYPE "1" and STATUS; any
        // other status opens RecordDetailActivity with only FILE_ID.
        if (status.equals("0")) {
            kingData.putData("FILE_ID", data.get(position).getFile_id());
            kingData.putData("JUMP_ORDER_TYPE", "1");
            kingData.putData("STATUS", data.get(position).getStatus());
            startAnimActivity(OrderDetailActivity.class);
        } else {
            kingData.putData("FILE_ID", data.get(position).getFile_id());
            startAnimActivity(RecordDetailActivity.class);
        }
    }

    /**
     * A refuse click does nothing on this list.
     */
    @Override
    public void onItemRefuseClick(View view, int position) {

    }

    @Override
    public void onRefresh() {
        // After 500 ms the first page is requested again; the refresh indicator closes as soon as
        // the request is sent, and the list is rebuilt later when the reply reaches onSuccess.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                Post("order/sends", new PageParams(page + ""), OrderBean.class);
                //加载完毕关闭刷新
                rv.refreshComplete();
                //更新适配器
                orderAdapter.notifyDataSetChanged();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // Uses the same 500 ms delay before the next page is requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getNextList();
            }
        }, 500);
    }
}
