/*
 * Stand-in for the maker's file manager library (not available here): its logger. A message is
 * written to the Android log when its type bit is set in LogManagerWD.LOG_SWITCH.
 */
package com.filemanagersdk.logmanage;

import android.util.Log;

public class LogWD {

    public static void writeMsg(Object owner, int type, String msg) {
        if ((LogManagerWD.LOG_SWITCH & type) != 0) {
            Log.i(owner == null ? "LogWD" : owner.getClass().getSimpleName(), String.valueOf(msg));
        }
    }
}
