package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.os.Environment;

/**
 * 应用文件夹路径
 * Everything the app keeps lies in one folder on the phone's storage:
 * app_sdcard + app_package_name ("/" + app name, set at start).
 * Cache folders end with "/" since callers append a file name to them.
 */
public class AppPathInfo {

	// phone's own storage
	public static String app_sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
	// removable SD card, where one is granted
	public static String EXTENDSD_PATH = "";
	public static String app_package_name = "";

	private static String getAppPath() {
		return app_sdcard + app_package_name;
	}

	public static String getLogPath() {
		return getAppPath() + "/Log";
	}

	public static String getDatabaseSavePath() {
		return getAppPath() + "/Database";
	}

	// files downloaded from the device
	public static String getTransferDownloadPath() {
		return getAppPath() + "/Download";
	}

	// files restored from backups on the device
	public static String getRestoreDataPath() {
		return getAppPath() + "/Restore";
	}

	public static String getTempTransferDownloadPath() {
		return getAppPath() + "/Cache/Temp/";
	}

	public static String getThumbCachePath() {
		return getAppPath() + "/Cache/Thumb/";
	}

	public static String getOriginalCachePath() {
		return getAppPath() + "/Cache/Original/";
	}
}
