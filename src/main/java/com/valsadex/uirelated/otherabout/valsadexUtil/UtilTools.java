package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 通用工具
 * Text formats used here: a file time is "yyyy-MM-dd HH:mm:ss" in local time; a path sent to the
 * device or used in a URL is percent-encoded UTF-8 with "/" kept.
 */
public class UtilTools {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String NOTIFICATION_CHANNEL = "valsadex_notice";
	private static final int NOTIFICATION_ID = 1;
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/* ****************************************** 提示 ******************************************/

	public static void showToast(final Context context, final String msg) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Tells the user whether an operation succeeded.
	 */
	public static void showResultToast(Context context, boolean isSuccessful) {
		int id = isSuccessful ? R.string.App_Operate_Success : R.string.App_Operate_Failure;
		showToast(context, Strings.getString(id, context));
	}

	/**
	 * A notification that opens the given screen when touched.
	 */
	public static void sendNotification(Context context, Class<?> cls, String title, String content) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL,
					Strings.getAppName(context), NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	private static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/* ****************************************** 键盘 ******************************************/

	public static void hideSoftKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && windowToken != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/**
	 * Shows the keyboard for the field once its window is up.
	 */
	public static void showKeyboard(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 200);
	}

	/* ****************************************** 编码 ******************************************/

	/**
	 * Percent-encodes text as UTF-8 for a URL path: letters, digits, "-_.~" and "/" stay, e.g.
	 * "/data/我 a.txt" gives "/data/%E6%88%91%20a.txt"; an escape already there stays as it is.
	 */
	public static String getURLCodeInfoFromUTF8(String info) {
		if (info == null) {
			return null;
		}
		byte[] bytes = info.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			// An escape already there ("%28") is kept, so a name with an encoded part is not encoded twice.
			boolean escape = c == '%' && i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0
					&& Character.digit(bytes[i + 2], 16) >= 0;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '~' || c == '/' || escape) {
				sb.append((char) c);
			} else {
				sb.append('%').append(HEX[c >> 4]).append(HEX[c & 0x0f]);
			}
		}
		return sb.toString();
	}

	/**
	 * Decodes percent-encoded UTF-8 text, the reverse of getURLCodeInfoFromUTF8. "+" stays "+",
	 * and a "%" not followed by two hex digits stays as it is.
	 */
	public static String getUTF8CodeInfoFromURL(String url) {
		if (url == null || url.indexOf('%') < 0) {
			return url;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == '%' && i + 2 < bytes.length) {
				int hi = Character.digit(bytes[i + 1], 16);
				int lo = Character.digit(bytes[i + 2], 16);
				if (hi >= 0 && lo >= 0) {
					out.write((hi << 4) + lo);
					i += 2;
					continue;
				}
			}
			out.write(bytes[i]);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Text whose UTF-8 bytes were read one byte per character (as from the device's C library)
	 * becomes the text it stands for. Other text comes back unchanged.
	 */
	public static String getInfoUTF8toStr(String info) {
		if (info == null) {
			return null;
		}
		boolean hasHigh = false;
		for (int i = 0; i < info.length(); i++) {
			char c = info.charAt(i);
			if (c > 0xff) {
				return info;
			}
			if (c > 0x7f) {
				hasHigh = true;
			}
		}
		if (!hasHigh) {
			return info;
		}
		try {
			return StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(info.getBytes(StandardCharsets.ISO_8859_1)))
					.toString();
		} catch (CharacterCodingException e) {
			return info;
		}
	}

	public static String strSpaceConversionTo20(String str) {
		if (str == null) {
			return null;
		}
		return str.replace(" ", "%20");
	}

	/**
	 * @return the MD5 of the text as 32 hex digits: the name of a cached file for a path
	 */
	public static String cachePathMD5ValueForKey(String key) {
		if (key == null) {
			key = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] md5 = digest.digest(key.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString().toLowerCase(Locale.ENGLISH);
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		}
	}

	/* ****************************************** 文件 ******************************************/

	/**
	 * @param size bytes, as text
	 * @return the size for display, e.g. "512B", "1.50KB", "2.00GB"
	 */
	public static String FormetFileSize(String size) {
		long bytes;
		try {
			bytes = Long.parseLong(size.trim());
		} catch (Exception e) {
			return "0B";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024L * 1024) {
			return df.format(bytes / 1024.0) + "KB";
		} else if (bytes < 1024L * 1024 * 1024) {
			return df.format(bytes / (1024.0 * 1024)) + "MB";
		} else if (bytes < 1024L * 1024 * 1024 * 1024) {
			return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
		}
		return df.format(bytes / (1024.0 * 1024 * 1024 * 1024)) + "TB";
	}

	/**
	 * @return numerator / denominator rounded half up to the given decimals; 0 when denominator is 0
	 */
	public static double getRoundDecimal(double numerator, double denominator, int scale) {
		if (denominator == 0) {
			return 0;
		}
		return BigDecimal.valueOf(numerator).divide(BigDecimal.valueOf(denominator), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static boolean createFolderInSdcard(String folderPath) {
		File folder = new File(folderPath);
		return folder.isDirectory() || folder.mkdirs();
	}

	/**
	 * @return free bytes on the storage that holds the path
	 */
	public static long getCardMemorySize(String path) {
		File file = new File(path);
		while (file != null && !file.exists()) {
			file = file.getParentFile();
		}
		if (file == null) {
			return 0;
		}
		return file.getUsableSpace();
	}

	/**
	 * "/a/b/c.txt" gives "c.txt", "/a/b/" gives "b".
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		String p = path;
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/**
	 * "/a/b/c.txt" gives "/a/b", "/a/b/" (a folder) gives "/a", "/a" gives "".
	 */
	public static String getFilePath(String path) {
		if (path == null) {
			return null;
		}
		String p = path;
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		int index = p.lastIndexOf('/');
		return index < 0 ? "" : p.substring(0, index);
	}

	public static String deleteFileNameFromPath(String path) {
		return getFilePath(path);
	}

	/**
	 * "a.b.JPG" gives "JPG"; a name without extension gives "".
	 */
	public static String getFileTypeFromName(String fileName) {
		int dot = extensionDot(fileName);
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	/**
	 * "a.b.txt" gives "a.b"; a name without extension comes back whole.
	 */
	public static String getFilePrefixLength(String fileName) {
		int dot = extensionDot(fileName);
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	public static String getPrefixFromName(String fileName) {
		return getFilePrefixLength(fileName);
	}

	/**
	 * "a.b.txt" gives ".txt"; a name without extension gives "".
	 */
	public static String getFileSuffix(String fileName) {
		int dot = extensionDot(fileName);
		return dot < 0 ? "" : fileName.substring(dot);
	}

	public static String getExtensionFromSuffdix(String fileName) {
		return getFileSuffix(fileName);
	}

	// the dot before the extension; a leading dot (".profile") starts no extension
	private static int extensionDot(String fileName) {
		if (fileName == null) {
			return -1;
		}
		int dot = fileName.lastIndexOf('.');
		int slash = fileName.lastIndexOf('/');
		if (dot <= slash + 1) {
			return -1;
		}
		return dot;
	}

	/**
	 * @return the cover picture embedded in a music file, or null
	 */
	public static Bitmap getLocalMusicBitmap(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			byte[] picture = retriever.getEmbeddedPicture();
			if (picture != null) {
				return BitmapFactory.decodeByteArray(picture, 0, picture.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/* ****************************************** 时间 ******************************************/

	public static String getTimeFromLong(long time) {
		return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date(time));
	}

	public static String getDeteilTimeFromLong(long time) {
		return getTimeFromLong(time);
	}

	/**
	 * With milliseconds, for names of new files, e.g. "2024-01-31_12:30:05_123".
	 */
	public static String getMsecTimeFromLong(long time) {
		return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss_SSS", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * @param time "yyyy-MM-dd HH:mm:ss"
	 * @return the time in milliseconds, 0 when it cannot be read
	 */
	public static long getTimeTag(String time) {
		if (time == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(time.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static long getPaserTime(String time) {
		return getTimeTag(time);
	}

	/**
	 * A WebDAV time, "Wed, 31 Jan 2024 04:30:05 GMT", becomes local "yyyy-MM-dd HH:mm:ss". Text
	 * in another form comes back unchanged.
	 */
	public static String formatGMTDate(String gmtTime) {
		if (gmtTime == null) {
			return null;
		}
		SimpleDateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date date = gmtFormat.parse(gmtTime.trim());
			return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(date);
		} catch (ParseException e) {
			return gmtTime;
		}
	}

	/* ****************************************** 校验 ******************************************/

	public static boolean isMatch(String regex, String str) {
		return str != null && str.matches(regex);
	}

	/**
	 * Host name: letters, digits, "-" and "_".
	 */
	public static boolean isMatchValidator2(String str) {
		return isMatch("[A-Za-z0-9_-]+", str);
	}

	/**
	 * Password: visible ASCII characters only (no space, no other alphabet).
	 */
	public static boolean isMatchValidator3(String str) {
		return isMatch("[\\x21-\\x7E]+", str);
	}

	/**
	 * @return the length of the text with each non-ASCII character counted twice
	 */
	public static int getWordCount(String str) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			count += str.charAt(i) < 0x80 ? 1 : 2;
		}
		return count;
	}

	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			if ((cp >= 0x1F000 && cp <= 0x1FAFF)
					|| (cp >= 0x2600 && cp <= 0x27BF)
					|| (cp >= 0x2300 && cp <= 0x23FF)
					|| (cp >= 0x2B00 && cp <= 0x2BFF)
					|| cp == 0x200D || cp == 0xFE0F || cp == 0x20E3) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	/* ****************************************** 系统 ******************************************/

	/**
	 * @return the SSID of the WiFi the phone is on, without quotes; "" when none
	 */
	public static String acceptCurrentWifiId(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return "";
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return "";
		}
		String ssid = info.getSSID();
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		if ("<unknown ssid>".equals(ssid)) {
			return "";
		}
		return ssid;
	}

	public static boolean isGpsOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		}
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Location can only be switched by the user: this opens the system's location settings.
	 */
	public static void openGPS(boolean open, Context context) {
		if (!open || isGpsOpen(context)) {
			return;
		}
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return whether the app's process is in the foreground
	 */
	public static boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (packageName.equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * @return whether the activity of that class name is the one on top
	 */
	public static boolean activityIsForeground(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null || className == null) {
			return false;
		}
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		return className.equals(tasks.get(0).topActivity.getClassName());
	}

	/**
	 * @return whether an activity of the class is in one of the app's tasks
	 */
	public static boolean getAppIsRunning(Context context, Class<?> cls) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks == null) {
			return false;
		}
		String name = cls.getName();
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if ((task.topActivity != null && name.equals(task.topActivity.getClassName()))
					|| (task.baseActivity != null && name.equals(task.baseActivity.getClassName()))) {
				return true;
			}
		}
		return false;
	}
}
