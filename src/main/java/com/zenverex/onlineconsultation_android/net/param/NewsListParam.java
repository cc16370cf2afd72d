package com.zenverex.onlineconsultation_android.net.param;

/**
 * news/newses: one page of news of a category.
 */
public class NewsListParam extends BaseParam {
    private String category_id;
    private String page;

    public NewsListParam(String categoryId, int page) {
        this.category_id = categoryId;
        this.page = String.valueOf(page);
    }
}
