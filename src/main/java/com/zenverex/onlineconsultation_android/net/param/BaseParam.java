package com.zenverex.onlineconsultation_android.net.param;

/**
 * Root of every request object. No fields: CallServer posts the declared String/File/File[] fields
 * of a param and of its direct parent only.
 */
public class BaseParam {

    public BaseParam() {
    }
}
