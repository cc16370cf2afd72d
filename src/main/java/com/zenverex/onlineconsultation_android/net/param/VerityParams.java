package com.zenverex.onlineconsultation_android.net.param;

/**
 * verify/get: asks for an SMS code; type "0" register, "1" reset password.
 */
public class VerityParams extends BaseParam {
    private String mobile;
    private String type;

    public VerityParams(String phone, String type) {
        this.mobile = phone;
        this.type = type;
    }
}
