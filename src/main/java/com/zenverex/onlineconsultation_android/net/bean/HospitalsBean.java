/*
 * Lists the hospitals returned for a city. Gson fills data, and each item pairs the id to send
 * back with the name to show.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * Reply of common/hospitals.
 */
public class HospitalsBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One hospital.
     */
    public static class DataBean {
        /**
         * The value that the hospital_id fields of the request params take.
         */
        private String hospital_id;
        private String hospital_name;

        public String getHospital_id() {
            return hospital_id;
        }

        public String getHospital_name() {
            return hospital_name;
        }
    }
}
