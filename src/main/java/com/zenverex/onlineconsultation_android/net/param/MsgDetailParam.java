/*
 * Wraps the msg_id of one message to open, as SystemMsgBean lists it.
 */
package com.zenverex.onlineconsultation_android.net.param;

/**
 * msg/detail: the message id.
 */
public class MsgDetailParam extends TokenParams {
    private String msg_id;

    public MsgDetailParam(String msgId) {
        this.msg_id = msgId;
    }
}
