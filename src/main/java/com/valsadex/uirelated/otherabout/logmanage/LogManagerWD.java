package com.valsadex.uirelated.otherabout.logmanage;

/**
 * 应用日志开关
 * Each bit of LOG_SWITCH lets LogWD messages of that level through (0 is off, 0xffffff all on).
 */
public class LogManagerWD {

	public static int LOG_SWITCH = 0;

}
