package com.zenverex.onlineconsultation_android.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.rentania.jack.Android.KingAdapter;
import com.rentania.jack.Widget.Refreshview.XRefreshView;
import com.zenverex.onlineconsultation_android.R;
import com.zenverex.onlineconsultation_android.activity.WebActivity;
import com.zenverex.onlineconsultation_android.base.BaseFragment;
import com.zenverex.onlineconsultation_android.net.bean.NewsBean;
import com.zenverex.onlineconsultation_android.net.bean.NewsListBean;
import com.zenverex.onlineconsultation_android.net.param.NewsListParam;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements BGABanner.Adapter<ImageView, String>,
        BGABanner.Delegate<ImageView, String> {
    private static final String NEWS_TYPE = "NEWS_TYPE";
    private static String TAG = "news";
    private XRefreshView mRefreshRv;
    private ListView mListLv;
    private BGABanner mBannerBl;
    private String category_id;
    private List<String> imgList = new ArrayList<>();

    private NewsAdapter adapter;
    private int currentPage;
    private List<NewsListBean.DataBean.BannerBean> bannerBeans;
    private List<NewsBean> newsesBean;

    public static NewsFragment newInstance(String type) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NEWS_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_news;
    }

    @Override
    protected void init() {
        super.init();
        category_id = getArguments().getString(NEWS_TYPE);

        Log.e("-->", category_id + "=========");
        initHead();
        getList(category_id);
        mRefreshRv.setPullLoadEnable(true);
        mRefreshRv.setPullRefreshEnable(true);
        mRefreshRv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getList(category_id);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getNextList(category_id);
            }
        });

    }

    @Override
    public void onSuccess(String what, Object result) {
        switch (what) {
            case "news/newses":
                mRefreshRv.stopRefresh();
                mRefreshRv.setPullLoadEnable(true);
                NewsListBean newsListBean = (NewsListBean) result;
                if (newsListBean.getCode() == SUCCESS) {
                    newsesBean = newsListBean.getData().getNewses();
                    bannerBeans = newsListBean.getData().getBanner();
                    if (newsListBean.getData().getBanner().size() > 0) {
                        imgList.clear();
                        for (int i = 0; i < bannerBeans.size(); i++) {
                            imgList.add(bannerBeans.get(i).getPoster());
                        }
                        initBanner();
                    }
                    if (newsesBean.size() > 0) {
                        showContent();
                        initList(newsesBean.size());
                    } else {
                        showNoData("没有新闻", R.drawable.icon_nodata, null);
                        initList(0);
                    }
                } else {
                    ToastInfo(newsListBean.getMsg());
                }
                break;
            case "news/newsespage":
                mRefreshRv.stopLoadMore();
                NewsListBean bean = (NewsListBean) result;
                if (bean.getCode() == SUCCESS) {
                    if (bean.getData().getNewses().size() > 0) {
                        mRefreshRv.setPullLoadEnable(true);
                        newsesBean.addAll(bean.getData().getNewses());
                        initList(newsesBean.size());
                    } else {
                        mRefreshRv.setPullLoadEnable(false);
                    }
                } else {
                    // the failed page is asked for again by the next load-more
                    currentPage--;
                    ToastInfo(bean.getMsg());
                }
                break;
        }
    }


    private void initHead() {
        View head = getLayoutInflater().inflate(R.layout.news_head, null);
        mBannerBl = head.findViewById(R.id.ft_news_banner_bl);
        mListLv.addHeaderView(head);
    }

    private void initBanner() {
        mBannerBl.setData(imgList, null);
        mBannerBl.setAdapter(this);
        mBannerBl.setDelegate(this);
    }

    private void initList(int size) {
        if (adapter == null) {
            adapter = new NewsAdapter(size, R.layout.item_ft_news);
            mListLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(size);
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        Glide.with(this)
                .load(model)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .dontAnimate()
                .centerCrop()
                .into(itemView);

    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
        kingData.putData("WEB_TYPE", "1");
        kingData.putData("WEB_URL", bannerBeans.get(position).getLink_url());
        kingData.putData("TITLE", newsesBean.get(position).getTitle());
        startAnimActivity(WebActivity.class);
    }

    private class NewsViewHolder {
        private ImageView mImgIv;
        private TextView mTitleTv;
        private TextView mLookTv;
        private TextView mTimeTv;
        private LinearLayout mOutLl;
        private String TAG = "news";
    }

    private class NewsAdapter extends KingAdapter {

        NewsAdapter(int size, int layoutId) {
            super(size, layoutId);
        }

        @Override
        public void padData(final int position, Object object) {
            NewsViewHolder viewHolder = (NewsViewHolder) object;
            NewsBean bean = newsesBean.get(position);
            Glide(bean.getPoster(), viewHolder.mImgIv);
            viewHolder.mTitleTv.setText(bean.getTitle());
            viewHolder.mLookTv.setText(bean.getClick_count());
            viewHolder.mTimeTv.setText(bean.getC_time());
            viewHolder.mOutLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    kingData.putData("WEB_TYPE", "1");
                    kingData.putData("WEB_URL", newsesBean.get(position).getLink_url());
                    kingData.putData("TITLE", newsesBean.get(position).getTitle());

                    startAnimActivity(WebActivity.class);
                }
            });

        }

        @Override
        public Object newHolder() {
            return new NewsViewHolder();
        }
    }

    private void getList(String id) {
        currentPage = 0;
        Post("news/newses", new NewsListParam(id, currentPage), NewsListBean.class);
    }

    // the next page is posted under its own key so onSuccess can append instead of replace
    private void getNextList(String id) {
        currentPage++;
        Post("news/newsespage", "news/newses", new NewsListParam(id, currentPage), NewsListBean.class);
    }
}
