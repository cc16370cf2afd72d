/*
 * Carries the phone and password for login. It extends BaseParam rather than TokenParams, because
 * no session exists before login.
 */
package com.zenverex.onlineconsultation_android.net.param;

/**
 * user/login: phone and password.
 */
public class LoginParams extends BaseParam {
    private String mobile;
    private String password;

    public LoginParams(String phone, String password) {
        this.mobile = phone;
        this.password = password;
    }
}
