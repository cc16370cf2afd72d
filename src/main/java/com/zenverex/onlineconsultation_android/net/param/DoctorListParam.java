package com.zenverex.onlineconsultation_android.net.param;

/**
 * doctor/doctors: one page of doctors of a hospital ("-1" all) and department.
 */
public class DoctorListParam extends TokenParams {
    private String hospital_id;
    private String department_id;
    private String page;

    public DoctorListParam(String hospitalId, String departmentId, int page) {
        this.hospital_id = hospitalId;
        this.department_id = departmentId;
        this.page = String.valueOf(page);
    }
}
