package com.zenverex.onlineconsultation_android.net.param;

/**
 * doctor/collect and doctor/cancelCollect: the doctor's shop_id.
 */
public class CollectDoctorParam extends TokenParams {
    private String shop_id;

    public CollectDoctorParam(String shopId) {
        this.shop_id = shopId;
    }
}
