package com.zenverex.onlineconsultation_android.dossier.data;

/**
 * One option of a select field; value is the text shown and posted.
 */
public class SelectItem {
    private String id;
    private String value;

    public SelectItem() {
    }

    public SelectItem(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
