/*
 * Turns a playback time in milliseconds into clock text, and turns a video URL into the decoded
 * name of its file by using UtilTools to split off the name and undo percent escapes.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import java.util.Locale;

/**
 * 视频相关工具
 */
public class VideoUtils {

	/**
	 * @param time milliseconds
	 * @return "mm:ss", or "H:mm:ss" from one hour on
	 */
	public static String timeToStr(long time) {
		// A negative time shows as "00:00" and never with minus signs.
		if (time < 0) {
			time = 0;
		}
		// Example: 3725000 ms is 3725 s, which gives 1 h, 2 min and 5 s, so "1:02:05"; under one
		// hour the hours part is dropped.
		long totalSeconds = time / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	public static String timeToStr(int time) {
		return timeToStr((long) time);
	}

	/**
	 * "http://host:80/data/my%20video.mp4" gives "my video.mp4".
	 */
	public static String getVideoNameFromUrl(String url) {
		if (url == null) {
			return "";
		}
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return UtilTools.getUTF8CodeInfoFromURL(UtilTools.getFileName(path));
	}
}
