/*
 * Searches orders by keyword. Each order shows a name, hospital info, a status label, details, the
 * order number, the time and a picture grid. The search button copies the input into keyword, and
 * getList posts "order/search" with it and a fixed second argument "0". onSuccess keeps a
 * successful reply in orderBean and resizes the adapter, whose padData reads orderBean by
 * position. In each row, the order area and the pictures route by status, while the two doctor
 * areas open the expert profile. The ListView's own item listener does nothing.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Android.KingAdapter;
import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.zenverex.onlineconsultation_android.MyUtils;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.adapter.PictureAdapter;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.info.ExpertInfoActivity;
import com.zenverex.onlineconsultation_android.info.RecordDetailActivity;
import com.zenverex.onlineconsultation_android.net.bean.OrderBean;
import com.zenverex.onlineconsultation_android.net.param.SearchOrderParam;

/**
 * 搜索订单
 */

public class SearchOrderActivity extends BaseActivity {

    private static String TAG = "order";

    private ImageView mBackImg;
    private TextView nOkTv;
    private EditText mInputEt;
    private ListView mListLv;
    private XRefreshView mRefreshRv;
    private OrderAdapter adapter;
    /**
     * Latest successful reply. padData reads it on every row bind, so it must be assigned before
     * initList resizes the adapter.
     */
    private OrderBean orderBean;
    /**
     * keyword holds the text captured when the search button was pressed, and getList sends it.
     */
    private String orderType, keyword;

    @Override
    protected int loadLayout() {
        return R.layout.activity_search_order;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "order/search":
                // A failed reply keeps the rows already shown.
                OrderBean orders = (OrderBean) result;
                if (orders.getCode() == SUCCESS) {
                    orderBean = orders;
                    // Both branches end in initList with the list length, so an empty reply gives
                    // 0 rows. No toast or no-data view is shown for it.
                    if (orderBean.getData().size() > 0) {
                        initList(orderBean.getData().size());
                    } else {
                        initList(0);
                    }
                } else {
                    ToastInfo(orders.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            case R.id.ay_order_back_img:
                // Back button closes the screen through animFinish.
                animFinish();
                break;
            case R.id.ay_order_ok_tv:
                if (!KingText(mInputEt).isEmpty()) {
                    // Copied into a field before getList, so the request uses the text as it was
                    // at the tap.
                    keyword = KingText(mInputEt);
                    getList();
                } else {
                    ToastSystemInfo("请输入关键字");
                }
                break;
        }
    }

    /**
     * 列表展示
     */
    private void initList(int size) {
        if (adapter == null) {
            adapter = new OrderAdapter(size, R.layout.item_ay_search_order);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }

        // The row-level listener is empty. Taps are handled by the listeners that padData attaches
        // to views inside each row.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private class OrderAdapter extends KingAdapter {
        OrderAdapter(int info_size, int ResourceViewId) {
            super(info_size, ResourceViewId);
        }

        @Override
        public void padData(int position, Object holder) {
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            final OrderBean.DataBean dataBean = orderBean.getData().get(position);
            GlideCircle(dataBean.getPoster(), orderViewHolder.mImgIv);
            orderViewHolder.mNameTv.setText(dataBean.getReal_name());
            orderViewHolder.mTypeTv.setText(dataBean.getHospital_info());
            // Only "1" and "2" set the label and colour. Any other status leaves mStatusTv
            // unchanged.
            switch (dataBean.getStatus()) {
                case "1":
                    orderViewHolder.mStatusTv.setTextColor(getResources().getColor(R.color.yellow_color));
                    orderViewHolder.mStatusTv.setText("未完成");
                    break;
                case "2":
                    orderViewHolder.mStatusTv.setTextColor(getResources().getColor(R.color.main_color));
                    orderViewHolder.mStatusTv.setText("已完成");
                    break;
            }
            orderViewHolder.mExpertTv.setText(dataBean.getTag());
            orderViewHolder.mInfoTv.setText(dataBean.getJb_info());
            orderViewHolder.mDetailTv.setText(dataBean.getPathology());
            orderViewHolder.mNumberTv.setText(dataBean.getOrder_number());
            orderViewHolder.mTimeTv.setText(dataBean.getApply_time());

            //图片
            MyUtils.setGridRecycleriew(SearchOrderActivity.this, orderViewHolder.mGridRv, 3);
            // A new PictureAdapter is built from this row's banner list on every bind, replacing
            // any adapter the grid held before.
            final PictureAdapter pictureAdapter = new PictureAdapter(dataBean.getBanner());
            orderViewHolder.mGridRv.setAdapter(pictureAdapter);
            // A picture tap routes the same way as the order area below. "1" stores FILE_ID,
            // JUMP_ORDER_TYPE "1" and STATUS, then opens OrderDetailActivity. "2" stores FILE_ID
            // and opens RecordDetailActivity. Any other status does nothing.
            pictureAdapter.setOnItemClickListen(new PictureAdapter.OnItemClickListen() {
                @Override
                public void onItemClick(View view) {
                    if (dataBean.getStatus().equals("1")) {
                        kingData.putData("FILE_ID", dataBean.getFile_id());
                        kingData.putData("JUMP_ORDER_TYPE", "1");
                        kingData.putData("STATUS", dataBean.getStatus());
                        startAnimActivity(OrderDetailActivity.class);
                    } else if (dataBean.getStatus().equals("2")) {
                        kingData.putData("FILE_ID", dataBean.getFile_id());
                        startAnimActivity(RecordDetailActivity.class);
                    }
                }
            });
            // An empty banner list hides the grid entirely (GONE), so the row keeps no blank space
            // for it.
            if (dataBean.getBanner().size() == 0) {
                orderViewHolder.mGridRv.setVisibility(View.GONE);
            } else {
                orderViewHolder.mGridRv.setVisibility(View.VISIBLE);
            }

            //订单点击
            orderViewHolder.mOrderLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string literal on the right of equals means a null status would throw
                    // here.
                    if (dataBean.getStatus().equals("1")) {
                        kingData.putData("FILE_ID", dataBean.getFile_id());
                        kingData.putData("JUMP_ORDER_TYPE", "1");
                        kingData.putData("STATUS", dataBean.getStatus());
                        startAnimActivity(OrderDetailActivity.class);
                    } else if (dataBean.getStatus().equals("2")) {
                        kingData.putData("FILE_ID", dataBean.getFile_id());
                        startAnimActivity(RecordDetailActivity.class);
                    }
                }
            });

            //专家点击1
            orderViewHolder.mDoctorLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both doctor areas store this order's shop_id under EXPERT_ID and open
                    // ExpertInfoActivity.
                    kingData.putData("EXPERT_ID", dataBean.getShop_id());
                    startAnimActivity(ExpertInfoActivity.class);
                }
            });

            //专家点击2
            orderViewHolder.mDoctorTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kingData.putData("EXPERT_ID", dataBean.getShop_id());
                    startAnimActivity(ExpertInfoActivity.class);
                }
            });
        }

        @Override
        public Object newHolder() {
            return new OrderViewHolder();
        }
    }

    /**
     * Holder created by newHolder and cast back in padData. Its view fields are not assigned in
     * this class.
     */
    private class OrderViewHolder {
        private String TAG = "order";
        private ImageView mImgIv; //头像
        private TextView mNameTv, mTypeTv, mStatusTv, mExpertTv, mInfoTv, mDetailTv, mNumberTv, mTimeTv;//医院、专家、科室、状态、类型、描述、编号、时间
        private LinearLayout mOrderLl, mDoctorLl, mDoctorTwo;
        private RecyclerView mGridRv;
    }

    /**
     * 搜索
     */
    private void getList() {
        // The second argument is always "0" here. The keyword comes from the field set in
        // onClickSet, so getList must follow that assignment.
        SearchOrderParam param = new SearchOrderParam(keyword , "0");
        Post("order/search", param, OrderBean.class);
    }
}
