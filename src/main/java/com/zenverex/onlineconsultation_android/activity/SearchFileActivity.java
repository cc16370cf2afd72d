/*
 * Searches patient files by keyword, lists them, and routes a tapped row to a detail or order
 * screen according to the row's status. The search button sends "patient_file/search" with the
 * current input text. A successful reply replaces data, shows the content and resizes the adapter
 * through initList, after which padData and the item click listener index data by position. In
 * this class the list changes only when a search reply succeeds, because init turns off both pull
 * gestures on the refresh view.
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
import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.net.bean.FileBean;
import com.zenverex.onlineconsultation_android.net.param.SearchFileParams;

import java.util.List;

/**
 * 搜索档案
 */

public class SearchFileActivity extends BaseActivity {

    private static String TAG = "search";
    private ImageView mBackImg;
    private TextView nOkTv;
    private EditText mInputEt;
    private ListView mListLv;
    private XRefreshView mRefreshRv;
    private LinearLayout mDataLl;

    private FilesAdapter adapter;
    /**
     * Rows of the last successful search. The whole list is replaced on each success, and it is
     * read by padData and the item click listener.
     */
    private List<FileBean.DataBean> data;


    @Override
    protected int loadLayout() {
        return R.layout.activity_search_file;
    }

    @Override
    protected void init() {
        super.init();

        // Both pull-to-load and pull-to-refresh are disabled here.
        mRefreshRv.setPullLoadEnable(false);
        mRefreshRv.setPullRefreshEnable(false);
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            case R.id.ay_search_ok_tv:
                // Empty input shows a system toast and sends nothing.
                if (!KingText(mInputEt).isEmpty()) {
                    initDetailData();
                } else {
                    ToastSystemInfo("请输入关键字");
                }
                break;
        }
    }

    /**
     * 搜索档案
     */
    private void initDetailData() {
        // Reads the input box again at send time instead of taking the text as a parameter.
        SearchFileParams param = new SearchFileParams(KingText(mInputEt));
        Post("patient_file/search", param, FileBean.class);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "patient_file/search":
                FileBean bean = (FileBean) result;
                if (bean.getCode() == SUCCESS) {
                    data = bean.getData();
                    showContent();
                    initList(data.size());
                    // Registers the no-results layout as the ListView's empty view, so it is
                    // displayed whenever the adapter reports zero rows. The registration first
                    // happens on the first successful reply.
                    mListLv.setEmptyView(findViewById(R.id.ay_search_data_ll));
                } else if (bean.getCode() == TOKEN) {
                    noToken(bean.getMsg());
                } else {
                    ToastSystemInfo(bean.getMsg());
                }
                break;
        }
    }

    /**
     * 列表
     */
    private void initList(int size) {
        // Created once and resized afterwards. size must equal data.size(), because rows are
        // filled with data.get(position).
        if (adapter == null) {
            adapter = new FilesAdapter(size, R.layout.item_ft_files);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }

        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                kingData.putData("FILE_ID", data.get(position).getFile_id());
                // Status picks the destination. "0" opens FileDetailActivity with LOOK_TYPE "2".
                // "1" and "2" open OrderDetailActivity with JUMP_ORDER_TYPE "0" or "1"
                // respectively, plus STATUS. Any other value stores FILE_ID and opens nothing.
                switch (data.get(position).getStatus()){
                    case "0":
                        kingData.putData("LOOK_TYPE", "2");
                        startAnimActivity(FileDetailActivity.class);
                        break;
                    case "1":
                        kingData.putData("JUMP_ORDER_TYPE", "0");
                        kingData.putData("STATUS", data.get(position).getStatus());
                        startAnimActivity(OrderDetailActivity.class);
                        break;
                    case "2":
                        kingData.putData("JUMP_ORDER_TYPE", "1");
                        kingData.putData("STATUS", data.get(position).getStatus());
                        startAnimActivity(OrderDetailActivity.class);
                        break;
                }
            }
        });
    }

    private class FilesAdapter extends KingAdapter {

        FilesAdapter(int info_size, int ResourceViewId) {
            super(info_size, ResourceViewId);
        }

        @Override
        public void padData(int position, Object holder) {
            FilesViewHolder fileViewHolder = (FilesViewHolder) holder;

            // Captured by the send button listener below, so each click uses this row's file_id.
            FileBean.DataBean bean = data.get(position);

            fileViewHolder.mTitleTv.setText("档案号：" + bean.getFile_number());
            fileViewHolder.mInfoTv.setText("基本信息：" + bean.getJb_info());
            fileViewHolder.mPathologyTv.setText("病人情况：" + bean.getPathology());
            // Concatenating with "" turns a null doctor_info into the text "null".
            fileViewHolder.mDoctorTv.setText(bean.getDoctor_info() + "");

            // Only status "0" shows wts_icon and the send button. Every other status shows
            // push_ok_icon and hides the button.
            switch (bean.getStatus()) {
                case "0":
                    fileViewHolder.mTypeImg.setImageResource(R.mipmap.wts_icon);
                    fileViewHolder.mSendTv.setVisibility(View.VISIBLE);
                    break;
                default:
                    fileViewHolder.mTypeImg.setImageResource(R.mipmap.push_ok_icon);
                    fileViewHolder.mSendTv.setVisibility(View.GONE);
                    break;
            }

            // Attached on every row, but it only receives taps where the button is visible, that
            // is, status "0". A tap passes FILE_ID on to ChooseExpertActivity.
            fileViewHolder.mSendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kingData.putData("FILE_ID", bean.getFile_id());
                    startAnimActivity(ChooseExpertActivity.class);
                }
            });
        }

        @Override
        public Object newHolder() {
            return new FilesViewHolder();
        }
    }

    /**
     * Holder created by newHolder and cast back in padData. Its view fields are not assigned in
     * this class.
     */
    private class FilesViewHolder {
        private String TAG = "file";
        private TextView mTitleTv, mInfoTv, mDoctorTv, mPathologyTv, mSendTv;//标题，基本信息，档案医生，病人情况，推送
        private ImageView mTypeImg;//图标
    }
}
