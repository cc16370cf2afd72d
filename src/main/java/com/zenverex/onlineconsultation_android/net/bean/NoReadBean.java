package com.zenverex.onlineconsultation_android.net.bean;

/**
 * Reply of msg/notReadCount.
 */
public class NoReadBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The number of unread messages.
     */
    public static class DataBean {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
