package com.zenverex.onlineconsultation_android.net.bean;

/**
 * Reply of verify/get: only code and msg are read.
 */
public class SuccesBean extends BaseBean {
}
