/*
 * Stand-in for the maker's file manager library (not available here): its log switch, a bit mask
 * of the message types com.filemanagersdk.logmanage.LogWD writes.
 */
package com.filemanagersdk.logmanage;

public class LogManagerWD {

    public static int LOG_SWITCH = 0;
}
