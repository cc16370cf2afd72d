package com.zenverex.onlineconsultation_android.net.param;

/**
 * common/departments: departments of a hospital; also used before login.
 */
public class OfficeParams extends BaseParam {
    private String hospital_id;

    public OfficeParams(String hospitalId) {
        this.hospital_id = hospitalId;
    }
}
