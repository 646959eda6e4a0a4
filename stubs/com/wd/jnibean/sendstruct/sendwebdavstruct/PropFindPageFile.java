package com.wd.jnibean.sendstruct.sendwebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwebdavstruct): lists the children of a folder one page at a time, sorted (mode 0 name, 1 date, 2 type, 3 size; dir 1 descending)
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class PropFindPageFile {
    private String path;
    private String ip;
    private int port;
    // first entry, counted from 1 (0 also means the first)
    private int startIndex = 0;
    private int count = 10000;
    private int sortMode = 0;
    private int sortDir = 0;

    public PropFindPageFile(String path, String ip, int port) {
        this.path = path;
        this.ip = ip;
        this.port = port;
    }

    public PropFindPageFile(String path, String ip, int startIndex, int count, int sortMode, int sortDir, int port) {
        this.path = path;
        this.ip = ip;
        this.startIndex = startIndex;
        this.count = count;
        this.sortMode = sortMode;
        this.sortDir = sortDir;
        this.port = port;
    }

    /**
     * Page number from 0, with pageSize entries a page.
     */
    public void setPageValue(int page, int pageSize) {
        this.startIndex = page * pageSize + 1;
        this.count = pageSize;
    }

    public String getPath() {
        return path;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getCount() {
        return count;
    }

    public int getSortMode() {
        return sortMode;
    }

    public int getSortDir() {
        return sortDir;
    }
}
