/*
 * One news item as Gson parses it. NewsListBean and SearchNewsBean both hold lists of this type,
 * so a field change affects both replies.
 */
package com.zenverex.onlineconsultation_android.net.bean;

/**
 * One news item of a news list.
 */
public class NewsBean {
    private String poster;
    private String title;
    private String click_count;
    /**
     * Creation time is kept as text, and so is click_count.
     */
    private String c_time;
    private String link_url;

    public String getPoster() {
        return poster;
    }

    public String getTitle() {
        return title;
    }

    public String getClick_count() {
        return click_count;
    }

    public String getC_time() {
        return c_time;
    }

    public String getLink_url() {
        return link_url;
    }
}
