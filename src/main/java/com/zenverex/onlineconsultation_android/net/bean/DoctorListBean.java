/*
 * Holds the list reply shared by the doctor list, search and collection requests. Each entry
 * carries a doctor's display fields, dayu_id and xiaoyu_id as received, and a collect_id, along
 * with a check flag that is not part of the reply.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * Reply of doctor/doctors, doctor/search and doctor/collects.
 */
public class DoctorListBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One doctor; collect_id "0" means not collected; check is set by the client only.
     */
    public static class DataBean {
        private String shop_id;
        private String poster;
        /**
         * diagnose_count arrives as a string and is not parsed into a number.
         */
        private String diagnose_count;
        private String real_name;
        private String tag;
        private String hospital_name;
        private String department_name;
        private String profession;
        private String dayu_id;
        private String xiaoyu_id;
        private String collect_id;
        /**
         * setCheck is the only setter in the class, so check is the only value the client changes
         * after parsing; it starts false unless set.
         */
        private boolean check;

        public String getShop_id() {
            return shop_id;
        }

        public String getPoster() {
            return poster;
        }

        public String getDiagnose_count() {
            return diagnose_count;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getTag() {
            return tag;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getProfession() {
            return profession;
        }

        public String getDayu_id() {
            return dayu_id;
        }

        public String getXiaoyu_id() {
            return xiaoyu_id;
        }

        public String getCollect_id() {
            return collect_id;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
