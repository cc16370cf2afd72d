package com.zenverex.onlineconsultation_android.event;

/**
 * A city chosen in CityActivity: its name and adcode.
 */
public class CityEvent {
    private final String name;
    private final String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public CityEvent(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
