/*
 * Confirms and submits a consultation order for the file and shop ids stored in kingData by an
 * earlier screen. init reads both ids and posts "order/commitDetail", and onSuccess fills the text
 * views from the returned data. Picked pictures are kept as paths in mPaths and shown in a grid
 * through DailyAdapter. The confirm click turns those paths into files and posts "order/add"; on
 * success it stores the new file id, order type and status, opens OrderDetailActivity, posts
 * PushEvent and finishes.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentania.jack.Android.KingAdapter;
import com.rentania.jack.KingConfig;
import com.rentania.jack.Widget.EImageView;
import com.rentania.jack.Widget.NoScrollGridView;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.event.PushEvent;
import com.zenverex.onlineconsultation_android.net.bean.CommitOrderBean;
import com.zenverex.onlineconsultation_android.net.bean.PushBean;
import com.zenverex.onlineconsultation_android.net.param.AddOrderParam;
import com.zenverex.onlineconsultation_android.net.param.CommitOrderParam;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SubmitOrderActivity extends BaseActivity {
    private TextView nConfirmTv;
    private TextView nFileLook;
    private LinearLayout nAddLl;
    private NoScrollGridView mGridGv;
    private TextView mOrderNum;
    private TextView mTimeTv, mExpertTv, mExpertPhone, mExpertHospital, mStartDoctor, mDoctorPhone, mDoctorHospital,
            mFileNum, mFileInfo, mFileDetail;
    /**
     * Rebuilt from mPaths on each confirm click and left null when no picture is attached.
     */
    private File[] images;
    private String fileId, shopId;
    private CommitOrderBean orderBean;
    private CommitOrderBean.DataBean bean;
    private DailyAdapter adapter;
    private static String TAG = "submit";
    /**
     * Paths the grid shows and the order uploads, in order. Each index must match the same index
     * in mInitials, because delete removes the same position from both lists.
     */
    private ArrayList<String> mPaths = new ArrayList<>();
    private ArrayList<String> mInitials = new ArrayList<>();

    @Override
    protected int loadLayout() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("提交订单");
        fileId = kingData.getData("FILE_ID");
        shopId = kingData.getData("SHOP_ID");
        // The ids are kept in fields because confirm and file-look clicks reuse them after the
        // detail request.
        getDetail(fileId, shopId);
    }


    @Override
    public void onSuccess(String what, Object obj) {
        switch (what) {
            case "order/commitDetail":
                orderBean = (CommitOrderBean) obj;
                if (orderBean.getCode() == SUCCESS) {
                    bean = orderBean.getData();
                    mOrderNum.setText(bean.getOrder_number());
                    mTimeTv.setText(bean.getC_time());
                    mExpertTv.setText(bean.getReal_name());
                    mExpertPhone.setText(bean.getMobile());
                    mExpertHospital.setText(bean.getHospital_name());

                    mStartDoctor.setText(bean.getFirst_doctor());
                    mDoctorPhone.setText(bean.getFirst_mobile());
                    mDoctorHospital.setText(bean.getFirst_hospital_name());
                    mFileNum.setText("档案号：" + bean.getFile_number());
                    mFileInfo.setText("基本信息：" + bean.getJb_info());
                    mFileDetail.setText("病人情况：" + bean.getPathology());
                } else {
                    ToastInfo(orderBean.getMsg());
                }
                break;
            case "order/add":
                // This local bean shadows the field bean that holds the order detail.
                PushBean bean = (PushBean) obj;
                if (bean.getCode() == SUCCESS) {
                    ToastInfo(bean.getMsg());
                    // Overwrites the FILE_ID read in init with the id returned by "order/add"
                    // before opening the detail screen.
                    kingData.putData("FILE_ID", bean.getData().getFile_id());
                    // a pushed order waits for the expert, as a status "1" row of the files tab
                    kingData.putData("JUMP_ORDER_TYPE", "0");
                    kingData.putData("STATUS", "1");
                    startAnimActivity(OrderDetailActivity.class);
                    EventBus.getDefault().post(new PushEvent());
                    animFinish();
                } else {
                    ToastInfo(bean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int id) {
        switch (id) {
            case R.id.ay_submit_confirm_tv:
                // An empty selection sends null to AddOrderParam rather than a zero-length array.
                if (mPaths.size() == 0) {
                    images = null;
                } else {
                    images = new File[mPaths.size()];
                    for (int i = 0; i < mPaths.size(); i++) {
                        images[i] = new File(mPaths.get(i));
                    }
                }
                addOrder(fileId, shopId, images);
                break;

            case R.id.ay_submit_file_look:
                // FILE_ID is written again with this screen's id, since the stored value may have
                // changed after init.
                kingData.putData("FILE_ID", fileId);
                kingData.putData("LOOK_TYPE", "1");
                startAnimActivity(FileDetailActivity.class);
                break;
            case R.id.ay_submit_add_ll:
                // The current initial selection goes into the shared KingConfig.mSelectPhoto
                // before the picker opens.
                KingConfig.mSelectPhoto = mInitials;
                openMultiPicture(4);
                break;
        }
    }

    @Override
    protected void onPicResult(ArrayList<String> mPicPaths, ArrayList<String> mInitialPaths) {
        super.onPicResult(mPicPaths, mInitialPaths);
        // mInitials now refers to the list passed in. mPaths is cleared and refilled instead, so
        // the adapter keeps reading the same list object.
        mInitials = mInitialPaths;
        mPaths.clear();
        mPaths.addAll(mPicPaths);
        initList(mPaths.size());
    }

    /**
     * The adapter is created on the first call, even with a count of 0, and later calls only pass
     * the new count to notifyDataSetChanged.
     */
    private void initList(int size) {
        if (adapter == null) {
            adapter = new DailyAdapter(size, R.layout.item_ay_order_img);
            mGridGv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
    }

    private class DailyViewHolder {
        private EImageView mImgIv;
        private ImageView mDelIv;
        private String TAG = "daily";
    }

    private class DailyAdapter extends KingAdapter {


        DailyAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        /**
         * The delete listener captures this position. For example, deleting item 1 of 3 removes
         * index 1 from both lists and redraws the grid with 2 items.
         */
        @Override
        public void padData(final int position, Object vh) {
            final DailyViewHolder viewHolder = (DailyViewHolder) vh;
            Glide(mPaths.get(position), viewHolder.mImgIv);
            viewHolder.mDelIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPaths.remove(position);
                    mInitials.remove(position);
                    initList(mPaths.size());
                }
            });
        }

        @Override
        public Object newHolder() {
            return new DailyViewHolder();
        }
    }

    private void getDetail(String file_id, String shop_id) {
        Post("order/commitDetail", new CommitOrderParam(file_id, shop_id), CommitOrderBean.class);
    }

    private void addOrder(String file_id, String shop_id, File[] banner) {
        Post("order/add", new AddOrderParam(file_id, shop_id, banner), PushBean.class);
    }
}
