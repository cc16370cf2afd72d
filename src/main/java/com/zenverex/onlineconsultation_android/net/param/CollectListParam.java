package com.zenverex.onlineconsultation_android.net.param;

/**
 * doctor/collects: one page of the collected doctors.
 */
public class CollectListParam extends TokenParams {
    private String page;

    public CollectListParam(int page) {
        this.page = String.valueOf(page);
    }
}
