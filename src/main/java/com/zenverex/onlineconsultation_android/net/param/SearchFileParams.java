/*
 * Holds one search keyword next to the token that TokenParams reads from stored settings when
 * constructed.
 */
package com.zenverex.onlineconsultation_android.net.param;

/**
 * patient_file/search: the search keyword.
 */
public class SearchFileParams extends TokenParams {
    private String keyword;

    public SearchFileParams(String key) {
        this.keyword = key;
    }
}
