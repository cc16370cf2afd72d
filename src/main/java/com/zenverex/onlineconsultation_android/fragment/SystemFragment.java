/*
 * Shows a paged, searchable list of system messages with pull-down refresh, pull-up load-more and
 * swipe-to-delete. getList resets to page 0 and posts "msg/msgs", while getNextList advances
 * currentPage and posts under the key "msg/msgspage". onSuccess routes each response by that key,
 * either replacing listBean or appending to it, and initList builds the adapter once and
 * afterwards only updates its row count. The adapter reads its rows straight from listBean, so
 * rows can only be drawn after a successful first-page load. A search click, a pull-down, a
 * successful delete and an "IS_READ_POINT" change all reload from the first page.
 */
package com.zenverex.onlineconsultation_android.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.jack.Android.Dialog.CustomDialog;
import com.rentania.jack.Android.KingData;
import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.rentania.jack.Widget.Slidelistview.KingSlideAdapter;
import com.rentania.jack.Widget.Slidelistview.SlideListView;
import com.rentania.jack.Widget.Slidelistview.wrap.SlideItemWrapLayout;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.MsgDetailActivity;
import com.zenverex.onlineconsultation_android.base.BaseFragment;
import com.zenverex.onlineconsultation_android.net.bean.BaseBean;
import com.zenverex.onlineconsultation_android.net.bean.SystemMsgBean;
import com.zenverex.onlineconsultation_android.net.param.DelMsgParam;
import com.zenverex.onlineconsultation_android.net.param.MsgParam;

public class SystemFragment extends BaseFragment {

    private static String TAG = "system";

    private TextView nSearchTv;
    private EditText mSearchEdit;
    private ListView mListLv;
    private XRefreshView mRefreshRv;
    private LinearLayout mNoDate;

    /**
     * Page index sent in MsgParam: 0 is the first page, getNextList raises it before posting, and
     * a failed load-more lowers it again.
     */
    private int currentPage;
    /**
     * Backing list for every row and click; it stays null until the first successful "msg/msgs"
     * response.
     */
    private SystemMsgBean listBean;
    /**
     * Created by the first initList call and reused for every later reload.
     */
    private MsgAdapter adapter;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_system;
    }

    @Override
    protected void init() {
        super.init();
        // Asks for the first page right away; the listener below maps pull-down to a fresh first
        // page and pull-up to the next page.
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

        // Whenever the "IS_READ_POINT" entry changes, the list is reloaded from page 0 with the
        // current search text.
        kingData.registerWatcher("IS_READ_POINT", new KingData.KingCallBack() {
            @Override
            public void onChange() {
                getList();
            }
        });

    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId){
            case R.id.ft_system_search_tv:
                // Searching is the same first-page request, because getList always sends the text
                // of mSearchEdit.
                getList();
                break;
        }
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "msg/msgs":
                mRefreshRv.stopRefresh();
                // Load-more may have been switched off by an earlier empty page, so a fresh first
                // page turns it back on.
                mRefreshRv.setPullLoadEnable(true);
                // A first-page response replaces listBean entirely, so earlier appended pages are
                // dropped. A failed one keeps the rows already shown.
                SystemMsgBean msgs = (SystemMsgBean) result;
                if (msgs.getCode()==SUCCESS){
                    listBean = msgs;
                    showContent();
                    initList(listBean.getData().size());
                    mRefreshRv.setEmptyView(FindViewById(R.id.ay_system_no_date));
                }else {
                    ToastInfo(msgs.getMsg());
                }
                break;
            case "msg/msgspage":
                mRefreshRv.stopLoadMore();
                SystemMsgBean moreBean = (SystemMsgBean) result;
                if (moreBean.getCode()==SUCCESS){
                    // An empty page ends paging: load-more is switched off until the next
                    // first-page load, and currentPage keeps the number of that empty page.
                    if (moreBean.getData().size()>0){
                        mRefreshRv.setPullLoadEnable(true);
                        // New rows go after the existing ones, and only the row count is passed
                        // on, since the adapter reads listBean directly.
                        listBean.getData().addAll(moreBean.getData());
                        initList(listBean.getData().size());
                    }else {
                        mRefreshRv.setPullLoadEnable(false);
                    }
                }else {
                    // The failed page is asked for again by the next load-more.
                    currentPage--;
                    ToastInfo(moreBean.getMsg());
                }
                break;
            case "msg/del":
                BaseBean baseBean = (BaseBean) result;
                if (baseBean.getCode()==SUCCESS){
                    // After a delete the whole list is reloaded from page 0, so rows from later
                    // pages are no longer shown until loaded again.
                    getList();
                }else {
                    ToastInfo(baseBean.getMsg());
                }
                break;
        }
    }

    /**
     * On the first call this builds the adapter with the row and delete layouts; on later calls it
     * only sets the new count, so the ListView keeps the same adapter.
     */
    private void initList(int size) {
        if (adapter==null){
            adapter = new MsgAdapter(size,R.layout.item_ft_system_msg,R.layout.item_del);
        mListLv.setAdapter(adapter);
        }else {
            adapter.setSize(size);
        }
        // The click listener is set again on each call. Position i indexes listBean, and the row's
        // msg_id is stored under "MSG_ID" before MsgDetailActivity starts.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                kingData.putData("MSG_ID",listBean.getData().get(i).getMsg_id());
                startAnimActivity(MsgDetailActivity.class);
            }
        });

    }

    /**
     * Slide adapter whose rows have a delete view revealed by swiping; rightLayout supplies that
     * view.
     */
    private class MsgAdapter extends KingSlideAdapter{

        MsgAdapter(int size,int layout,int rightLayout) {
            super(size, layout, 0,rightLayout);
        }

        @Override
        public void padData(int position, SlideItemWrapLayout convertView, Object viewHolder) {
            MsgViewHolder holder = (MsgViewHolder) viewHolder;
            // dataBean is final so that the delete listener below deletes this row's message.
            final SystemMsgBean.DataBean dataBean = listBean.getData().get(position);
            holder.mTitleTv.setText(dataBean.getType_info());
            holder.mInfoTv.setText(dataBean.getMsgX());
            holder.mHospitalTv.setText(dataBean.getContent());
            holder.mTimeTv.setText(dataBean.getC_time());
            // Types "0" and "1" share one icon and "2" uses another; any other type sets no image
            // here.
            switch (dataBean.getType()){
                case "0":
                    holder.mImgIv.setImageResource(R.mipmap.xxtip_icon);
                    break;
                case "1":
                    holder.mImgIv.setImageResource(R.mipmap.xxtip_icon);
                    break;
                case "2":
                    holder.mImgIv.setImageResource(R.mipmap.xxtip1_icon);
                    break;
            }

            // A status of "1" hides the dot; any other status shows it.
            if (dataBean.getStatus().equals("1")){
                holder.mPointIv.setVisibility(View.GONE);
            }else{
                holder.mPointIv.setVisibility(View.VISIBLE);
            }


            // Set on every bind so the listener holds the current row. "取消" just closes the
            // dialog, while "删除" posts the delete and then dismisses it.
            convertView.getRightBackView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.Builder cleanBuilder = new CustomDialog.Builder(getActivity());
                    cleanBuilder.setTitle("提示");
                    cleanBuilder.setMessage("确认删除此条消息？");
                    cleanBuilder.setNegativeButton("取消", null);
                    cleanBuilder.setPositiveButton("删除",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    delMsg(dataBean.getMsg_id());
                                    dialog.dismiss();
                                }
                            });
                    cleanBuilder.create().show();
                }
            });
        }

        @Override
        public SlideListView.SlideMode padMode(int position) {
            // Every row uses the RIGHT slide mode.
            return SlideListView.SlideMode.RIGHT;
        }

        @Override
        public Object newHolder() {
            return new MsgViewHolder();
        }
    }

    /**
     * Holds the views of one row, which padData fills.
     */
    private class MsgViewHolder{
        private String TAG = "msg";
        private ImageView mImgIv;
        private TextView mTitleTv;
        private TextView mInfoTv;
        private TextView mHospitalTv;
        private TextView mTimeTv;
        private ImageView mPointIv;
    }

    private void getList(){
        // Starting again from 0 means the next load-more asks for page 1.
        currentPage = 0;
        Post("msg/msgs",new MsgParam(currentPage,KingText(mSearchEdit)),SystemMsgBean.class);
    }

    private void getNextList(){
        // Raised before posting; the "msg/msgspage" failure branch in onSuccess undoes it.
        currentPage++;
        Post("msg/msgspage","msg/msgs",new MsgParam(currentPage,KingText(mSearchEdit)),SystemMsgBean.class);
    }

    private void delMsg(String msgId){
        // The reply is handled by the "msg/del" case, which reloads the list on success.
        Post("msg/del",new DelMsgParam(msgId),BaseBean.class);
    }
}
