/*
 * Searches experts by keyword and lists them, with actions on each row to open the profile, call,
 * apply or toggle favourite status. The search button posts "doctor/search", and onSuccess
 * dispatches on the same path strings that were passed to Post. A successful reply is stored in
 * bean, and initList then resizes the adapter, whose padData reads bean by row position. Favourite
 * and unfavourite replies repeat the search with the current input text, so each row's icon is
 * redrawn from fresh collect_id values. The shared state is bean and the lazily created adapter,
 * and bean must be replaced before the adapter is resized.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Android.KingAdapter;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.dialog.CallDialog;
import com.zenverex.onlineconsultation_android.info.ExpertInfoActivity;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.DoctorListBean;
import com.zenverex.onlineconsultation_android.net.param.CollectDoctorParam;
import com.zenverex.onlineconsultation_android.net.param.SearchExpertParam;

/**
 * 搜索专家
 */

public class SearchExpertActivity extends BaseActivity {

    private static String TAG = "search";
    private TextView nOkTv;
    private EditText mInputEt;
    private ListView mListLv;
    /**
     * Created on the first successful search and reused after that. Later results only change its
     * row count through notifyDataSetChanged(size).
     */
    private ExpertAdapter adapter;
    /**
     * No-data view. It is shown only when a successful search returns zero rows, and hidden when
     * rows come back.
     */
    private LinearLayout mNoDate;

    /**
     * Latest successful search result. Both the adapter rows and the item-click listener index
     * into it by position, so it has to be replaced before the adapter is resized.
     */
    private DoctorListBean bean;

    @Override
    protected int loadLayout() {
        return R.layout.activity_search_expert;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "doctor/search":
                // Assigned before initList so that padData and the click listener read the new
                // list, not the previous one. A failed reply keeps the rows already shown.
                DoctorListBean doctors = (DoctorListBean) result;
                if (doctors.getCode() == SUCCESS) {
                    bean = doctors;
                    // An empty result empties the list and shows the no-data view and a toast.
                    if (bean.getData().size() > 0) {
                        initList(bean.getData().size());
                        mNoDate.setVisibility(View.GONE);
                    } else {
                        ToastInfo("没有相关结果");
                        mNoDate.setVisibility(View.VISIBLE);
                        initList(0);
                    }
                } else {
                    ToastInfo(doctors.getMsg());
                }
                break;
            // On success the server message is toasted and the search is re-sent with whatever the
            // input box now holds, so this row's favourite icon reflects the new state. TOKEN
            // passes the message to noToken.
            case "doctor/collect":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    ToastInfo(baseBean.getMsg());
                    getSearch(KingText(mInputEt));
                } else if (baseBean.getCode() == TOKEN) {
                    noToken(baseBean.getMsg());
                } else {
                    ToastInfo(baseBean.getMsg());
                }
                break;
            // Same handling as doctor/collect, for the reverse action.
            case "doctor/cancelCollect":
                BaseBean bean1 = (BaseBean) result;
                if (bean1.getCode() == SUCCESS) {
                    ToastInfo(bean1.getMsg());
                    getSearch(KingText(mInputEt));
                } else if (bean1.getCode() == TOKEN) {
                    noToken(bean1.getMsg());
                } else {
                    ToastInfo(bean1.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_search_ok_tv:
                // Empty input only shows a prompt, and no request is sent.
                if (KingText(mInputEt).isEmpty()) {
                    ToastInfo("请输入搜索关键词");
                } else {
                    getSearch(KingText(mInputEt));
                }
                break;
        }
    }

    /**
     * size is the row count, and padData indexes bean with positions 0 to size - 1. With 3
     * results, rows 0, 1 and 2 map to bean.getData().get(0..2), so size must match the stored
     * list.
     */
    private void initList(int size) {
        if (adapter == null) {
            adapter = new ExpertAdapter(size, R.layout.item_ft_expert_list);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }

        // Re-registered on every call. It reads the field bean at click time, so it uses whichever
        // result is stored when the tap happens.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The expert's shop_id is stored under EXPERT_ID in kingData before
                // ExpertInfoActivity is started.
                kingData.putData("EXPERT_ID", bean.getData().get(position).getShop_id());
                startAnimActivity(ExpertInfoActivity.class);
            }
        });
    }

    private class ExpertAdapter extends KingAdapter {

        ExpertAdapter(int info_size, int ResourceViewId) {
            super(info_size, ResourceViewId);
        }

        @Override
        public void padData(int position, Object holder) {
            ExpertViewHolder expertViewHolder = (ExpertViewHolder) holder;
            // Final so the three click listeners below keep this row's item, even if bean is later
            // replaced by another search.
            final DoctorListBean.DataBean dataBean = bean.getData().get(position);
            GlideCircle(dataBean.getPoster(), expertViewHolder.mImgIv);
            expertViewHolder.mCountTv.setText("累计会诊" + dataBean.getDiagnose_count() + "次");
            expertViewHolder.mNameTv.setText(dataBean.getReal_name());
            expertViewHolder.mSendTv.setText(dataBean.getTag());
            expertViewHolder.mTypeTv.setText(dataBean.getHospital_name() + "/" + dataBean.getDepartment_name());
            expertViewHolder.mGoodTv.setText("擅长:" + dataBean.getProfession());
            expertViewHolder.mCallTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getDayu_id and getXiaoyu_id go to showCallDialog as big and small, in that
                    // order.
                    showCallDialog(dataBean.getDayu_id(), dataBean.getXiaoyu_id());
                }
            });
            expertViewHolder.mApplyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kingData.putData("SHOP_ID", dataBean.getShop_id());
                    startAnimActivity(ChooseFileActivity.class);
                }
            });

            // collect_id "0" shows collect_icon, and a tap sends collect. Any other value shows
            // cancel_collect_icon, and a tap sends cancelCollect.
            switch (dataBean.getCollect_id()) {
                case "0":
                    expertViewHolder.mCollectIv.setImageResource(R.mipmap.collect_icon);
                    break;
                default:
                    expertViewHolder.mCollectIv.setImageResource(R.mipmap.cancel_collect_icon);
                    break;
            }
            expertViewHolder.mCollectIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(dataBean.getCollect_id())) {
                        collect(dataBean.getShop_id());
                    } else {
                        cancelCollect(dataBean.getShop_id());
                    }
                }
            });
        }

        @Override
        public Object newHolder() {
            return new ExpertViewHolder();
        }
    }

    /**
     * Holder created by newHolder and cast back in padData. None of its view fields are assigned
     * in this class.
     */
    private class ExpertViewHolder {
        private String TAG = "expert";
        private ImageView mImgIv, mCollectIv;//头像，收藏图片
        private TextView mCountTv, mNameTv, mSendTv, mTypeTv, mGoodTv, mCallTv, mApplyTv;
    }

    public void showCallDialog(String big, String small) {
        // Shown through the support FragmentManager with a margin of 40 and setOutCancel(false).
        CallDialog.newInstance(big, small).setMargin(40).setOutCancel(false).show(getSupportFragmentManager());
    }

    /**
     * 搜索
     */
    private void getSearch(String key) {
        SearchExpertParam param = new SearchExpertParam(key);
        // The reply comes back in onSuccess under "doctor/search".
        Post("doctor/search", param, DoctorListBean.class);
    }

    /**
     * 收藏专家
     */
    private void collect(String id) {
        // collect and cancelCollect send the same CollectDoctorParam built from the shop id. Only
        // the path differs, and each successful reply triggers a fresh search.
        CollectDoctorParam param = new CollectDoctorParam(id);
        Post("doctor/collect", param, BaseBean.class);
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(String id) {
        CollectDoctorParam param = new CollectDoctorParam(id);
        Post("doctor/cancelCollect", param, BaseBean.class);
    }
}
