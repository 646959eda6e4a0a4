/*
 * Central holder of process-wide values: mutable static flags that any class can read and flip,
 * fixed request and preference key strings, integer message codes for handlers and the video
 * player, and lookup arrays for subtitle encodings and music backgrounds. Nothing here runs logic
 * beyond static initialisation. The values are read directly by other classes, so changing one
 * changes behaviour wherever it is used.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import com.valsadex.onemodern.R;

public class Constant {
	/**
	 * Plain public static booleans with no synchronisation or reset logic here, so their value is
	 * whatever the last writer set for the life of the process.
	 */
	public static boolean isCleancache = false;
	public static boolean isScreenOFF = false;

	public static boolean isHomepageShow = false;

	/**
	 * A compile-time constant, so code guarded by it is fixed at build time rather than switchable
	 * at run time.
	 */
	public static final boolean DEBUG = false;

	/**
	 * 连接Wifi的名字和密码
	 */
	// ssid
	public static String CONNECT_WIFI_KEY1 = "Smart HDD";
	// pwd
	public static String CONNECT_WIFI_PASSWORD = "11111111";
	// SSID 校验正则
	public static final String REGEX_SSID = "[^&]{1,31}";

	/**
	 * These key strings are not final, so any code can reassign them at run time.
	 */
	public static String DEVICE_OR_LOCAL = "DEVICE_OR_LOCAL";
	public static String DLNA_TYPE = "DLNA_TYPE";
	public static String CURRENT_PATH = "CURRENT_PATH";
	/**
	 * A fixed display suffix string; it is not derived from the locale.
	 */
	public static String EXIST_COPY = "(副本)";

	// 是否是上传或下载
	public static String TRANSFER_IS_UPLOAD = "TRANSFER_IS_UPLOAD";

	public static final String OPEN_ALBUM = "OPEN_ALBUM";

	/**
	 * A space-separated list of forbidden characters meant for display; it is not a regular
	 * expression and cannot be passed to matches() as one.
	 */
	public static final String FILENAME_LIMIT = "\\ / : * ? \"< > |";

	public static final String FIND_DEVICE = "FIND_DEVICE";

	// 用户注册手机名
	public static final String RSTORE_PHONE_NAME = "RSTORE_PHONE_NAME";

	/**
	 * Plain int value with no unit given here.
	 */
	public static final int BAIDU_DURETION = 1000;

	// 版本更新地址
	public static final String UPDATA_url = "http://update.example/c/UStorage/android/version.xml";

	// WiFi设备地址 (system property wd.wifidisk.host)
	public static String WIFILAN_DEVICE_HOST = System.getProperty("wd.wifidisk.host", "10.10.10.254");

	// WiFi设备默认端口 (system property wd.wifidisk.port)
	public static int WIFILAN_DEVICE_PORT = Integer.getInteger("wd.wifidisk.port", 80);

	public static final String FIRST = "FIRST";

	/**
	 * Shared mutable flag that starts false.
	 */
	public static boolean EXISTS = false;

	/**
	 * Pieces for assembling an SMB URI by concatenation, such as head, then user, then colon, then
	 * password, then the at sign.
	 */
	public static final String SMB_HEAD = "smb://";
	public static final String SMB_CHAR = "@";
	public static final String SMB_COLON = ":";
	public final static String PLAYER_URL = "play_url";// 播放路径
	/**
	 * Held as a String rather than an int, so callers that need a number must parse it.
	 */
	public final static String VIDEO_NETWORKCACHING = "5000";
	// 播放过程中更新视图常量
	public final static int HANDLER_MSG_DISPLAY_CURRENT_PLAY_TIME = 11;
	/**
	 * Message codes 11 and 12; DISMISS_DIALOG and the other dialog codes below use different
	 * values.
	 */
	public final static int HANDLER_MSG_SOFT_UPDATE_UI = 12;

	/**
	 * The L suffix makes the multiplication long, so 10 * 1000L is 10000L and 5 * 1000L is 5000L.
	 */
	public static final long BACKWARD_DEAFAULT_TIME = 10 * 1000L;
	public static final long RECORD_DEAFAULT_TIME = 5 * 1000L;

	// 后台查询设备的循环间隔
	public static int SEARCH_DEVICE_LOOP_TIME = 5 * 1000;

	/**
	 * Same magnitude as BACKWARD_DEAFAULT_TIME (10000) but typed as int.
	 */
	public static final int DEFAULT_RCURRENTTIME = 10 * 1000;

	public static final String COPY_PATH = "COPY_PATH";

	public static final String SELECT_PATH = "SELECT_PATH";

	public static final String COPY_DEVICE_TYPE = "COPY_DEVICE_TYPE";

	// sp 处理的旋转
	public static final String LWRATIO = "lwratio";
	public static final String LWRATIO_VALUE = "lwratio_value";

	public static final String MUSIC_PLAY_REFLASH = "MUSIC_PLAY_REFLASH";

	public static final String ACTION_NEW_INCOMMING_CALL = "android.intent.action.PHONE_STATE";

	public static boolean SHOW_CARD_STATUS = true;

	/**
	 * Player event codes 0 to 9 form one contiguous group.
	 */
	public static final int VIDEO_PLAY = 0;
	public static final int VIDEO_PAUSE = 1;
	public static final int VIDEO_BACKWARD = 2;
	public static final int VIDEO_FORWARD = 3;
	public static final int VIDEO_PLAY_COMPLETION = 4;
	public static final int VIDEO_PLAY_ERROR = 5;
	public static final int VIDEO_NEXT = 6;
	public static final int VIDEO_PREVIOUS = 7;
	public static final int VIDEO_SHOW_LOADING_PROGRESS = 8;
	public static final int VIDEO_SHOW_LOADING_VIEW = 9;
	/**
	 * Values 6, 7 and 4 are also used by VIDEO_NEXT, VIDEO_PREVIOUS and VIDEO_PLAY_COMPLETION.
	 */
	public final static int VIDEO_FRAMESKIP = 6;
	public final static int VIDEO_DEINTERLACE = 7;
	public final static int VIDEO_HARDWARE_IOMX = 4;
	public static final int VIDEO_REPLAYVIDEO = 100;
	public static final int VIDEO_SIZE = 101;
	public final static int VIDEO_RAMDOM = 13;
	public final static int VIDEO_DELAY_HIDE_BUFFER_CIRCLE = 14;
	public static final int VIDEO_UPDATA_CHANGESCREENSIZE_BTN = 15;
	public static final int VIDEO_SETSUBTITLE_AUDIO = 16;
	public static final int VIDEO_SHOW_DEVICE_SETSUBTITLE_DIALOG = 17;
	public static final int VIDEO_SHOW_DEVICE_ADD_SUBTITLE = 18;
	public static final int SAVE_SUBTITLE_AND_REPLAY = 19;

	/**
	 * Pixel counts computed in int and widened to long: 345600, 921600 and 2073600, all far below
	 * int overflow.
	 */
	public static final long RESOLUTON_480P = 720 * 480;
	public static final long RESOLUTON_720P = 1280 * 720;
	public static final long RESOLUTON_1080P = 1920 * 1080;
	public final static int OVERLAY_CONTROL = 0;
	public final static int OVERLAY_TOPTOOLBAR = 1;
	public final static int DECODE_SELFADAPTATION = 0;
	public final static int DECODE_SOFTWARE = 1;
	public final static int DECODE_HARDWARE = 2;
	public final static String DECODE_MODE = "decode_mode";

	/*********************判线程播放类型***********************/
	public final static int THREAD_WORK_TYPE_SOFTWARE_PLAYER = 0x1;
	/**
	 * 0x1 and 0x2 are separate bits, so the two player types never compare equal.
	 */
	public final static int THREAD_WORK_TYPE_HARDWARE_PLAYER = 0x2;

	public static final int SELECT_PATH_OK = 10;

	public static final int SET_PWD = 11;

	public static final int DISMISS_DIALOG = 16;

	/**
	 * 0x30 is 48, distinct from DISMISS_DIALOG (16) and SEEK_DIALOG (32).
	 */
	public static final int DISMISS_DIALOG_AUTO = 0x30;

	public static final int SEEK_DIALOG = 32;
	public final static int DISMISS_DELAY = 5000;
	public static boolean isReflashHomepageStorage = false;
	public static boolean isShowUnlockActivity = false;

	// 扩展保修权
	public static final String EXTENDED_WARRANTY = "EXTENDED_WARRANTY";
	/*** 支持格式 **/
	public static final String[] SYSTEM_SUPPORT_VIDEO_FORMATS = new String[] {
			"mp4", "3gp" };

	/**
	 * 字幕编码
	 **/
	public static String[] videoPlaySubtitleEncodeds = { "UTF-8", "UTF-16",
			"UTF-16BE", "UTF-16LE", "GB18030", "ISO-8859-15",
			"Windows-1252", "IBM850", "ISO-8859-2", "Windows-1250",
			"ISO-8859-3", "ISO-8859-10", "Windows-1251", "KOI8-R",
			"KOI8-U", "ISO-8859-6", "Windows-1256", "ISO-8859-7",
			"Windows-1253", "ISO-8859-8", "Windows-1255", "ISO-8859-9",
			"Windows-1254", "ISO-8859-11", "Windows-874", "ISO-8859-13",
			"Windows-1257", "ISO-8859-14", "ISO-8859-16",
			"ISO-2022-CN-EXT", "EUC-CN", "ISO-2022-JP-2", "EUC-JP",
			"Shift_JIS", "CP949", "ISO-2022-KR", "Big5", "ISO-2022-TW",
			"Big5-HKSCS", "VISCII", "Windows-1258" };
	/**
	 * Human-readable labels paired with videoPlaySubtitleEncodeds by index. Both arrays hold 41
	 * entries, so index 4 maps "GB18030" to "Universal Chinese (GB18030)". Neither array is final,
	 * so any reordering or replacement of one must be matched in the other.
	 */
	public static String[] videoPlaySubtitleEncodedsTitle = {
			"Universal (UTF-8)", "Universal (UTF-16)",
			"Universal (big endian UTF-16)", "Universal (little endian UTF-16)",
			"Universal Chinese (GB18030)", "Western European (Latin-9)",
			"Western European (Windows-1252)", "Western European (IBM 00850)",
			"Eastern European (Latin-2)", "Eastern European (Windows-1250)",
			"Esperanto (Latin-3)", "Nordic (Latin-6)",
			"Cyrillic (Windows-1251)", "Russian (KOI8-R)", "Ukrainian (KOI8-U)",
			"Arabic (ISO 8859-6)", "Arabic (Windows-1256)",
			"Greek (ISO 8859-7)", "Greek (Windows-1253)", "Hebrew (ISO 8859-8)",
			"Hebrew (Windows-1255)", "Turkish (ISO 8859-9)",
			"Turkish (Windows-1254)", "Thai (TIS 620-2533/ISO 8859-11)",
			"Thai (Windows-874)", "Baltic (Latin-7)",
			"Baltic (Windows-1257)", "Celtic (Latin-8)",
			"South-Eastern European (Latin-10)",
			"Simplified Chinese (ISO-2022-CN-EXT)",
			"Simplified Chinese Unix (EUC-CN)",
			"Japanese (7-bits JIS/ISO-2022-JP-2)", "Japanese Unix (EUC-JP)",
			"Japanese (Shift JIS)", "Korean (EUC-KR/CP949)",
			"Korean (ISO-2022-KR)", "Traditional Chinese (Big5)",
			"Traditional Chinese Unix (EUC-TW)",
			"Hong-Kong Supplementary (HKSCS)", "Vietnamese (VISCII)",
			"Vietnamese (Windows-1258)" };

	/**
	 * The array reference is final but its five drawable ids can still be overwritten element by
	 * element.
	 */
	public static final int[] MUSIC_PLAY_BG = new int[] {
			R.drawable.ic_musicplay_bg1, R.drawable.ic_musicplay_bg2,
			R.drawable.ic_musicplay_bg3, R.drawable.ic_musicplay_bg4,
			R.drawable.ic_musicplay_bg5 };

	/**
	 * SharedPreferences保存的信息
	 ***/
	public static String SUBTITLE_ENCOEDED_KEY = "SUBTITLE_ENCOEDED_KEY";

	/**
	 * SharedPreferences keys whose stored value is the key text itself; a typo in a name is
	 * harmless, but changing a value loses previously saved settings.
	 */
	public static String SAVW_FILE_SYSTEM = "SAVW_FILE_SYSTEM";
	public static String SAVW_SORT_MODE = "SAVW_SORT_MODE";
	public static String LOGCAT_SWITCH = "LOGCAT_SWITCH";

	/**
	 * DeleteBackpupDataHandler reads this key with an empty default and treats an empty result as
	 * "no backup location set".
	 */
	public static String DEFAULT_BACKUP_PATH = "DEFAULT_BACKUP_PATH";
	public static String DEFAULT_BACKUP_DISK = "DEFAULT_BACKUP_DISK";
	public static String AUTO_BACKUP = "AUTO_BACKUP";
	public static String LOW_ELECTRIC = "LOW_ELECTRIC";
	public static String BACKUP_PHOTO = "BACKUP_PHOTO";
	public static String BACKUP_VIDEO = "BACKUP_VIDEO";
	public static String BACKUP_AUDIO = "BACKUP_AUDIO";
	public static String BACKUP_DOC = "BACKUP_DOC";
	public static String BACKUP_CONTACTS = "BACKUP_CONTACTS";
	public static String DELETE_LOCAL = "DELETE_LOCAL";

	/**
	 * Unlike the keys around it, the value "ADMIN" is not the field's name.
	 */
	public static String PARTITION_ADMIN_TYPE = "ADMIN";

	public static String LAUNCHER_FIRST = "LAUNCHER_FIRST";

	// html
	public static String WEB_HTML = "WEB_HTML";
	/**
	 * Keys for passing page content and type, both mutable like the other non-final strings.
	 */
	public static String WEB_TYPE = "WEB_TYPE";

}
