package com.zenverex.onlineconsultation_android.event;

/**
 * Asks the files list to reload; position is the files type to load.
 */
public class RefreshEvent {
    private final String position;

    public String getPosition() {
        return position;
    }

    public RefreshEvent(String position) {
        this.position = position;
    }
}
