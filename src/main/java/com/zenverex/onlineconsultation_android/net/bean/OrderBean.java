/*
 * Carries one page of consultation orders for the send, receive, complete and search lists, with
 * Gson filling data and each DataBean. flag is the only field with a setter, so the client can
 * change an order's state in place without parsing the reply again.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * Reply of the order lists (sends, receives, completes, search).
 */
public class OrderBean extends BaseBean {
    /**
     * Null rather than empty when the reply has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One consultation order; flag "0" pending, "1" diagnosed, "2" finished, "4" rejected.
     */
    public static class DataBean {
        private String poster;
        private String real_name;
        private String hospital_info;
        /**
         * Order state as text. Values outside "0", "1", "2" and "4", including "3" and null, match
         * none of the documented cases.
         */
        private String flag;
        private String status;
        private String tag;
        private String jb_info;
        private String pathology;
        /**
         * The value OrderRefuseParams sends as order_number.
         */
        private String order_number;
        private String apply_time;
        /**
         * Null rather than empty when the key is absent.
         */
        private List<String> banner;
        private String file_id;
        /**
         * Together with file_id, this forms the pair that CommitOrderParam and AddOrderParam send.
         */
        private String shop_id;

        public String getPoster() {
            return poster;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getHospital_info() {
            return hospital_info;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getStatus() {
            return status;
        }

        public String getTag() {
            return tag;
        }

        public String getJb_info() {
            return jb_info;
        }

        public String getPathology() {
            return pathology;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getApply_time() {
            return apply_time;
        }

        public List<String> getBanner() {
            return banner;
        }

        public String getFile_id() {
            return file_id;
        }

        public String getShop_id() {
            return shop_id;
        }
    }
}
