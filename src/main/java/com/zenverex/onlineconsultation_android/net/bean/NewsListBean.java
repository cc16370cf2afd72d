package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * Reply of news/newses: the news of a page and the banner.
 */
public class NewsListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The news and the banner items.
     */
    public static class DataBean {
        private List<NewsBean> newses;
        private List<BannerBean> banner;

        public List<NewsBean> getNewses() {
            return newses;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        /**
         * One banner item.
         */
        public static class BannerBean {
            private String poster;
            private String link_url;

            public String getPoster() {
                return poster;
            }

            public String getLink_url() {
                return link_url;
            }
        }
    }
}
