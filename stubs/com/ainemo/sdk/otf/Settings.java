// Stand-in for the video-call SDK: start-up settings (the enterprise id).
package com.ainemo.sdk.otf;

public class Settings {
    private final String extId;

    public Settings(String extId) {
        this.extId = extId;
    }
}
