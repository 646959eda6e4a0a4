/*
 * Stand-in for the maker's file manager library (not available here): its progress helper.
 */
package com.filemanagersdk.utils;

public class UtilTools {

    /** Percentage of total that cur is, 0 when total is unknown, at most 100. */
    public static int getProcess(long cur, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) Math.min(100, cur * 100 / total);
    }
}
