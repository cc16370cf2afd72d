package com.zenverex.onlineconsultation_android.event;

/**
 * A hospital chosen for ChooseExpertActivity (EXPERT_TYPE "2"): its id and name.
 */
public class HistoryTwoEvent {
    private final String historyId;
    private final String historyName;

    public String getHistoryId() {
        return historyId;
    }

    public String getHistoryName() {
        return historyName;
    }

    public HistoryTwoEvent(String hospitalId, String hospitalName) {
        this.historyId = hospitalId;
        this.historyName = hospitalName;
    }
}
