/*
 * Holds the signed-in doctor's own account as returned by login, registration, info and edit. It
 * is also the shape saved locally. Gson fills data, which combines the token, the profile fields
 * that RegisterParams and EditInfoParams send, the certificate URLs and the counters. Counts and
 * money are Strings so they can go straight to text views, and status is the only numeric field.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * The doctor's own account (user/login, user/reg, user/info, user/edit); data is also saved locally.
 */
public class RegisterBean extends BaseBean {
    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The user; counts are Strings because they go to setText.
     */
    public static class DataBean {
        private String token;
        private String poster;
        private String real_name;
        private String mobile;
        private String hospital_name;
        private String depart_name;
        private String department_id;
        private String profession;
        private String intro;
        private String bank_name;
        private String bank_number;
        /**
         * A URL here, while EditInfoParams posts dz_sign as a File, so the same key carries a
         * picture up to the server and an address back.
         */
        private String dz_sign;
        /**
         * Certificate URLs. EditInfoParams sends the ones to keep as no_del_cards and new ones as
         * files.
         */
        private List<String> cards;
        /**
         * A primitive int, so an absent key reads as 0.
         */
        private int status;
        /**
         * The counters are text, so parse them before comparing or adding.
         */
        private String receive_count;
        private String send_count;
        private String patient_count;
        private String wait_count;
        private String complete_count;
        /**
         * The amount is text as sent, and nothing here rounds or formats it.
         */
        private String money;

        public String getToken() {
            return token;
        }

        public String getPoster() {
            return poster;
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

        public String getDepart_name() {
            return depart_name;
        }

        public String getDepartment_id() {
            return department_id;
        }

        public String getProfession() {
            return profession;
        }

        public String getIntro() {
            return intro;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_number() {
            return bank_number;
        }

        public String getDz_sign() {
            return dz_sign;
        }

        public List<String> getCards() {
            return cards;
        }

        public int getStatus() {
            return status;
        }

        public String getReceive_count() {
            return receive_count;
        }

        public String getSend_count() {
            return send_count;
        }

        public String getPatient_count() {
            return patient_count;
        }

        public String getWait_count() {
            return wait_count;
        }

        public String getComplete_count() {
            return complete_count;
        }

        public String getMoney() {
            return money;
        }
    }
}
