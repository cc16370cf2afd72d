/*
 * Gathers the registration form into posted fields. It extends BaseParam because no token exists
 * before the account does.
 */
package com.zenverex.onlineconsultation_android.net.param;

import java.io.File;

/**
 * user/reg: a new doctor account; poster is the avatar, cards the certificate photos.
 */
public class RegisterParams extends BaseParam {
    private String mobile;
    private String verify;
    private String password;
    private String real_name;
    private String hospital_id;
    private String department_id;
    private File poster;
    private File[] cards;
    private String intro;
    private String profession;
    private String bank_number;

    /**
     * Argument order matters. Nine arguments are Strings, so swapping phone and pass, or the two
     * ids, compiles without warning.
     */
    public RegisterParams(String phone, String verify, String pass, String realName, String hospitalId, String departmentId, File poster, File[] cards, String intro, String profession, String bankNumber) {
        this.mobile = phone;
        this.verify = verify;
        this.password = pass;
        this.real_name = realName;
        this.hospital_id = hospitalId;
        this.department_id = departmentId;
        // Avatar and certificate photos are Files here, while RegisterBean returns poster and
        // cards as URLs.
        this.poster = poster;
        this.cards = cards;
        this.intro = intro;
        this.profession = profession;
        this.bank_number = bankNumber;
    }
}
