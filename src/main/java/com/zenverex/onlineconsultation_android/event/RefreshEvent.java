package com.zenverex.onlineconsultation_android.event;

/**
 * Asks the files lists to reload; each page reloads its own type.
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
