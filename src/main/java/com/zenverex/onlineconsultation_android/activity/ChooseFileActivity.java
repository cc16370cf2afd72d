/*
 * Lists the user's patient files with pull-to-refresh and paging, and lets one row be checked.
 * Page 0 replaces bean and data, and later pages are appended to bean's data list, which data
 * points to, so the adapter reads every row through data. The confirm button saves the checked
 * file id under FILE_ID and opens the order screen. Tapping a row opens the file detail screen in
 * its "2" mode.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Android.KingAdapter;
import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;
import com.zenverex.onlineconsultation_android.net.bean.FileBean;
import com.zenverex.onlineconsultation_android.net.param.FileParams;

import java.util.List;

/**
 * describe：
 * 选择档案
 */

public class ChooseFileActivity extends BaseActivity {


    private static String TAG = "choose";

    @Override
    protected int loadLayout() {
        return R.layout.activity_choose_file;
    }

    private TextView nSentTv;
    private ListView mListLv;
    private XRefreshView mRefreshRv;
    private FilesAdapter adapter;
    /**
     * Page index: getList resets it to 0, getNextList raises it before sending, and a failed page
     * lowers it again.
     */
    private int page = 0;
    private FileBean bean;
    /**
     * The same list as bean.getData(), so pages appended through bean also show up here.
     */
    private List<FileBean.DataBean> data;
    /**
     * File id of the checked row; empty or null means no file is chosen.
     */
    private String fileId;

    @Override
    protected void init() {
        super.init();
        initTitle("选择病人档案");
        // The first request is sent before the refresh listener is set up.
        getList();

        mRefreshRv.setPullLoadEnable(true);
        mRefreshRv.setPullRefreshEnable(true);
        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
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
        switch (what){

            case "patient_file/files"://列表
                // The refresh is stopped whatever the reply code is. Load-more is turned back on,
                // and the list replaced, only when the reply code is 200.
                mRefreshRv.stopRefresh();
                FileBean files = (FileBean) result;
                if (files.getCode() == SUCCESS){
                    bean = files;
                    mRefreshRv.setPullLoadEnable(true);
                    data = bean.getData();
                    // New rows come unchecked, so the chosen file is dropped with the old ones.
                    fileId = "";
                    // An empty reply shows the no-data view and shrinks the list to 0 rows.
                    if (data.size() == 0){
                        showNoData("暂无档案", R.drawable.icon_nodata,null);
                        initList(0);
                    }else {
                        showContent();
                        initList(data.size());
                    }
                }else if (files.getCode() == TOKEN){
                    noToken(files.getMsg());
                }else {
                    ToastSystemInfo(files.getMsg());
                }
                break;


            case "patient_file/filespage"://分页
                mRefreshRv.stopLoadMore();
                FileBean moreBean = (FileBean) result;
                if (moreBean.getCode() == SUCCESS){
                    if (moreBean.getData().size()>0){
                        mRefreshRv.setPullLoadEnable(true);
                        bean.getData().addAll(moreBean.getData());
                        initList(bean.getData().size());
                    }else {
                        // An empty page turns load-more off until the next refresh turns it back
                        // on.
                        mRefreshRv.setPullLoadEnable(false);
                    }
                }else {
                    // The failed page is asked for again by the next load-more.
                    page = page - 1;
                    ToastInfo(moreBean.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            case R.id.ay_choose_sent_tv:  //确定
                // fileId stays empty until a row is checked, and is emptied again when that row is
                // unchecked or a new list arrives.
                if (fileId != null && !fileId.isEmpty()){
                    kingData.putData("FILE_ID",fileId);
                    startAnimActivity(SubmitOrderActivity.class);
                }else {
                    ToastInfo("请选择档案");
                }
                break;
        }
    }

    /**
     * 数据缓存
     */
    private class FilesViewHolder{
        private String TAG = "file";
        private TextView mTitleTv;//档案号
        private TextView mInfoTv;//基本信息
        private TextView mPathologyTv;//病理情况
        private LinearLayout mChooseLl;
        private CheckBox mCheckCb;//是否被选中
        private ImageView mTypeImg;
    }

    private class FilesAdapter extends KingAdapter {

        FilesAdapter(int jsonSize, int layout) {
            super(jsonSize,layout);

        }
        @Override public Object newHolder() {
            return new FilesViewHolder();
        }

        @Override public void padData(final int position, Object holder) {
            FilesViewHolder viewHolder = (FilesViewHolder) holder;
            FileBean.DataBean dataBean = data.get(position);
            //档案号
            viewHolder.mTitleTv.setText("档案号："+dataBean.getFile_number());
            //基本信息
            viewHolder.mInfoTv.setText("基本信息："+dataBean.getJb_info());
            //病理情况
            viewHolder.mPathologyTv.setText("病人情况："+dataBean.getPathology());
            // The checkbox only mirrors the row's check flag; taps on mChooseLl change the flag.
            viewHolder.mCheckCb.setChecked(dataBean.isCheck());
            viewHolder.mChooseLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same toggle as the expert list. Example: file A checked, tap B, and A is
                    // unchecked, B checked, fileId becomes B's file id; tapping B again empties
                    // fileId.
                    if (data.get(position).isCheck()){
                        data.get(position).setCheck(false);
                        fileId = "";
                    }else {
                        for (int i = 0; i<data.size();i++){
                            data.get(i).setCheck(false);
                        }
                        data.get(position).setCheck(true);
                        fileId = data.get(position).getFile_id();
                    }
                    // Redraws with the same row count so the checkboxes follow the flags.
                    initList(bean.getData().size());
                }
            });

        }
    }
    /**
     * 初始化列表
     * @param size
     */
    private void initList(int size) {
        // The adapter is created once; later calls only update the row count.
        if (adapter == null){
            adapter = new FilesAdapter(size,R.layout.item_ay_choose_files);
            mListLv.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged(size);
        }

        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String file_id = data.get(position).getFile_id();
                // Writes the tapped row's id over FILE_ID. LOOK_TYPE "2" makes the detail screen
                // show its send button.
                kingData.putData("FILE_ID",file_id);
                kingData.putData("LOOK_TYPE","2");//档案详情
                startAnimActivity(FileDetailActivity.class);
            }
        });
    }
    private void getList(){
        page = 0;
        // The page number is sent as a string.
        Post("patient_file/files",new FileParams("0",""+page),FileBean.class);
    }


    private void getNextList(){
        page = page + 1;
        // The reply is tagged "patient_file/filespage", so it is appended and does not replace the
        // list.
        Post("patient_file/filespage","patient_file/files",new FileParams("0",""+page),FileBean.class);
    }

}
