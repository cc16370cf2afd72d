/*
 * Builds the request that creates a patient record from the fixed form. The constructor copies
 * each argument into a field named after its posted key, and the pictures go in banner.
 */
package com.zenverex.onlineconsultation_android.net.param;

import java.io.File;

/**
 * patient_file/add (fixed form): the patient record and its pictures.
 */
public class AddPatientParams extends TokenParams {
    private String hospital_name;
    private String patient_name;
    private String sex;
    private String age;
    private String unit;
    private String mobile;
    private String section_number;
    private String section_count;
    private String medical_history;
    private String pathology;
    private String first_doctor;
    private File[] banner;

    /**
     * Argument order must match the call site exactly. All but the last argument are Strings, so a
     * swap still compiles.
     */
    public AddPatientParams(String hospitalName, String patientName, String sex, String age, String unit, String mobile, String sectionNumber, String sectionCount, String medicalHistory, String pathology, String firstDoctor, File[] files) {
        this.hospital_name = hospitalName;
        this.patient_name = patientName;
        this.sex = sex;
        this.age = age;
        this.unit = unit;
        this.mobile = mobile;
        this.section_number = sectionNumber;
        this.section_count = sectionCount;
        this.medical_history = medicalHistory;
        this.pathology = pathology;
        this.first_doctor = firstDoctor;
        // The files argument lands in banner, the same key name FileDetailBean uses for its image
        // list.
        this.banner = files;
    }
}
