package com.zenverex.onlineconsultation_android.net.param;

/**
 * One page (zero-based) of the order lists: order/sends, order/receives, order/completes.
 */
public class PageParams extends TokenParams {
    private String page;

    public PageParams(String page) {
        this.page = page;
    }
}
