/*
 * Holds the patient file list reply. Gson fills the list from the data array, and each item keeps
 * a client-side check flag next to the server values, which lets the UI mark rows.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * Reply of patient_file/files and patient_file/search.
 */
public class FileBean extends BaseBean {
    /**
     * Null rather than empty when the reply has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One patient file; status "0" not pushed, "1" awaiting, "2" in or after consultation.
     */
    public static class DataBean {
        private String file_id;
        private String file_number;
        private String jb_info;
        private String pathology;
        private String doctor_info;
        /**
         * Kept as a String, so compare it against "0", "1" and "2" with equals, not as numbers.
         */
        private String status;
        /**
         * Changed only through setCheck. It starts false for each parsed item unless the reply has
         * a check key.
         */
        private boolean check;

        public String getFile_id() {
            return file_id;
        }

        public String getFile_number() {
            return file_number;
        }

        public String getJb_info() {
            return jb_info;
        }

        public String getPathology() {
            return pathology;
        }

        public String getDoctor_info() {
            return doctor_info;
        }

        public String getStatus() {
            return status;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
