/*
 * Wraps the single search text sent for a doctor search, under the key keyword.
 */
package com.zenverex.onlineconsultation_android.net.param;

/**
 * doctor/search: the search keyword.
 */
public class SearchExpertParam extends TokenParams {
    private String keyword;

    public SearchExpertParam(String key) {
        this.keyword = key;
    }
}
