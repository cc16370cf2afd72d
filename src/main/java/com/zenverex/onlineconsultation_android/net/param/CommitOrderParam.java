package com.zenverex.onlineconsultation_android.net.param;

/**
 * order/commitDetail: the file and the chosen doctor.
 */
public class CommitOrderParam extends TokenParams {
    private String file_id;
    private String shop_id;

    public CommitOrderParam(String fileId, String shopId) {
        this.file_id = fileId;
        this.shop_id = shopId;
    }
}
