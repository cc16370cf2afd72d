/*
 * Shows the user's saved doctors as a pull-to-refresh list, fetching page 0 through
 * "doctor/collects" and later pages through "doctor/collectspage", with each reply routed by its
 * request key into onSuccess. Fetched rows build up in listBean, which padData and the item click
 * handler both read by position, so the adapter gets a new row count only after listBean holds
 * those rows. Tapping a row's star icon posts "doctor/collect" or "doctor/cancelCollect", and a
 * successful reply reloads from page 0. currentPage is shared by getList, getNextList and the
 * failure branch of the page reply.
 */
package com.zenverex.onlineconsultation_android.info;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Android.KingAdapter;
import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.ChooseFileActivity;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.dialog.CallDialog;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.DoctorListBean;
import com.zenverex.onlineconsultation_android.net.param.CollectDoctorParam;
import com.zenverex.onlineconsultation_android.net.param.CollectListParam;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity {
    private static String TAG = "my";
    private ListView mListLv;
    private LinearLayout mNoDate;
    private XRefreshView mRefreshRv;
    /**
     * Index of the last page requested: getList sets it to 0, and it is raised before each
     * load-more request.
     */
    private int currentPage;
    /**
     * Holds the last successful first-page reply, with later pages appended to its data list; null
     * until that first reply arrives.
     */
    private DoctorListBean listBean;
    /**
     * Built on the first successful list reply and then reused, with only its row count changing.
     */
    private ExpertAdapter adapter;

    @Override
    protected int loadLayout() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("我的收藏");
        // Loads the first page before any pull gesture is possible. Load-more waits for that page.
        getList();
        // Enabled in onSuccess once a first page is stored, because the page reply appends to
        // listBean, which is null before then.
        mRefreshRv.setPullLoadEnable(false);
        mRefreshRv.setPullRefreshEnable(true);
        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at page 0 and replaces listBean rather than appending to
                // it.
                getList();

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getNextList();
            }
        });
    }

    @Override
    public void onSuccess(String what, Object result) {
        // Dispatches on the key given as the first argument of Post, so each request made in this
        // class lands in one case.
        switch (what) {
            case "doctor/collects":
                // Stops the refresh spinner before the code check, so a refused reply still ends
                // the gesture.
                mRefreshRv.stopRefresh();
                DoctorListBean firstBean = (DoctorListBean) result;
                if (firstBean.getCode() == SUCCESS) {
                    mRefreshRv.setPullLoadEnable(true);
                    // Replaces any earlier rows, so after a refresh or a collect change the list
                    // restarts from the new first page.
                    listBean = firstBean;
                    // An empty first page shows the no-data view and leaves the adapter no rows.
                    if (listBean.getData().size() > 0) {
                        initList(listBean.getData().size());
                        mNoDate.setVisibility(View.GONE);
                    } else {
                        initList(0);
                        mNoDate.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastInfo(firstBean.getMsg());
                }
                break;
            case "doctor/collectspage":
                // Ends the load-more gesture before the code check, so a refused page still stops
                // the spinner.
                mRefreshRv.stopLoadMore();
                DoctorListBean doctorListBean = (DoctorListBean) result;
                if (doctorListBean.getCode() == SUCCESS) {
                    // An empty page ends paging until the next successful first-page load turns
                    // load-more back on. Example: pages 0 and 1 hold rows and page 2 is empty, so
                    // the third pull leaves currentPage at 2 with load-more off.
                    if (doctorListBean.getData().size() > 0) {
                        mRefreshRv.setPullLoadEnable(true);
                        // Appends in place, so earlier row positions still match what padData and
                        // the click handler read.
                        listBean.getData().addAll(doctorListBean.getData());
                        initList(listBean.getData().size());
                    } else {
                        mRefreshRv.setPullLoadEnable(false);
                    }
                } else {
                    // The refused page is asked again by the next load-more.
                    currentPage--;
                    ToastInfo(doctorListBean.getMsg());
                }
                break;
            case "doctor/collect":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode() == SUCCESS) {
                    ToastInfo(baseBean.getMsg());
                    // Reloads from page 0 to refetch every row's collect_id, so the star icons
                    // follow the server.
                    getList();
                } else if (baseBean.getCode() == TOKEN) {
                    // A TOKEN code goes to noToken with the server message instead of a plain
                    // toast.
                    noToken(baseBean.getMsg());
                } else {
                    ToastInfo(baseBean.getMsg());
                }
                break;
            case "doctor/cancelCollect":
                BaseBean bean = (BaseBean) result;
                if (bean.getCode() == SUCCESS) {
                    ToastInfo(bean.getMsg());
                    getList();
                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastInfo(bean.getMsg());
                }
                break;

        }
    }

    /**
     * Makes the list show size rows, building the adapter on first use; size must not exceed
     * listBean's data size, because padData reads listBean by position.
     */
    private void initList(final int size) {
        if (adapter == null) {
            adapter = new ExpertAdapter(size, R.layout.item_ft_expert_list);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
        // Set again on every call; each listener reads listBean at click time, so replacing it
        // changes nothing.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's shop_id is stored in kingData under EXPERT_ID before
                // ExpertInfoActivity starts.
                kingData.putData("EXPERT_ID", listBean.getData().get(position).getShop_id());
                startAnimActivity(ExpertInfoActivity.class);
            }
        });
    }

    /**
     * Opens a CallDialog with the two ids from a row, using a margin of 40; touching outside does
     * not close it.
     */
    public void showCallDialog(String big, String small) {
        CallDialog.newInstance(big, small)
                .setMargin(40)
                .setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    private void getList() {
        // Resets paging, so the next load-more asks for page 1.
        currentPage = 0;
        Post("doctor/collects", new CollectListParam(currentPage), DoctorListBean.class);
    }

    private void getNextList() {
        // Raised before posting, and lowered again if the page is refused. Example: after page 0,
        // a pull asks for 1; if refused, currentPage goes back to 0 and the next pull asks for 1
        // again.
        currentPage++;
        // The reply comes back under "doctor/collectspage", which onSuccess handles by appending
        // to listBean.
        Post("doctor/collectspage", "doctor/collects", new CollectListParam(currentPage), DoctorListBean.class);
    }

    private void collect(String id) {
        Post("doctor/collect", new CollectDoctorParam(id), BaseBean.class);
    }

    private void cancelCollect(String id) {
        Post("doctor/cancelCollect", new CollectDoctorParam(id), BaseBean.class);
    }

    /**
     * Binds rows from listBean by position; initList sets the row count and newHolder supplies the
     * holders.
     */
    private class ExpertAdapter extends KingAdapter {

        ExpertAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            ExpertViewHolder viewHolder = (ExpertViewHolder) object;
            // Final, so the click listeners below keep this row's bean even after the holder is
            // reused for another row.
            final DoctorListBean.DataBean dataBean = listBean.getData().get(position);
            GlideCircle(dataBean.getPoster(), viewHolder.mImgIv);
            viewHolder.mCountTv.setText("累计会诊" + dataBean.getDiagnose_count() + "次");
            viewHolder.mNameTv.setText(dataBean.getReal_name());
            viewHolder.mSendTv.setText(dataBean.getTag());
            viewHolder.mTypeTv.setText(dataBean.getHospital_name() + "/" + dataBean.getDepartment_name());
            viewHolder.mGoodTv.setText("擅长:" + dataBean.getProfession());
            viewHolder.mCallTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog(dataBean.getDayu_id(), dataBean.getXiaoyu_id());
                }
            });
            viewHolder.mApplyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kingData.putData("SHOP_ID", dataBean.getShop_id());
                    startAnimActivity(ChooseFileActivity.class);
                }
            });
            // A collect_id of "0" shows the collect icon and any other value shows the cancel
            // icon.
            switch (dataBean.getCollect_id()) {
                case "0":
                    viewHolder.mCollectIv.setImageResource(R.mipmap.collect_icon);
                    break;
                default:
                    viewHolder.mCollectIv.setImageResource(R.mipmap.cancel_collect_icon);
                    break;
            }
            viewHolder.mCollectIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same "0" test as the icon switch, so the icon shown tells which
                    // request a tap sends.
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
     * Holds one row's views; padData sets their text, images and listeners.
     */
    private class ExpertViewHolder {
        private String TAG = "expert";
        private TextView mTypeTv, mNameTv, mGoodTv, mSendTv, mCallTv, mApplyTv, mCountTv;
        private ImageView mImgIv, mCollectIv;

    }
}
