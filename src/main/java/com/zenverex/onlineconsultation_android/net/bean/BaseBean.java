package com.zenverex.onlineconsultation_android.net.bean;

/**
 * The reply envelope: code 200 ok, 2001 token invalid, else msg is shown.
 */
public class BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
