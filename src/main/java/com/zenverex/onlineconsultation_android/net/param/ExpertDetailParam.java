/*
 * Wraps the shop_id of the doctor whose detail is requested, the key that ExpertInfoBean and
 * OrderBean also carry.
 */
package com.zenverex.onlineconsultation_android.net.param;

/**
 * doctor/detail: the doctor's shop_id.
 */
public class ExpertDetailParam extends TokenParams {
    private String shop_id;

    public ExpertDetailParam(String shopId) {
        this.shop_id = shopId;
    }
}
