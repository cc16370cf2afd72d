/*
 * Holds the order/commitDetail reply used for confirmation. It carries the order number and
 * creation time, the name, phone and hospital of both the chosen expert and the file's doctor, and
 * the file number with the jb_info and pathology text. Every value is kept as the string received,
 * and there are no setters.
 */
package com.zenverex.onlineconsultation_android.net.bean;

/**
 * Reply of order/commitDetail: the order to confirm.
 */
public class CommitOrderBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * real_name/mobile/hospital_name are the chosen expert, first_* the file's doctor.
     */
    public static class DataBean {
        private String order_number;
        /**
         * c_time stays a string as sent; no date parsing happens here.
         */
        private String c_time;
        private String real_name;
        private String mobile;
        private String hospital_name;
        private String first_doctor;
        private String first_mobile;
        private String first_hospital_name;
        private String file_number;
        private String jb_info;
        private String pathology;

        public String getOrder_number() {
            return order_number;
        }

        public String getC_time() {
            return c_time;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public String getFirst_doctor() {
            return first_doctor;
        }

        public String getFirst_mobile() {
            return first_mobile;
        }

        public String getFirst_hospital_name() {
            return first_hospital_name;
        }

        public String getFile_number() {
            return file_number;
        }

        public String getJb_info() {
            return jb_info;
        }

        public String getPathology() {
            return pathology;
        }
    }
}
