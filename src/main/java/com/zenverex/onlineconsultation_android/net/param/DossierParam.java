package com.zenverex.onlineconsultation_android.net.param;

/**
 * page/getField: the form fields of a department.
 */
public class DossierParam extends TokenParams {
    private String department_id;

    public DossierParam(String departmentId) {
        this.department_id = departmentId;
    }
}
