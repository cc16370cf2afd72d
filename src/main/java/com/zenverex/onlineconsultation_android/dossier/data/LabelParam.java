package com.zenverex.onlineconsultation_android.dossier.data;

/**
 * One read-only field of a patient file (patient_file/detailad). describe is the value: a string,
 * or a list of URLs for img fields.
 */
public class LabelParam {
    private String name;
    private String title;
    private String category;
    private Object describe;
    private String must;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public Object getDescribe() {
        return describe;
    }

    // must "1" means required
    public boolean isMust() {
        return "1".equals(must);
    }
}
