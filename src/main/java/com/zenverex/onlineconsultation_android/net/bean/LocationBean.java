package com.zenverex.onlineconsultation_android.net.bean;

import com.amap.api.location.AMapLocation;

/**
 * The last location fix, kept as plain strings so it can be saved with Gson.
 */
public class LocationBean {
    private String city;
    private String district;
    private String ad_code;
    private String city_code;

    public void setContent(AMapLocation location) {
        this.city = location.getCity();
        this.district = location.getDistrict();
        this.ad_code = location.getAdCode();
        this.city_code = location.getCityCode();
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAd_code() {
        return ad_code;
    }

    public String getCity_code() {
        return city_code;
    }
}
