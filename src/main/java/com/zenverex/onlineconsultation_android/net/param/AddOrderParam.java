package com.zenverex.onlineconsultation_android.net.param;

import java.io.File;

/**
 * order/add: the file, the chosen doctor and extra pictures.
 */
public class AddOrderParam extends TokenParams {
    private String file_id;
    private String shop_id;
    private File[] banner;

    public AddOrderParam(String fileId, String shopId, File[] banner) {
        this.file_id = fileId;
        this.shop_id = shopId;
        this.banner = banner;
    }
}
