/*
 * Sets up the app when the process starts. onCreate stores itself as the static instance. On a
 * launch where the stored first-use flag is false, it runs the full setup: HTTP client, VM policy,
 * vendor values, language, device JNI layer, cache folders and device-module defaults. Otherwise
 * only the language is applied. Crash handling and hidden-API dialog suppression run on every
 * launch.
 */
package com.valsadex.uirelated;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;

import com.filemanagersdk.utils.Constants;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.logicrelated.database.UniversalStorageOpenHelper;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.uirelated.otherabout.Language.LanguageInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.AutoClearCacheInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.CrashHandler;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.UStorageDeviceModule;
import com.wd.vendor.DeviceVendor;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.URLConnectionNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * WD应用程序入口类
 */
public class WDApplication extends Application {
	// 全局变量
	private static WDApplication wdApplication;
	/**
	 * Created in initAppVendorValue, or lazily by getUniversalStorageSQLite when that step has not
	 * run, as on a first launch.
	 */
	private UniversalStorageOpenHelper valsadexOpenHelper = null;
	private static Lock reentantLock =  new ReentrantLock();	
	/**
	 * Double-checked creation under the static lock; normally onCreate has already assigned the
	 * instance. If this is called before onCreate, it creates one with new, which onCreate later
	 * replaces.
	 */
	public static  WDApplication getInstance(){
		if (wdApplication == null) {
			try {
				reentantLock.lock();
				if (wdApplication == null) {
					wdApplication = new WDApplication();
				}
			} finally{
				reentantLock.unlock();
			}

		}
		
		return wdApplication;
	}

	private SharedPreferences languageRecord;


	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned before any setup so that code reached from init can already use getInstance.
		wdApplication = this; 
		
		// A missing key reads as true, so a launch with nothing stored takes the language-only
		// branch.
		SpUtils shareUtils = new SpUtils(this);       //单个key方式存储首次使用状态
		boolean isFirst = shareUtils.getBoolean(Constant.LAUNCHER_FIRST,true);
		if(!isFirst){
			init();
		}else{
			initMulitLanguage();
		}

		//1、崩溃日志处理
        CrashHandler.getInstance().init(getApplicationContext());

        //2..限制Dialog的显示
		disableAPIDialog();


	}
	

	
	public void init(){

		//应用工作必备信息
		initApplicationInformation();

	}

	private void initApplicationInformation(){

		//1...init NoHttp
		NoHttp.initialize(this, new NoHttp.Config()
				.setCacheStore(new DBCacheStore(this).setEnable(false))
				.setCookieStore(new DBCookieStore(this).setEnable(false))
				.setNetworkExecutor(new URLConnectionNetworkExecutor())
				.setConnectTimeout(3000));


		//2...重置 VmPolicy
		if (Build.VERSION.SDK_INT >= 24) {
			// An empty builder yields a policy with no detection or penalties, and it replaces the
			// current VM policy.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build()); 
		}  

		//3...程序内部必备信息
		initAppVendorValue();

		//4...多语言
		initMulitLanguage();

		//5...设备通信 jni Lib 初始化
		initDeviceJniLibValue();

		//6...创建程序所有需要的文件夹
		createTempCacheDir();

		//7...设备模块默认参数设置
		UStorageDeviceModule.getInstance().setDefaultParameters(AppPathInfo.getDatabaseSavePath(),
				Constants.DLNA_PHOTO_SORTTYPE, Constants.DLNA_MUSIC_SORTTYPE,
				Constants.DLNA_VIDEO_SORTTYPE, Constants.DLNA_EXPLOR_SORTTYPE);
	}


	private void initAppVendorValue(){
		valsadexOpenHelper = new UniversalStorageOpenHelper(this);
		// The app name gets a leading slash, so a name of X gives "/X".
		AppPathInfo.app_package_name = "/"+ Strings.getAppName(WDApplication.this);
		//设置设备厂商标识
		DeviceVendor.DEVICEVENDOR =  "POWER7";

	}

	private void initMulitLanguage() {
		Strings.initLanguage(this);

		String savedLanguage = LanguageInfo.getInstance().getSetLanguage(getApplicationContext());
		String lang = Strings.getLanguage();
		// isAUTO is cleared whether or not the language changes.
		LanguageInfo.isAUTO =false;
		// Nothing changes when the saved choice already matches; an empty or "auto" saved value
		// also leaves the language as initLanguage set it.
		if (savedLanguage.equals(lang)){
			return;   
		}
		if(!savedLanguage.equals("") && !savedLanguage.equals("auto")){
			Strings.setLanguage(getApplicationContext(), savedLanguage);
		}
	}

	private void initDeviceJniLibValue(){

		LogWD.writeMsg(this, 64, "initDeviceJniLibValue()");

		DeviceCommunicateJniLibInstance.getInstance().initDeviceCommunicateInter();

		ApplySdcardPermission.getInstance().initApplySdcardPermission(getApplicationContext());

	}
	
	
	/*
	 * 创建本应用所有缓存目录
	 */
	public void createTempCacheDir() {
		
		// Each folder is created before automatic cache clearing starts, which is the last step.
		UtilTools.createFolderInSdcard(AppPathInfo.getLogPath());
		UtilTools.createFolderInSdcard(AppPathInfo.getTransferDownloadPath());
		UtilTools.createFolderInSdcard(AppPathInfo.getTempTransferDownloadPath());
		UtilTools.createFolderInSdcard(AppPathInfo.getThumbCachePath());
		UtilTools.createFolderInSdcard(AppPathInfo.getOriginalCachePath());
		UtilTools.createFolderInSdcard(AppPathInfo.getDatabaseSavePath());
		AutoClearCacheInstance.getInstance().autoClearCacheBegin();
	}

	public UniversalStorageOpenHelper getUniversalStorageSQLite(){

		LogWD.writeMsg(this, 32,"getSQLite()");

		// This covers launches where init never ran, such as the first launch.
		if (valsadexOpenHelper == null) {
			valsadexOpenHelper = new UniversalStorageOpenHelper(this);
		}

		return valsadexOpenHelper;

	}

    private void disableAPIDialog(){
        // Below API 28 this does nothing.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            // Reflection sets ActivityThread's mHiddenApiWarningShown flag to true on the current
            // thread object. Any failure, such as a missing method or field, is printed and
            // ignored.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





	/**
	 * Nothing in this class assigns languageRecord, so it is null until setLanguageRecord is
	 * called.
	 */
	public SharedPreferences getLanguageRecord() {
		return languageRecord;
	}

	public void setLanguageRecord(SharedPreferences languageRecord) {
		this.languageRecord = languageRecord;
	}


	@Override
	public void onTerminate() {
		super.onTerminate();
		
		
	}
	
	
	

}
