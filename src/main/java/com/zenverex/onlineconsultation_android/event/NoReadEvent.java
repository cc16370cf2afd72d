/*
 * Holds one int count, fixed in the constructor and read back through its getter.
 */
package com.zenverex.onlineconsultation_android.event;

public class NoReadEvent {
    private final int count;

    public int getCount() {
        return count;
    }

    public NoReadEvent(int count) {
        this.count = count;
    }
}
