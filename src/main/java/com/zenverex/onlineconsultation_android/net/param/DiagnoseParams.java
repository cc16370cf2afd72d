package com.zenverex.onlineconsultation_android.net.param;

import java.io.File;

/**
 * order/diagnose: the opinion, the signature URL, the kept image URLs and new images.
 */
public class DiagnoseParams extends TokenParams {
    private String opinion;
    private String dz_sign;
    private String file_id;
    private String no_del_cards;
    private File[] banner;

    public DiagnoseParams(String opinion, String dzSign, String fileId, String noDelCards, File[] banner) {
        this.opinion = opinion;
        this.dz_sign = dzSign;
        this.file_id = fileId;
        this.no_del_cards = noDelCards;
        this.banner = banner;
    }
}
