/*
 * Lists a hospital's departments. Gson fills the id and the name, and the client keeps a selection
 * flag in check alongside them.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * Reply of common/departments.
 */
public class OfficeBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One department; check is set by the client only.
     */
    public static class DataBean {
        /**
         * The value that DossierParam, DoctorListParam and RegisterParams send as department_id.
         */
        private String department_id;
        private String department_name;
        /**
         * False after parsing unless the reply has a check key. Only setCheck changes it.
         */
        private boolean check;

        public String getDepartment_id() {
            return department_id;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
