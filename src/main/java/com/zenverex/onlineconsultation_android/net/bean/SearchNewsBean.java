/*
 * Search results are a flat list of NewsBean items, without the banner that NewsListBean adds.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * Reply of news/search.
 */
public class SearchNewsBean extends BaseBean {
    private List<NewsBean> data;

    public List<NewsBean> getData() {
        return data;
    }
}
