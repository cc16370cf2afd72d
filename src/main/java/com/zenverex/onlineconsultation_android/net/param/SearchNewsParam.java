/*
 * Holds only a search keyword and extends BaseParam directly, so no stored token comes with it.
 */
package com.zenverex.onlineconsultation_android.net.param;

/**
 * news/search: the search keyword.
 */
public class SearchNewsParam extends BaseParam {
    private String keyword;

    public SearchNewsParam(String key) {
        this.keyword = key;
    }
}
