package com.valsadex.uirelated.otherabout.logmanage;

import android.util.Log;

/**
 * 应用日志输出
 * The level is a bit mask: a message is written when its bit is on in LogManagerWD.LOG_SWITCH.
 * The tag is the simple class name of the object that writes.
 */
public class LogWD {

	private static final String TAG = "LogWD";

	public static void writeMsg(Object obj, int level, String msg) {
		if ((LogManagerWD.LOG_SWITCH & level) == 0) {
			return;
		}
		Log.i(getTag(obj), String.valueOf(msg));
	}

	/**
	 * Errors are always written.
	 */
	public static void writeMsg(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	private static String getTag(Object obj) {
		if (obj == null) {
			return TAG;
		}
		Class<?> cls = (obj instanceof Class) ? (Class<?>) obj : obj.getClass();
		String name = cls.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
