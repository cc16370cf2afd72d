package com.zenverex.onlineconsultation_android.net.param;

/**
 * common/hospitals: hospitals of a city (adcode); also used before login.
 */
public class HospitalsParams extends BaseParam {
    private String city_id;

    public HospitalsParams(String cityId) {
        this.city_id = cityId;
    }
}
