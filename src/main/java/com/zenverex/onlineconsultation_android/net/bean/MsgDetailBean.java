/*
 * Holds one message's detail as parsed by Gson. Every value is a String, including type and
 * is_complete, so callers compare them with equals.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of msg/detail.
 */
public class MsgDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The message; type "0" consultation request, "1" result, "2" contact the platform.
     */
    public static class DataBean {
        /**
         * The JSON key is msg and the field is msgX. Gson links them through this annotation, so
         * the field can be renamed, but changing the annotation breaks parsing.
         */
        @SerializedName("msg")
        private String msgX;
        private String content;
        /**
         * Compare with equals against "0", "1" or "2". Any other value, or null, matches none of
         * the documented cases.
         */
        private String type;
        private String is_complete;
        private String file_id;
        private String service_tel;

        public String getMsgX() {
            return msgX;
        }

        public String getContent() {
            return content;
        }

        public String getType() {
            return type;
        }

        public String getIs_complete() {
            return is_complete;
        }

        public String getFile_id() {
            return file_id;
        }

        public String getService_tel() {
            return service_tel;
        }
    }
}
