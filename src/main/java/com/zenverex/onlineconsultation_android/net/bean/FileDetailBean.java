/*
 * Models the full patient record returned for one file. Gson fills data, and the nested DataBean
 * carries the patient, the sections, the first doctor's entry, the image lists and the
 * consultation fields. Every value is a String or a List of Strings, so numbers such as age and
 * the section counts arrive as text and the caller must parse them. No field has a setter, so the
 * record stays as parsed.
 */
package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * Reply of patient_file/detail: the fixed patient record.
 */
public class FileDetailBean extends BaseBean {
    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The record; second_doctor is the consulting doctor's signature URL.
     */
    public static class DataBean {
        private String file_id;
        private String file_number;
        private String patient_name;
        private String sex;
        /**
         * Age arrives as text. Parse it before any arithmetic, and expect Integer.parseInt to
         * throw if the value is not numeric.
         */
        private String age;
        private String unit;
        private String mobile;
        private String hospital_name;
        /**
         * Named as in AddPatientParams, which sends these same keys when the record is created.
         */
        private String section_number;
        private String section_count;
        private String medical_history;
        private String first_doctor;
        private String pathology;
        /**
         * Each of banner, scan_imgs and other_files is null, not empty, when its key is absent, so
         * guard before iterating.
         */
        private List<String> banner;
        private List<String> scan_imgs;
        private List<String> other_files;
        private String dayu_id;
        private String xiaoyu_id;
        private String apply_time;
        /**
         * Apply and diagnose times are the server's text, and nothing here parses them.
         */
        private String diagnose_time;
        private String second_doctor;
        private String opinion;

        public String getFile_id() {
            return file_id;
        }

        public String getFile_number() {
            return file_number;
        }

        public String getPatient_name() {
            return patient_name;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getUnit() {
            return unit;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public String getSection_number() {
            return section_number;
        }

        public String getSection_count() {
            return section_count;
        }

        public String getMedical_history() {
            return medical_history;
        }

        public String getFirst_doctor() {
            return first_doctor;
        }

        public String getPathology() {
            return pathology;
        }

        public List<String> getBanner() {
            return banner;
        }

        public List<String> getScan_imgs() {
            return scan_imgs;
        }

        public List<String> getOther_files() {
            return other_files;
        }

        public String getDayu_id() {
            return dayu_id;
        }

        public String getXiaoyu_id() {
            return xiaoyu_id;
        }

        public String getApply_time() {
            return apply_time;
        }

        public String getDiagnose_time() {
            return diagnose_time;
        }

        public String getSecond_doctor() {
            return second_doctor;
        }

        public String getOpinion() {
            return opinion;
        }
    }
}
