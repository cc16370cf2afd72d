package com.zenverex.onlineconsultation_android.net.param;

/**
 * user/editPass: sets a new password with the SMS code (no login needed).
 */
public class EditPassParams extends BaseParam {
    private String mobile;
    private String verify;
    private String password;

    public EditPassParams(String phone, String code, String password) {
        this.mobile = phone;
        this.verify = code;
        this.password = password;
    }
}
