/*
 * Plain record of one remembered transfer target path. Each of its five fields has a getter and a
 * setter, and none of the values are checked.
 */
package com.valsadex.logicrelated.system.transfer.transferinfobean;

/**
 * 传输历史路径: a target path used before, per device and task type (1 upload).
 */
public class TransferHistoryInfoBean {

    private int historyPathId;
    private String historyPath;
    /**
     * historyPathDevSN starts null, so a lookup keyed on it must allow for that.
     */
    private String historyPathDevSN;
    private int historyPathTaskType;
    /**
     * historyPathTime is a long and starts at 0; nothing here sets or checks it.
     */
    private long historyPathTime;

    public int getHistoryPathId() {
        return historyPathId;
    }

    public void setHistoryPathId(int historyPathId) {
        this.historyPathId = historyPathId;
    }

    public String getHistoryPath() {
        return historyPath;
    }

    public void setHistoryPath(String historyPath) {
        this.historyPath = historyPath;
    }

    public String getHistoryPathDevSN() {
        return historyPathDevSN;
    }

    public void setHistoryPathDevSN(String historyPathDevSN) {
        this.historyPathDevSN = historyPathDevSN;
    }

    public int getHistoryPathTaskType() {
        return historyPathTaskType;
    }

    public void setHistoryPathTaskType(int historyPathTaskType) {
        this.historyPathTaskType = historyPathTaskType;
    }

    public long getHistoryPathTime() {
        return historyPathTime;
    }

    public void setHistoryPathTime(long historyPathTime) {
        this.historyPathTime = historyPathTime;
    }
}
