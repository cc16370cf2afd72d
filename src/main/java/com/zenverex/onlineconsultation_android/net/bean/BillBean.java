/*
 * Holds the user/bill reply: data carries the income total and the bill list, and each bill has a
 * title, a date and content.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * Reply of user/bill: the income and its bills.
 */
public class BillBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The income.
     */
    public static class DataBean {
        /**
         * The income stays the string the server sent and is not parsed into a number.
         */
        private String money;
        private List<BillsBean> bills;

        public String getMoney() {
            return money;
        }

        public List<BillsBean> getBills() {
            return bills;
        }

        /**
         * One bill.
         */
        public static class BillsBean {
            private String title;
            private String date;
            /**
             * title, date and content are shown as received; date is not parsed.
             */
            private String content;

            public String getTitle() {
                return title;
            }

            public String getDate() {
                return date;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
