/*
 * Lists the news categories. Gson fills data, and each item's id is the value NewsListParam sends
 * as category_id.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * Reply of news/categorys.
 */
public class NewsTypeBean extends BaseBean {
    /**
     * Null rather than empty when the reply has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One news category.
     */
    public static class DataBean {
        private String category_id;
        private String category_name;

        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }
    }
}
