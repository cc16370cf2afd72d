package com.zenverex.onlineconsultation_android.dossier.data;

/**
 * One input field of the server-defined dossier form (page/getField).
 * category: input, text, select, input-select, input-label-select, img, region or datetime;
 * must "1" means required; describe holds the options ("A,B,C" or an http:// or https:// URL);
 * astrict is the most images an img field takes.
 */
public class FormParam {
    private String name;
    private String title;
    private String hint;
    private String category;
    private String must;
    private String describe;
    private int astrict;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public String getCategory() {
        return category;
    }

    public String getMust() {
        return must;
    }

    public String getDescribe() {
        return describe;
    }

    public int getAstrict() {
        return astrict;
    }
}
