package com.wd.jnibean.sendstruct.standardstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.standardstruct): paging and sort order of a media server query
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SendDlnaStandardParam {
    private int requestedCount;
    private int startingIndex;
    // "+dc:title", "-dc:date", ... : + ascending, - descending
    private String sortCriteria = "+dc:title";

    public SendDlnaStandardParam(int requestedCount, int startingIndex) {
        this.requestedCount = requestedCount;
        this.startingIndex = startingIndex;
    }

    public void setSortCriteria(String sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    public int getRequestedCount() {
        return requestedCount;
    }

    public int getStartingIndex() {
        return startingIndex;
    }

    public String getSortCriteria() {
        return sortCriteria;
    }
}
