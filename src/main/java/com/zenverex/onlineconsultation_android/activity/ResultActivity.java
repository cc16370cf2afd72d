/*
 * Runs a news search, lists the results and opens a tapped item in WebActivity. init fills the
 * input with KEY_WORDS from kingData and searches at once, and the search button searches again
 * with the typed text. Each successful reply replaces bean. initList creates the adapter once and
 * afterwards only refreshes it with the new row count, and an empty result shows the no-data view.
 * Rows are drawn by NewsAdapter, which reads the news item for each position from bean.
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
import com.zenverex.onlineconsultation_android.net.bean.NewsBean;
import com.zenverex.onlineconsultation_android.net.bean.SearchNewsBean;
import com.zenverex.onlineconsultation_android.net.param.SearchNewsParam;

public class ResultActivity extends BaseActivity {
    private static String TAG = "result";
    private ImageView nBackIv;
    private ListView mListLv;
    private EditText mInputEt;
    private TextView nSearchTv;
    private LinearLayout mNoDate;

    private NewsAdapter adapter;

    /**
     * Last searched term; it is updated only when the user's input is non-empty.
     */
    private String keyWord;

    /**
     * Holds the latest successful search result. The adapter reads its rows from this by
     * position, so it is replaced before initList runs.
     */
    private SearchNewsBean bean;

    @Override
    protected int loadLayout() {
        return R.layout.activity_result;
    }

    @Override
    protected void init() {
        super.init();
        keyWord = kingData.getData("KEY_WORDS");
        mInputEt.setText(keyWord);
        getList(keyWord);
    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what){
            case "news/search":
                // A failed reply keeps the rows already shown.
                SearchNewsBean news = (SearchNewsBean) result;
                if (news.getCode() == SUCCESS) {
                    bean = news;
                    // A search with no hits still calls initList(0), so the list gets a count of 0
                    // instead of keeping the previous count, and mNoDate is shown.
                    if (bean.getData().size()>0) {
                        initList(bean.getData().size());
                        mNoDate.setVisibility(View.GONE);
                    }else {
                        initList(0);
                        mNoDate.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    ToastInfo(news.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.ay_result_back_iv:
                animFinish();
                break;
            case R.id.ay_result_search_tv:
                // Empty input shows a toast and sends no request, so the previous keyword and rows
                // stay.
                if (!KingText(mInputEt).isEmpty()) {
                    keyWord = KingText(mInputEt);
                    getList(keyWord);
                }
                else{
                    ToastInfo("请输入搜素关键词");
                }
                break;
        }
    }

    private void initList(int size) {
        // The adapter is built on the first reply and reused after that. notifyDataSetChanged only
        // needs the new count because the rows themselves come from bean.
        if (adapter == null) {
            adapter = new NewsAdapter(size, R.layout.item_ft_news);
            mListLv.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged(size);

        // The listener is set again on every call and reads bean at tap time, so it follows the
        // latest result.
        mListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens WebActivity with WEB_TYPE "1" and the tapped news' link and title.
                kingData.putData("WEB_TYPE", "1");
                kingData.putData("WEB_URL", bean.getData().get(position).getLink_url());
                kingData.putData("TITLE", bean.getData().get(position).getTitle());
                startAnimActivity(WebActivity.class);
            }
        });
    }

    private void getList(String key) {
        Post("news/search", new SearchNewsParam(key),SearchNewsBean.class);
    }

    private class NewsAdapter extends KingAdapter {
        NewsAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(int position, Object object) {
            NewsViewHolder viewHolder = (NewsViewHolder) object;
            // position indexes the current bean's data list, so the count given to the adapter
            // must match that list's size.
            NewsBean dataBean = bean.getData().get(position);
            Glide(dataBean.getPoster(), viewHolder.mImgIv);
            viewHolder.mTitleTv.setText(dataBean.getTitle());
            // The news item's click count goes into the look label.
            viewHolder.mLookTv.setText(dataBean.getClick_count());
            viewHolder.mTimeTv.setText(dataBean.getC_time());
        }

        @Override
        public Object newHolder() {
            return new NewsViewHolder();
        }
    }

    private class NewsViewHolder {
        private String TAG = "news";
        private ImageView mImgIv;
        private TextView mTitleTv;
        private TextView mTimeTv;
        private TextView mLookTv;
    }
}
