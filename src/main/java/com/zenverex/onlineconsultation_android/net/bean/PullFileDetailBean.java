/*
 * Holds a pushed file together with its order. Gson fills data, whose fields split into four
 * groups. The order is the number and the apply time. The first doctor's details carry the first_
 * prefix. The unprefixed real_name, mobile and hospital_name describe the other doctor. The rest
 * is the file itself.
 */
package com.zenverex.onlineconsultation_android.net.bean;

/**
 * Reply of patient_file/pushDetail: a pushed file and its order.
 */
public class PullFileDetailBean extends BaseBean {
    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The order and its doctors.
     */
    public static class DataBean {
        private String order_number;
        private String apply_time;
        /**
         * first_doctor, first_mobile and first_hospital_name belong together. Keep them apart from
         * the unprefixed real_name, mobile and hospital_name when showing both doctors.
         */
        private String first_doctor;
        private String first_mobile;
        private String first_hospital_name;
        private String real_name;
        private String mobile;
        private String hospital_name;
        private String file_number;
        private String jb_info;
        private String pathology;
        /**
         * The same file_id that FileDetialParams sends to request this reply.
         */
        private String file_id;
        /**
         * dayu_id and xiaoyu_id also appear under the same keys in ExpertInfoBean and
         * FileDetailBean.
         */
        private String dayu_id;
        private String xiaoyu_id;

        public String getOrder_number() {
            return order_number;
        }

        public String getApply_time() {
            return apply_time;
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

        public String getReal_name() {
            return real_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHospital_name() {
            return hospital_name;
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

        public String getFile_id() {
            return file_id;
        }

        public String getDayu_id() {
            return dayu_id;
        }

        public String getXiaoyu_id() {
            return xiaoyu_id;
        }
    }
}
