package com.zenverex.onlineconsultation_android.event;

/**
 * A city chosen for the expert screens (CITY_CHOOSE_TYPE "1"): its name and adcode.
 */
public class IndexCityEvent {
    private final String name;
    private final String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public IndexCityEvent(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
