package com.zenverex.onlineconsultation_android.net.param;

/**
 * patient_file/detail, detailad, pushDetail and del: the file id.
 */
public class FileDetialParams extends TokenParams {
    private String file_id;

    public FileDetialParams(String fileId) {
        this.file_id = fileId;
    }
}
