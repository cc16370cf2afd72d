/*
 * Sets up a refreshable list with both pull-to-refresh and load-more enabled, where each gesture
 * only shows a toast.
 */
package com.zenverex.onlineconsultation_android.activity;

import android.support.v7.widget.RecyclerView;

import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.base.BaseActivity;

public class PdfActivity extends BaseActivity {
    private static String TAG = "pdf";
    private XRefreshView mRefreshRv;
    private RecyclerView mListLv;

    @Override
    protected int loadLayout() {
        return R.layout.activity_pdf;
    }

    @Override
    protected void init() {
        super.init();


        // Both gestures are switched on here; the listener below gets onRefresh and onLoadMore,
        // and neither of them loads any data.
        mRefreshRv.setPullLoadEnable(true);
        mRefreshRv.setPullRefreshEnable(true);
        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {
                ToastInfo("刷新");
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                ToastInfo("加载");
            }
        });
    }


}
