/*
 * Wraps the msg_id of the message to delete, the same key that SystemMsgBean items carry.
 */
package com.zenverex.onlineconsultation_android.net.param;

/**
 * msg/del: the message id.
 */
public class DelMsgParam extends TokenParams {
    private String msg_id;

    public DelMsgParam(String msgId) {
        this.msg_id = msgId;
    }
}
