package com.zenverex.onlineconsultation_android.net.param;

/**
 * Root of every request object. No fields: CallServer posts the declared fields of a param and of
 * its direct parent only (File/File[] as files, any other field as its String value).
 */
public class BaseParam {

    public BaseParam() {
    }
}
