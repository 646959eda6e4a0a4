/*
 * Holds one search-history row as five plain fields, each with a getter and setter that store the
 * value as given, with no checks.
 */
package com.valsadex.uirelated.functionview.filemanager.searchfile.bean;

/**
 * One row of the search history: the key that was searched, on which device and in which folder,
 * and when.
 */
public class SearchKeyInfoBean {

    /**
     * Row id; it is 0 until set.
     */
    private int mSearchHistoryId;
    /**
     * Serial of the device searched; like the other strings, it is null until set.
     */
    private String mSearchHistoryDevSN;
    private String mSearchHistoryKey;
    private String mSearchPath;
    /**
     * Kept as text; nothing here parses or formats it.
     */
    private String mSearchTime;

    public int getmSearchHistoryId() {
        return mSearchHistoryId;
    }

    public void setmSearchHistoryId(int mSearchHistoryId) {
        this.mSearchHistoryId = mSearchHistoryId;
    }

    public String getmSearchHistoryDevSN() {
        return mSearchHistoryDevSN;
    }

    public void setmSearchHistoryDevSN(String mSearchHistoryDevSN) {
        this.mSearchHistoryDevSN = mSearchHistoryDevSN;
    }

    public String getmSearchHistoryKey() {
        return mSearchHistoryKey;
    }

    public void setmSearchHistoryKey(String mSearchHistoryKey) {
        this.mSearchHistoryKey = mSearchHistoryKey;
    }

    public String getmSearchPath() {
        return mSearchPath;
    }

    public void setmSearchPath(String mSearchPath) {
        this.mSearchPath = mSearchPath;
    }

    public String getmSearchTime() {
        return mSearchTime;
    }

    public void setmSearchTime(String mSearchTime) {
        this.mSearchTime = mSearchTime;
    }
}
