package com.valsadex.uirelated.otherabout.function;

import com.jni.finger.fingerFp;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能开关
 * Switches that pick the app's variant (set here) and the state of the device in use (set at run
 * time). The values here give the plain app: the complex homepage, WiFi and USB devices, no
 * vendor-specific extras.
 */
public class FunctionSwitch {

	/*********************** 应用形态 ***********************/
	// true: easy homepage; false: complex homepage (system property wd.app.easymode)
	public static boolean APP_EASY_MODE = Boolean.getBoolean("wd.app.easymode");
	// vendor build type; 7 is the variant with the fingerprint switch and privacy row (system property wd.app.devicetype)
	public static int device_type = Integer.getInteger("wd.app.devicetype", 0);

	/*********************** 设备查找 ***********************/
	public static boolean SUPPORT_WIFI_DEVICE = true;
	public static boolean SUPPORT_REMOTE_DEVICE = false;
	public static boolean SUPPORT_STORAGE_DEVICE = true;
	// 0 远程优先 1 WiFi优先 2 存储优先
	public static int DEVICE_REGIST_PRIORITY = 1;

	/*********************** 当前设备 ***********************/
	// 0：WiFi远程设备 1：WiFi热点设备 2：USB存储设备; -1 before a device is registered
	public static int CURRENT_DEVICE_TYPE = -1;
	public static String CURRENT_DEVICE_SN = "";
	// number of disks (LUNs) of the USB device
	public static int MAX_DISK_NUMBER = 1;
	// kind of fingerprint/encryption disk reported by the USB device
	public static int FINGERPRINT_DISK_VENDOR = 0;
	public static boolean IS_FINGERPRINT_DISK = false;
	public static boolean IS_ENCRYPTION_DISK = false;
	public static String ADMIN_PASSWORD = "";
	// file system used for the USB disk when none is saved
	public static int DEFAYLT_FILESYSTEM = 0;
	// root folder with a single entry: open it directly
	public static boolean ROOTDIR_ONLYONE_AND_ACCEPT_NEXT = false;
	public static boolean Is_First_AotoBackup = true;
	public static boolean IS_START_PARTITION = false;

	/*********************** 指纹 ***********************/
	public static List<fingerFp> fList = new ArrayList<fingerFp>();
	// fingerprint slots read from the device
	public static int FINGER_DEVICE_MAX_ENTRY = 10;
	// fingerprints a user may enrol
	public static int FINGER_HAVA_MAX_NUMBER = 10;

	// where the decryption page returns after a successful login
	public static final int LOGIN_TAG = 1;
	public static final int PARTION_TAG = 2;
	public static int LOGIN_SUSS_RETURN = LOGIN_TAG;

	/*********************** 文件操作 ***********************/
	// files chosen for copy or cut, waiting for a target path
	public static List<FileNode> copyList = null;

	/*********************** 设置项 ***********************/
	public static boolean new_remote_switch = true;
	public static boolean support_showorset_5gapinfo = false;
	public static boolean support_HideOrShow_devicessid = true;
	public static boolean support_can_set_dlnapath = true;
	public static boolean support_test_speed = true;
	public static boolean connect_ssid_function_switch = false;

	/*********************** 播放 ***********************/
	public static boolean dlna_push_function_switch = false;
	public static boolean chromecast_function_switch = false;

	/*********************** 其他 ***********************/
	// FileProvider authority, as in the manifest
	public static String authorities = "com.valsadex.onemodern.fileprovider";
	// privacy policy page
	public static String contentURL = "file:///android_asset/privacy/privacy_en.html";

}
