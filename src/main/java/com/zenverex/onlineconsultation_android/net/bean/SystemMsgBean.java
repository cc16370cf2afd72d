/*
 * Lists one page of system messages as parsed by Gson. Each item's msg_id is the key that
 * MsgDetailParam and DelMsgParam send, and status tells read from unread.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of msg/msgs.
 */
public class SystemMsgBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One system message; status "1" means read.
     */
    public static class DataBean {
        private String msg_id;
        private String type_info;
        /**
         * The JSON key is msg, and this annotation maps it onto msgX.
         */
        @SerializedName("msg")
        private String msgX;
        private String content;
        private String c_time;
        private String type;
        /**
         * Any value other than "1", including null, counts as unread.
         */
        private String status;

        public String getMsg_id() {
            return msg_id;
        }

        public String getType_info() {
            return type_info;
        }

        public String getMsgX() {
            return msgX;
        }

        public String getContent() {
            return content;
        }

        public String getC_time() {
            return c_time;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }
    }
}
