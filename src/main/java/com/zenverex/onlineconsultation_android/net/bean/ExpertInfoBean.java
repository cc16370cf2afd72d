/*
 * Holds the parsed reply for one doctor's detail. Gson fills the data field and the nested
 * DataBean by matching JSON keys to field names, and callers read the values only through the
 * getters. There are no setters, so a key missing from the reply leaves its String null and
 * is_conllect at 0.
 */
package com.zenverex.onlineconsultation_android.net.bean;

/**
 * Reply of doctor/detail.
 */
public class ExpertInfoBean extends BaseBean {
    /**
     * Null when the reply has no data object, so check it before reading fields through getData().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The doctor; is_conllect 1 collected, 0 not; an empty tag means no consultation can be sent.
     */
    public static class DataBean {
        private String poster;
        private String real_name;
        private String diagnose_count;
        private String hospital_name;
        private String depart_name;
        private String profession;
        private String intro;
        /**
         * A primitive int, so an absent key reads as 0, which is the same as not collected.
         */
        private int is_conllect;
        /**
         * An absent key leaves this null rather than empty, so a check for the empty case alone
         * misses it.
         */
        private String tag;
        private String shop_id;
        private String mobile;
        private String dayu_id;
        private String xiaoyu_id;

        public String getPoster() {
            return poster;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getDiagnose_count() {
            return diagnose_count;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public String getDepart_name() {
            return depart_name;
        }

        public String getProfession() {
            return profession;
        }

        public String getIntro() {
            return intro;
        }

        public int getIs_conllect() {
            return is_conllect;
        }

        public String getTag() {
            return tag;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDayu_id() {
            return dayu_id;
        }

        public String getXiaoyu_id() {
            return xiaoyu_id;
        }
    }
}
