package com.zenverex.onlineconsultation_android.net.param;

import java.io.File;

/**
 * user/edit: new avatar and certificate files, the kept certificate URLs (no_del_cards) and the texts.
 */
public class EditInfoParams extends TokenParams {
    private File poster;
    private File[] cards;
    private String intro;
    private String profession;
    private String bank_number;
    private String no_del_cards;
    private File dz_sign;

    public EditInfoParams(File poster, File[] cards, String intro, String profession, String bankNumber, String noDelCards) {
        this.poster = poster;
        this.cards = cards;
        this.intro = intro;
        this.profession = profession;
        this.bank_number = bankNumber;
        this.no_del_cards = noDelCards;
    }

    /**
     * SignActivity: the same texts sent back with the new signature picture
     */
    public EditInfoParams(File poster, File[] cards, String intro, String profession, String bankNumber, String noDelCards, File dzSign) {
        this(poster, cards, intro, profession, bankNumber, noDelCards);
        this.dz_sign = dzSign;
    }
}
