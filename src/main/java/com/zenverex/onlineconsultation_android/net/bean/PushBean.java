package com.zenverex.onlineconsultation_android.net.bean;

/**
 * Reply of order/add: the pushed file.
 */
public class PushBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The file id.
     */
    public static class DataBean {
        private String file_id;

        public String getFile_id() {
            return file_id;
        }
    }
}
