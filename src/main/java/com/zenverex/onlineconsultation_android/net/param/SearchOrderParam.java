/*
 * Holds a keyword and a page number, both kept as strings, plus the stored token that TokenParams
 * loads.
 */
package com.zenverex.onlineconsultation_android.net.param;

/**
 * order/search: the keyword and the page.
 */
public class SearchOrderParam extends TokenParams {
    private String keyword;
    private String page;

    public SearchOrderParam(String keyword, String page) {
        this.keyword = keyword;
        this.page = page;
    }
}
