package com.zenverex.onlineconsultation_android.net.param;

/**
 * patient_file/files: one page of files of a status ("-1" all).
 */
public class FileParams extends TokenParams {
    private String type;
    private String page;

    public FileParams(String type, String page) {
        this.type = type;
        this.page = page;
    }
}
