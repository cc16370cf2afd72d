/*
 * Shows one type of patient files as a pageable list, with push and delete actions for files not
 * yet pushed. init reads the type from the arguments, requests page 0 and wires pull-to-refresh
 * and pull-up. Replies reach onSuccess by tag, which replaces or grows the shared row list and
 * redraws through initList. After a first-page reply, data and bean.getData() are the same list,
 * so pages appended to one appear in the other and in the adapter. Add, refresh and push events
 * each reload page 0, while deletion uses its own callback and removes the row locally.
 */
package com.zenverex.onlineconsultation_android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Android.Dialog.CustomDialog;
import com.rentania.jack.Android.KingAdapter;
import com.rentania.jack.Internet.user_interface.xCallback;
import com.rentania.jack.Internet.user_method.CallServer;
import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.ChooseExpertActivity;
import com.zenverex.onlineconsultation_android.activity.FileDetailActivity;
import com.zenverex.onlineconsultation_android.activity.OrderDetailActivity;
import com.zenverex.onlineconsultation_android.base.BaseFragment;
import com.zenverex.onlineconsultation_android.event.AddFileEvent;
import com.zenverex.onlineconsultation_android.event.PushEvent;
import com.zenverex.onlineconsultation_android.event.RefreshEvent;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.FileBean;
import com.zenverex.onlineconsultation_android.net.param.FileDetialParams;
import com.zenverex.onlineconsultation_android.net.param.FileParams;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilesListFragment extends BaseFragment{
    private static final String FILES_TYPE = "FILES_TYPE";
    private static String TAG = "list";

    /**
     * Type read from the arguments. It is sent with every list request and compared with "-1" to
     * decide whether first-page failures are reported.
     */
    private String filesType;
    private XRefreshView mRefreshRv;
    private ListView mListLv;
    /**
     * The last successful first-page reply; later pages are appended to its list.
     */
    private FileBean bean;

    /**
     * The same list object as bean.getData(); padData, the click handler and DeleteFile all read
     * it.
     */
    private List<FileBean.DataBean> data;
    private FilesAdapter adapter;

    /**
     * Reset to 0 by getList and raised by getNextList before sending; it is sent to the server as
     * a string.
     */
    private int page = 0;

    /**
     * Stores the type in the argument Bundle under FILES_TYPE, where init reads it back; fragment
     * arguments are kept when the system re-creates the fragment.
     */
    public static FilesListFragment newInstance(String filesType){
        FilesListFragment fragment = new FilesListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FILES_TYPE,filesType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_files_list;
    }

    @Override
    protected void init() {
        super.init();
        // Registering here lets the three onMoonEvent handlers receive events; onDestroy
        // unregisters this same instance.
        EventBus.getDefault().register(this);
        filesType = getArguments().getString(FILES_TYPE);
        getList(filesType);
        mRefreshRv.setPullLoadEnable(true);
        mRefreshRv.setPullRefreshEnable(true);
        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh() {
                getList(filesType);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getNextList(filesType);
            }

        });
    }

    /**
     * Each of the three handlers runs on the main thread and only reloads page 0; they differ only
     * in the event type they receive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(AddFileEvent event) {
        Log.e("-->", "添加成功之后。。。。。。");

        getList(filesType);  //添加成功之后，需要刷新列表
    }

    /**
     * Every page reloads its own type, and paging goes back to page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {

        getList(filesType);  //刷新列表
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(PushEvent event) {
        Log.e("-->", "推送成功之后。。。。。。");

        getList(filesType);  //推送成功之后，刷新列表
    }

    /**
     * Posted with the same "patient_file/files" path as getList, but tagged
     * "patient_file/filespage" so the reply takes the appending branch; e.g. the first pull-up
     * after a refresh sends "1".
     */
    private void getNextList(String filesType) {
        page++;
        Post("patient_file/filespage","patient_file/files",new FileParams(filesType,""+page),FileBean.class);
    }

    /**
     * Every first-page request sends page "0", and its reply is handled under
     * "patient_file/files".
     */
    private void getList(String filesType) {
        page = 0;
        Post("patient_file/files",new FileParams(filesType,""+page), FileBean.class);
    }

    /**
     * Dispatches on the tag the request was posted with; any other tag is ignored.
     */
    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "patient_file/files":
                // The refresh is stopped whatever the reply code is.
                mRefreshRv.stopRefresh();
                // A failed reply keeps the rows already shown.
                FileBean files = (FileBean) result;
                if (files.getCode() == SUCCESS) {
                    bean = files;
                    // Turns pull-up back on, because an empty later page may have switched it off.
                    mRefreshRv.setPullLoadEnable(true);
                    // Points data at the new list, so later appends and deletes act on the same
                    // list that padData reads.
                    data = bean.getData();
                    // An empty result shows the empty-state view, and initList(0) leaves the
                    // adapter with no rows.
                    if(data.size() != 0){
                        showContent();
                        initList(data.size());
                    }
                    else {
                        showNoData("暂无档案",R.drawable.icon_nodata,null);
                        initList(0);
                    }

                } else if(files.getCode() == TOKEN){
                    // When these two conditions do not both hold, a token failure is dropped with
                    // no message, and the rows already shown stay.
                    if (kingData.getData("login").equals("12") && filesType.equals("-1")){
                        //只有在登录后
                        //全部档案界面需要弹出对话框
                        noToken(files.getMsg());
                    }


                }else{
                    // The same two conditions gate the toast for any other failure code.
                    if (kingData.getData("login").equals("12") && filesType.equals("-1")){
                        //只有在登录后
                        //全部档案界面需要弹出提示消息
                        ToastSystemInfo(files.getMsg());
                    }
                }
                break;
            case "patient_file/filespage":
                mRefreshRv.stopLoadMore();
                FileBean moreBean = (FileBean) result;
                if (moreBean.getCode() == SUCCESS) {
                    // A non-empty page is appended through bean, e.g. 10 rows plus 10 gives
                    // initList(20). An empty page turns pull-up off until the next first-page
                    // reply.
                    if (moreBean.getData().size() > 0) {
                        mRefreshRv.setPullLoadEnable(true);
                        bean.getData().addAll(moreBean.getData());
                        initList(bean.getData().size());
                    }else {
                        mRefreshRv.setPullLoadEnable(false);
                    }
                } else {
                    // The failed page is asked for again by the next pull-up.
                    page--;
                    ToastInfo(moreBean.getMsg());
                }
                break;
        }
    }

    /**
     * Creates the adapter on first use and afterwards only passes it the new row count. The click
     * listener is set again on every call, replacing the previous one.
     */
    private void initList(int size) {
        if (adapter == null){
            adapter = new FilesAdapter(size,R.layout.item_ft_files);
            mListLv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged(size);
        }

        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // FILE_ID is stored before branching, so it is set even for a status with no case
                // below.
                String file_id = data.get(position).getFile_id();
                kingData.putData("FILE_ID",file_id);

                // Status "0" opens FileDetailActivity with LOOK_TYPE "2". Statuses "1" and "2"
                // open OrderDetailActivity with JUMP_ORDER_TYPE "0" or "1" and copy STATUS. Any
                // other status opens nothing.
                switch (data.get(position).getStatus()){
                    //"0":未推送，"1":待接诊，"2":会诊中（接诊完成）

                    case "0":
                        kingData.putData("LOOK_TYPE","2");
                        startAnimActivity(FileDetailActivity.class);
                        break;

                    case "1":
                        kingData.putData("JUMP_ORDER_TYPE","0");
                        kingData.putData("STATUS",data.get(position).getStatus());
                        startAnimActivity(OrderDetailActivity.class);
                        break;

                    case "2":
                        kingData.putData("JUMP_ORDER_TYPE","1");
                        kingData.putData("STATUS",data.get(position).getStatus());
                        startAnimActivity(OrderDetailActivity.class);
                        break;
                }
            }
        });
    }


    /**
     * Row adapter whose row count comes from initList; padData binds one holder to data at the
     * given position.
     */
    private class FilesAdapter extends KingAdapter{
        FilesAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public Object newHolder() {
            return new FilesViewHolder();
        }

        @Override
        public void padData(int position, Object object) {
            FilesViewHolder viewHolder = (FilesViewHolder) object;
            // Declared final so the push and delete listeners can capture this row.
            final FileBean.DataBean dataBean = data.get(position);
            viewHolder.mTitleTv.setText("档案号："+dataBean.getFile_number());
            viewHolder.mInfoTv.setText("基本信息："+dataBean.getJb_info());
            viewHolder.mPathologyTv.setText("病人情况："+dataBean.getPathology());
            viewHolder.mDoctorTv.setText(""+dataBean.getDoctor_info());

            // Only unpushed files ("0") show the push and delete buttons; "1" and "2" hide both
            // and show the pushed icon.
            switch (dataBean.getStatus()){
                case "0":
                    viewHolder.mTypeImg.setImageResource(R.mipmap.wts_icon);
                    viewHolder.mSendTv.setVisibility(View.VISIBLE);
                    viewHolder.mDelTv.setVisibility(View.VISIBLE);
                    break;

                case "1":
                case "2":
                    viewHolder.mTypeImg.setImageResource(R.mipmap.push_ok_icon);
                    viewHolder.mSendTv.setVisibility(View.GONE);
                    viewHolder.mDelTv.setVisibility(View.GONE);
                    break;
            }


            viewHolder.mSendTv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    kingData.putData("FILE_ID",dataBean.getFile_id());  //进入推送界面之前需要保存档案ID
                    startAnimActivity(ChooseExpertActivity.class);
                }
            });

            //删除文件
            viewHolder.mDelTv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Deletion runs only from the positive button; the negative button has no
                    // listener, so it only closes the dialog.
                    CustomDialog.Builder cleanBuilder = new CustomDialog.Builder(getActivity());
                    cleanBuilder.setTitle("提示");
                    cleanBuilder.setMessage("确认删除这条档案吗？");
                    cleanBuilder.setNegativeButton("取消", null);
                    cleanBuilder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String file_id = dataBean.getFile_id();
                            // Passes the position this row was bound at; DeleteFile removes that
                            // index on success.
                            DeleteFile(file_id,position);
                            dialogInterface.dismiss();
                        }
                    });
                    cleanBuilder.create().show();

                }
            });

        }
    }

    //删除文件的请求接口
    private void DeleteFile(String file_id,final int position){
        // Calls CallServer directly with its own xCallback, so the reply never reaches the
        // fragment's onSuccess and the list is not reloaded from the server. onStart and
        // onFinished do nothing.
        CallServer.Post("patient_file/del", new FileDetialParams(file_id), BaseBean.class, new xCallback() {

            @Override
            public void onStart(String what) {

            }

            @Override
            public void onSuccess(String what, Object result) {
                BaseBean bean = (BaseBean) result;
                if (bean.getCode() == SUCCESS) {
                    // On success the row leaves data, which is also bean.getData(), and the
                    // adapter gets the smaller count, e.g. 20 rows become 19.
                    data.remove(position);
                    adapter.notifyDataSetChanged(data.size());
                } else if(bean.getCode() == TOKEN){
                    noToken(bean.getMsg());
                }else{
                    ToastSystemInfo(bean.getMsg());
                }
            }

            @Override
            public void onFinished(String what) {

            }
        });
    }


    /**
     * One holder per row view; padData fills its views and sets the visibility of the push and
     * delete buttons.
     */
    private class FilesViewHolder{
        private String TAG = "file";
        private TextView mTitleTv;
        private TextView mInfoTv;
        private TextView mPathologyTv;
        private TextView mDoctorTv;
        private TextView mSendTv;
        private TextView mDelTv;
        private ImageView mTypeImg;
    }

    /**
     * Unregistering here pairs with the register call in init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
