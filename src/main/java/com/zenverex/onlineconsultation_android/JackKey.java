/*
 * Holds string constants that serve as shared key names, so code that writes a value under a key
 * and code that reads it back refer to one constant instead of repeating a literal. Each value
 * equals its field name except LOGIN and ISCHECKCITY, whose values are lowercase. Changing a value
 * means anything written under the old string is no longer found through the constant.
 */
package com.zenverex.onlineconsultation_android;

/**
 * @文件说明 ：--键值--
 */
public class JackKey {
    public static final String TOKEN = "TOKEN";
    public static final String TITLE = "TITLE";
    public static final String KEY_WORDS = "KEY_WORDS";
    public static final String IS_READ_POINT = "IS_READ_POINT";
    public static final String HISTORY_NEWS = "HISTORY_NEWS";
    /**
     * Lowercase value, so it differs from a key spelled "LOGIN"; it is also a separate key from
     * LOGIN_TYPE.
     */
    public static final String LOGIN = "login";
    public static final String TO_TALK_ID = "TO_TALK_ID";
    public static final String TO_TALK_NAME = "TO_TALK_NAME";
    public static final String JUMP_ORDER_TYPE = "JUMP_ORDER_TYPE";
    public static final String PHONE = "PHONE";
    public static final String CHOOSE_CITY = "CHOOSE_CITY";
    public static final String WEB_URL = "WEB_URL";
    public static final String WEB_TYPE = "WEB_TYPE";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_INFO = "USER_INFO";
    public static final String EXPERT_TYPE = "EXPERT_TYPE";
    public static final String EXPERT_ID = "EXPERT_ID";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String MSG_ID = "MSG_ID";
    public static final String FISH_NUMBER = "FISH_NUMBER";
    public static final String CITY_ID = "CITY_ID";
    public static final String LOCATION_CITY = "LOCATION_CITY";
    public static final String LOCATION = "LOCATION";
    public static final String CITY_CODE = "CITY_CODE";
    public static final String REGISTER_PHONE = "REGISTER_PHONE";
    public static final String REGISTER_VERIFY = "REGISTER_VERIFY";
    public static final String REGISTER_PASS = "REGISTER_PASS";
    public static final String POSTER = "POSTER";
    public static final String LOOK_TYPE = "LOOK_TYPE";
    public static final String FILE_ID = "FILE_ID";
    /**
     * Also lowercase, and distinct from the similarly named CITY_CHOOSE_TYPE.
     */
    public static final String ISCHECKCITY = "ischeckcity";
    public static final String DIAGNOSE = "DIAGNOSE";
    public static final String REFRESH_DATA = "REFRESH_DATA";
    public static final String STATUS = "STATUS";
    public static final String WAIT_TYPE = "WAIT_TYPE";
    public static final String CITY_CHOOSE_TYPE = "CITY_CHOOSE_TYPE";
    public static final String LOGIN_TYPE = "LOGIN_TYPE";//登陆
}
