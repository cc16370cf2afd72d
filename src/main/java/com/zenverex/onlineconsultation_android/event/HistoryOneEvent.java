package com.zenverex.onlineconsultation_android.event;

/**
 * A hospital chosen for ExpertFragment (EXPERT_TYPE "1"): its id and name.
 */
public class HistoryOneEvent {
    private final String historyId;
    private final String historyName;

    public String getHistoryId() {
        return historyId;
    }

    public String getHistoryName() {
        return historyName;
    }

    public HistoryOneEvent(String hospitalId, String hospitalName) {
        this.historyId = hospitalId;
        this.historyName = hospitalName;
    }
}
