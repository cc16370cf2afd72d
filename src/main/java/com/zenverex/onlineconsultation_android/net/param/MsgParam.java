package com.zenverex.onlineconsultation_android.net.param;

/**
 * msg/msgs: one page of system messages, filtered by keyword.
 */
public class MsgParam extends TokenParams {
    private String page;
    private String keyword;

    public MsgParam(int page, String keyword) {
        this.page = String.valueOf(page);
        this.keyword = keyword;
    }
}
