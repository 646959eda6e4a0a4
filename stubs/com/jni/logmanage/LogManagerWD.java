/*
 * Stand-in for the maker's USB storage library (not available here): its log switch, a bit mask
 * of the message types com.jni.logmanage.LogWD writes.
 */
package com.jni.logmanage;

public class LogManagerWD {

    public static int LOG_SWITCH = 0;
}
