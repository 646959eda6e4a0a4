/*
 * Central singleton for the app's screen navigation, event broadcasts and one shared progress
 * dialog. Each show method builds an explicit Intent for one target Activity, puts any parameters
 * into extras, and starts it from the caller's context. Some of them also finish the caller or
 * remember it so it can be finished later. Each send method posts a broadcast that carries only an
 * action string, plus one extra in a few cases, through the application object, so receivers
 * anywhere in the app can react to device, disk, album and music events. The instance also holds
 * objects that pass from one screen to the next without going into an Intent: the contacts list,
 * the restore handler and the low-battery flag. The progress dialog is created lazily and reused;
 * when no dialog exists yet, setCurrentContext must have been called first for
 * showCenterProgressDialog(true) to show anything.
 */
package com.valsadex.uirelated.otherabout.mainframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valsadex.logicrelated.function.backupandrestore.restore.RestoreBackupDataHandler;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.photoplay.PhotoPreviewActivity;
import com.valsadex.uirelated.filenodeopen.videoplay.VideoPlayerActivity;
import com.valsadex.uirelated.functionview.appsystem.EasySettingActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.DeviceSpeedTestActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.InputEncrptyPwdActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.OpenRemoteActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WSLanguageCVActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsAboutCVActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsClearCacheCVActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsFormatActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsLoadWebActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsPrivacyActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsUseSettingActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWiFiConfigActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWiFiDetailInfoActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.backupandrestore.TransferErrorShowActivity;
import com.valsadex.uirelated.functionview.backupandrestore.backup.AutoBackupActivity;
import com.valsadex.uirelated.functionview.backupandrestore.restore.ResoreDetailProgressActivity;
import com.valsadex.uirelated.functionview.backupandrestore.restore.RestoreActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupDataSettingActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupSettingActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.ChangeDefaultBackupPathActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.CameraBackupActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.BackupAlbumShowActivity;
import com.valsadex.uirelated.functionview.contactsbackup.BackupContactBrowseActivity;
import com.valsadex.uirelated.functionview.contactsbackup.ContactsBackupActivity;
import com.valsadex.uirelated.functionview.contactsbackup.ContactsRestoreActivity;
import com.valsadex.uirelated.functionview.filemanager.addupload.AddFileListActivity;
import com.valsadex.uirelated.functionview.filemanager.addupload.UploadSelectTypeActivity;
import com.valsadex.uirelated.functionview.filemanager.browse.BrowseBackupDataActivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.DlnaFileManagerAvtivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.EasyFileManagerActivity;
import com.valsadex.uirelated.functionview.filemanager.searchfile.SearchFileActivity;
import com.valsadex.uirelated.functionview.filemanager.selectpath.SelectPathActivity;
import com.valsadex.uirelated.functionview.filemanager.transfer.ShowCopyFileActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.EncryptionPdMange;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintValidationActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerprintGuideActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.PdValidationActivity;
import com.valsadex.uirelated.functionview.functionlist.AlbumBackupActivity;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.functionview.guide.GuideActivity;
import com.valsadex.uirelated.functionview.guide.SettingAdminPwActivity;
import com.valsadex.uirelated.functionview.sdbackup.SdBackupActivity;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.EasyHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.FingerprintHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
import com.valsadex.uirelated.maincontrolpage.maininitframe.InitFrameActivity;
import com.valsadex.uirelated.otherabout.dialog.CenterProgressDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.UStorageDeviceModule;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 功能描述：主Activity的窗口的创建以及显示控制等
 * 功能相似的页面和功能点请使用统一管理，避免分散
 */
public class MainFrameHandleInstance {
    /**
     * Volatile is required by the double-checked locking in getInstance: without it, another
     * thread could see a non-null reference to an object whose construction is not yet visible.
     */
    private static volatile MainFrameHandleInstance instance = null;
    /**
     * Held only while the single instance is first created; once instance is set, getInstance
     * returns without touching the lock.
     */
    private static Lock reentantLock = new ReentrantLock();
    /**
     * Set by the show methods that accept an InitFrameActivity as caller, and read only by
     * finishInitFramePage. It stays null until one of those methods is called from that activity.
     */
    private Context mInitFrameContext;
    /**
     * Written only by setSettingContext and read by finishSetting, so the settings screen can be
     * closed from a different page.
     */
    private Context mSettingContext;
    //当前窗口上下文
    private static Context mCurrentContext;
    /**
     * Contacts data passed between screens by reference through getmContactsList and
     * setmContactsList; it is null until a caller sets it.
     */
    protected List<UserBean> mContactsList;
    //进度条框
    private CenterProgressDialog mCenterProgressWin;
    //是否电量低
    private boolean mIsLowBattery = false;
    /**
     * Double-checked creation. If two threads both see null, the first takes the lock and
     * constructs the instance; the second, once it gets the lock, sees the instance is set and
     * skips construction. Both therefore return the same object.
     */
    public static MainFrameHandleInstance getInstance() {
        if (instance == null) {
            try {
                reentantLock.lock();
                // This second null check under the lock stops a thread that waited on the lock
                // from creating a second instance.
                if (instance == null) {
                    instance = new MainFrameHandleInstance();
                }
            } finally {
                // Unlocking in finally releases the lock even if the constructor throws, so later
                // callers are not blocked.
                reentantLock.unlock();
            }
        }
        return instance;
    }
    //恢复备份过程
    protected RestoreBackupDataHandler mRestoreBackupDataHandler;
    /**
     * 功能描述：设置当前上下文
     *
     * @param context ：上下文
     */
    public void setCurrentContext(Context context) {
        LogWD.writeMsg(this, 8, "setCurrentContext()");
        // This replaces the shared fallback context for the progress dialog. It does not touch a
        // dialog that already exists, which stays bound to the context it was built with.
        mCurrentContext = context;
    }

    /**
     * Receivers match on the exact action string, so any change to an action string here must also
     * be made in every receiver's IntentFilter. Sending through the application object means the
     * caller needs no Activity.
     */
    public void sendAsedSwitchDeviceChangeNotify() {
        LogWD.writeMsg(this, 64, "设备切换通知");
        Intent intent = new Intent();
        intent.setAction("DEVICE_CHANGE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendDeviceOfflineBoradcastNotify() {
        LogWD.writeMsg(this, 64, "掉线通知");
        Intent intent = new Intent();
        intent.setAction("DEVICE_OFFLINE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendDiskOfflineBoradcastNotify() {
        LogWD.writeMsg(this, 64, "盘全掉通知");
        Intent intent = new Intent();
        intent.setAction("DISK_OFFLINE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendDiskNoneBoradcastNotify() {
        LogWD.writeMsg(this, 64, "无卡通知");
        Intent intent = new Intent();
        intent.setAction("DISK_NONE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendFindDeivceBoradcastNotify() {
        LogWD.writeMsg(this, 64, "扫描到设备通知");
        Intent intent = new Intent();
        intent.setAction("DEVICE_FIND_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendRegistSuccfulBoradcastNotify() {
        LogWD.writeMsg(this, 64, "登录成功通知");
        Intent intent = new Intent();
        intent.setAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * The ErrorInfo object travels as an extra under DEVICE_REGIST_ERROR_INFO. The putExtra
     * overload accepts it, so ErrorInfo must be Serializable or Parcelable.
     */
    public void sendRegistErrorBoradcastNotify(ErrorInfo errorInfo) {
        LogWD.writeMsg(this, 64, "登录失败通知");
        Intent intent = new Intent();
        intent.putExtra("DEVICE_REGIST_ERROR_INFO", errorInfo);
        intent.setAction("DEVICE_REGIST_ERROR_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * The count is sent as an int extra under ALBUM_NOBACKUP_NUMBER, so receivers read it with
     * getIntExtra and a default value.
     */
    public void sendAlbumNoBackupNumberBoradcastNotify(int number) {
        LogWD.writeMsg(this, 64, "相册数量通知");
        Intent intent = new Intent();
        intent.putExtra("ALBUM_NOBACKUP_NUMBER", number);
        intent.setAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendAlbumReflashBoradcastNotify() {
        LogWD.writeMsg(this, 64, "相册刷新通知");
        Intent intent = new Intent();
        intent.setAction("ALBUM_REFLASH_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendCardInseatBoradcastNotify() {
        LogWD.writeMsg(this, 64, "卡插入通知");
        Intent intent = new Intent();
        intent.setAction("CARD_INSEART_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendCardPulloutBoradcastNotify() {
        LogWD.writeMsg(this, 64, "卡拔出通知");
        Intent intent = new Intent();
        intent.setAction("CARD_PULLOUT_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }
    public void sendDiskErrorBoradcastNotify() {
        // The fully qualified com.jni.logmanage.LogWD is a different logger from the imported
        // LogWD, which the rest of the class uses.
        com.jni.logmanage.LogWD.writeMsg(this, 2, "磁盘出错通知");
        Intent intent = new Intent();
        intent.setAction("DEVICE_USBDISK_ERROR_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    public void sendDiskEncryptBoradcastNotify() {
        com.jni.logmanage.LogWD.writeMsg(this, 2, "磁盘出错通知");
        Intent intent = new Intent();
        intent.setAction("DEVICE_USBDISK_ENCRYPT_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }
    /**
     * The int status goes under MUSIC_PLAY_STATUS_INFO with action MUSIC_PLAY_STATUS. The key and
     * the action are different strings, and both must match on the receiving side.
     */
    public void sendMusticStatusBoradcastNotify(int status) {
        LogWD.writeMsg(this, 64, "音乐状态通知");
        Intent intent = new Intent();
        intent.putExtra("MUSIC_PLAY_STATUS_INFO", status);
        intent.setAction("MUSIC_PLAY_STATUS");
        WDApplication.getInstance().sendBroadcast(intent);
    }
    public void sendOtgPromptBoradcastNotify() {
        LogWD.writeMsg(this, 64, "otg设备通知弹窗");
        Intent intent = new Intent();
        intent.setAction("OTG_DEVICE_PROMPT_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }
    public void sendOtgDeviceRemoveBoradcastNotify() {
        LogWD.writeMsg(this, 64, "otg设备移除通知");
        Intent intent = new Intent();
        // setPackage limits delivery to receivers inside this app's own package. The other send
        // methods here do not set this.
        intent.setPackage(WDApplication.getInstance().getPackageName());
        intent.setAction("OTG_DEVICE_REMOVE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * The deleted FileNode is attached under PHOTO_PREVIEW_DELETE_INFO, so receivers get a copy of
     * it from the Intent rather than the sender's object.
     */
    public void sendPhotoDeleteBoradcastNotify(FileNode node) {
        LogWD.writeMsg(this, 64, "图片删除通知");
        Intent intent = new Intent();
        intent.putExtra("PHOTO_PREVIEW_DELETE_INFO", node);
        intent.setAction("PHOTO_PREVIEW_DELETE_NOTIFY");
        WDApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 功能描述：初始化进度条框
     *
     * @param context   ：上下文
     * @param title_msg :标题提示语
     */
    public void initCenterProgressDialog(Context context, String title_msg) {
        // Replaces any existing dialog with one bound to the new context and carries over whether
        // it was visible. For example, if a dialog is showing on page A and this is called with
        // page B and a title, the old dialog is dismissed and the new one on B is shown at once.
        if (mCenterProgressWin != null) {
            boolean isShow = false;
            if (mCenterProgressWin.isShowing()) {
                isShow = true;
                mCenterProgressWin.dismiss();
            }
            mCenterProgressWin = null;
            // The new dialog is built on the given context, so the dialog follows that page from
            // now on.
            mCenterProgressWin = new CenterProgressDialog(context, title_msg);
            if (isShow) {
                mCenterProgressWin.show();
            }
        } else {
            // On first creation the dialog is only built, not shown. The caller must then call
            // showCenterProgressDialog(true).
            mCenterProgressWin = new CenterProgressDialog(context, title_msg);
        }
    }

    /**
     * Same replacement logic without a title, wrapped in a try block. If the constructor throws,
     * the field stays null because it was cleared first, and a later show call then falls back to
     * mCurrentContext.
     */
    public void initCenterProgressDialog(Context context) {
        LogWD.writeMsg(this, 8, "initCenterProgressDialog()");
        try {
            if (mCenterProgressWin != null) {
                boolean isShow = false;
                if (mCenterProgressWin.isShowing()) {
                    isShow = true;
                    mCenterProgressWin.dismiss();
                }
                mCenterProgressWin = null;
                mCenterProgressWin = new CenterProgressDialog(context);
                if (isShow) {
                    mCenterProgressWin.show();
                }
            } else {
                mCenterProgressWin = new CenterProgressDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：实例化并显示/关闭进度条框
     *
     * @param isShow : 是否显示,记得关闭消失进度条框
     */
    public void showCenterProgressDialog(boolean isShow) {
        // A single entry point for visibility: true shows the dialog and creates it if needed,
        // false only dismisses it. Any exception from either path is logged instead of reaching
        // the caller.
        LogWD.writeMsg(this, 8, "showCenterProgressDialog() isShow = " + isShow);
        try {
            if (isShow) {
                showCenterProgressDialog();
            } else {
                closeCenterProgressDialog();
            }
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }
    }

    /**
     * 功能描述：显示进度框
     */
    private void showCenterProgressDialog() {
        // An existing dialog is reused; calling this again while it is showing does nothing.
        if (mCenterProgressWin != null) {
            if (!mCenterProgressWin.isShowing()) {
                mCenterProgressWin.show();
            }
        } else {
            // Lazy creation uses the static mCurrentContext and a null title. If setCurrentContext
            // was never called, the request is silently ignored and no dialog appears.
            if (mCurrentContext != null) {
                initCenterProgressDialog(mCurrentContext, null);
                mCenterProgressWin.show();
            }
        }
    }

    /**
     * 功能描述：关闭进度条框
     */
    private void closeCenterProgressDialog() {
        // Dismissing keeps the dialog object, so the next show call reuses it on the same context
        // instead of creating a new one.
        if (mCenterProgressWin != null && mCenterProgressWin.isShowing()) {
            mCenterProgressWin.dismiss();
        }
    }

    /**
     * 功能描述：显示登录界面
     *
     * @param context    ：上下文
     */
    public void showInitActivity(Context context) {
        // Opens InitFrameActivity and then finishes the caller. The cast means context must be an
        // Activity, or a ClassCastException is thrown after the new page has already been started.
        LogWD.writeMsg(this, 8, "showLoginActivity()");
        Intent intent = new Intent(context, InitFrameActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 功能描述：显示引导权限界面
     *
     * @param context    ：上下文
     */
    public void showGuidePermissionActivity(Context context) {
        LogWD.writeMsg(this, 8, "showGuidePermissionActivity()");
        Intent intent = new Intent(context, GuidePermissionActivity.class);
        context.startActivity(intent);
        // The caller is remembered only when it is InitFrameActivity, so finishInitFramePage can
        // close that page after the next page is up. Calls from other pages leave the stored value
        // as it was.
        if (context instanceof InitFrameActivity)
            mInitFrameContext = context;
    }

    /**
     * 功能描述：显示设pd
     *
     * @param context          ：上下文
     * @param ENCRYPTION_INTNT 传入界面动作
     */
    public void showEncryptionPdMangeActivity(Context context, String ENCRYPTION_INTNT) {
        LogWD.writeMsg(this, 8, "showEncryptionPdMangeActivity()");
        Intent intent = new Intent(context, EncryptionPdMange.class);
        // The caller's mode string is passed under INTENT_ACTION, and EncryptionPdMange receives
        // it as-is.
        intent.putExtra("INTENT_ACTION", ENCRYPTION_INTNT);
        context.startActivity(intent);
        if (context instanceof InitFrameActivity)
            mInitFrameContext = context;
    }

    /**
     * 功能描述：显示主框架Activity
     *
     * @param context    ：上下文
     */
    public void showEasyHomepageActivity(Context context) {
        LogWD.writeMsg(this, 8, "showEasyHomepageActivity()");
        // Unlike the other homepage launchers, this one does not record an InitFrameActivity
        // caller, so finishInitFramePage cannot close a page that opened the easy homepage.
        Intent intent = new Intent(context, EasyHomepageActivity.class);
        context.startActivity(intent);
    }

    public void showComplexHomepageActivity(Context context) {
        LogWD.writeMsg(this, 8, "showComplexHomepageActivity()");
        Intent intent = new Intent(context, ComplexHomepageActivity.class);
        context.startActivity(intent);
        if (context instanceof InitFrameActivity)
            mInitFrameContext = context;
    }

    /**
     * 功能描述：设置界面
     *
     * @param context    ：上下文
     */
    public void showEasySettingActivity(Context context) {
        LogWD.writeMsg(this, 8, "showEasySettingActivity()");
        // The Activity cast here and in similar launchers below requires an Activity caller, or a
        // ClassCastException is thrown before anything starts.
        Intent intent = new Intent(context, EasySettingActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showHomePageActivity(Context context) {
        LogWD.writeMsg(this, 8, "showHomePageActivity()");
        Intent intent = new Intent(context, HomepageActivity.class);
        context.startActivity(intent);
        if (context instanceof InitFrameActivity)
            mInitFrameContext = context;
    }

    public void showFileManagerActivity(Context context) {
        LogWD.writeMsg(this, 8, "showFileManagerActivity()");
        Intent intent = new Intent(context, FileManageActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showFingerprintHomepage(Context context) {
        LogWD.writeMsg(this, 8, "showHomePageActivity()");
        Intent intent = new Intent(context, FingerprintHomepageActivity.class);
        context.startActivity(intent);
        if (context instanceof InitFrameActivity)
            mInitFrameContext = context;
    }

    /**
     * The validation type is sent as an int extra under PdValidation. InitFrameActivity callers
     * are recorded for finishInitFramePage.
     */
    public void showDecryptionActivity(Context context, int PdValidatationType) {
        LogWD.writeMsg(this, 8, "showDecryptionActivity()");
        Intent intent = new Intent(context, PdValidationActivity.class);
        intent.putExtra("PdValidation", PdValidatationType);
        context.startActivity(intent);
        if (context instanceof InitFrameActivity)
            mInitFrameContext = context;
    }

    public void showAlbumBackupActivity(Context context) {
        LogWD.writeMsg(this, 8, "showAlbumBackupActivity()");
        Intent intent = new Intent(context, AlbumBackupActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showEasyFileManagerActivity(Context context) {
        LogWD.writeMsg(this, 8, "showEasyFileManagerActivity()");
        Intent intent = new Intent(context, EasyFileManagerActivity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * isFirst is passed through unchanged under the isFirst key. The caller stays open.
     */
    public void showGuideActivity(Context context, boolean isFirst) {
        LogWD.writeMsg(this, 8, "showGuideActivity()");
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra("isFirst", isFirst);
        context.startActivity(intent);
    }

    /**
     * isFinish decides whether the caller is closed after the new page starts. Only when it is
     * true must context be an Activity.
     */
    public void showSettingAdminPwActivity(Context context, boolean isFirst, boolean isFinish) {
        LogWD.writeMsg(this, 8, "showSettingAdminPwActivity()");
        Intent intent = new Intent(context, SettingAdminPwActivity.class);
        intent.putExtra("isFirst", isFirst);
        context.startActivity(intent);
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    /**
     * The type is sent as an int extra under DLNA_TYPE.
     */
    public void showDlnaFileManagerAvtivity(Context context, int type) {
        LogWD.writeMsg(this, 8, "showDlnaFileManagerAvtivity()");
        Intent intent = new Intent(context, DlnaFileManagerAvtivity.class);
        intent.putExtra("DLNA_TYPE", type);
        context.startActivity(intent);
    }

    /**
     * Has an effect only after a show method recorded an InitFrameActivity caller. The field is
     * never cleared, so a second call runs finish on the same activity again.
     */
    public void finishInitFramePage() {
        if (mInitFrameContext != null)
            ((Activity) mInitFrameContext).finish();
    }

    /**
     * Expected to be called by the settings page on itself, so that finishSetting can close it
     * later from elsewhere.
     */
    public void setSettingContext(Context context) {
        mSettingContext = context;
    }

    /**
     * Does nothing while mSettingContext is null.
     */
    public void finishSetting() {
        if (mSettingContext != null)
            ((Activity) mSettingContext).finish();
    }

    public void showLanguageActivity(Context context) {
        LogWD.writeMsg(this, 8, "showLanguageActivity()");
        Intent intent = new Intent(context, WSLanguageCVActivity.class);
        context.startActivity(intent);
    }

    public void showBackupSettingActivity(Context context) {
        LogWD.writeMsg(this, 8, "showLanguageActivity()");
        Intent intent = new Intent(context, BackupSettingActivity.class);
        context.startActivity(intent);
    }

    public void showBackupDataSettingActivity(Context context) {
        LogWD.writeMsg(this, 8, "showBackupDataSettingActivity()");
        Intent intent = new Intent(context, BackupDataSettingActivity.class);
        context.startActivity(intent);
    }

    public void showChangeDefaultBackupPathActivity(Context context) {
        LogWD.writeMsg(this, 8, "showLanguageActivity()");
        Intent intent = new Intent(context, ChangeDefaultBackupPathActivity.class);
        context.startActivity(intent);
    }

    /**
     * The int type is autoboxed and stored as a Serializable Integer under Constant.DLNA_TYPE,
     * then the whole bundle is copied into the Intent.
     */
    public void showDlnaFileListActivity(Context context, int type) {
        LogWD.writeMsg(this, 8, "showLanguageActivity()");
        Intent intent = new Intent(context, AddFileListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constant.DLNA_TYPE, type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Started for a result with request code 0, so the chosen path comes back to the caller's
     * onActivityResult. The two booleans travel under Constant.DEVICE_OR_LOCAL and
     * Constant.TRANSFER_IS_UPLOAD.
     */
    public void showSelectPathActivity(Context context, boolean isCurrent, boolean isUpload) {
        LogWD.writeMsg(this, 8, "showLanguageActivity()");
        Intent intent = new Intent(context, SelectPathActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constant.DEVICE_OR_LOCAL, isCurrent);
        bundle.putBoolean(Constant.TRANSFER_IS_UPLOAD, isUpload);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * The type (as a Serializable Integer) and the starting path are both passed in one bundle,
     * under Constant.DLNA_TYPE and Constant.CURRENT_PATH.
     */
    public void showSearchFileActivity(Context context, int type, String path) {
        LogWD.writeMsg(this, 8, "SearchFileActivity()");
        Intent intent = new Intent(context, SearchFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constant.DLNA_TYPE, type);
        bundle.putString(Constant.CURRENT_PATH, path);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The album node is serialized into the bundle under OPEN_ALBUM, so the album page works on
     * its own copy of the node.
     */
    public void showBackupAlbumShowActivity(Context context, FileNode node) {
        LogWD.writeMsg(this, 8, "BackupAlbumShowActivity()");
        Intent intent = new Intent(context, BackupAlbumShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("OPEN_ALBUM", node);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void showWsAboutCVActivity(Context context) {
        LogWD.writeMsg(this, 8, "WsAboutCVActivity()");
        Intent intent = new Intent(context, WsAboutCVActivity.class);
        context.startActivity(intent);
    }

    public void showWsPrivacyActivity(Context context) {
        LogWD.writeMsg(this, 8, "WsPrivacyActivity()");
        Intent intent = new Intent(context, WsPrivacyActivity.class);
        context.startActivity(intent);
    }

    public void showWsFormatActivity(Context context) {
        LogWD.writeMsg(this, 8, "showWsFormatActivity()");
        Intent intent = new Intent(context, WsFormatActivity.class);
        context.startActivity(intent);
    }

    public void showVideoPlayerActivity(Context context) {
        LogWD.writeMsg(this, 8, "showVideoPlayerActivity()");
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showPhotoPreviewActivity(Context context) {
        LogWD.writeMsg(this, 8, "showPhotoPreviewActivity()");
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * isExeReflash is passed under MUSIC_PLAY_REFLASH; the caller must be an Activity because of
     * the cast.
     */
    public void showAudioPlayActivity(Context context, boolean isExeReflash) {
        LogWD.writeMsg(this, 8, "showAudioPlayActivity()");
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("MUSIC_PLAY_REFLASH", isExeReflash);
        intent.putExtras(bundle);
        ((Activity) context).startActivity(intent);
    }

    public void showContactsBackupActivity(Context context) {
        LogWD.writeMsg(this, 8, "showContactsBackupActivity()");
        Intent intent = new Intent(context, ContactsBackupActivity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * The auto-backup flag is passed under Constant.AUTO_BACKUP.
     */
    public void showAutoBackupActivity(Context context, boolean isAutoBackup) {
        LogWD.writeMsg(this, 8, "showAutoBackupActivity()");
        Intent intent = new Intent(context, AutoBackupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constant.AUTO_BACKUP, isAutoBackup);
        intent.putExtras(bundle);
        ((Activity) context).startActivity(intent);
    }

    public void showRestoreActivity(Context context) {
        LogWD.writeMsg(this, 8, "showRestoreActivity()");
        Intent intent = new Intent(context, RestoreActivity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Only the phone name travels in the Intent, under RSTORE_PHONE_NAME. The handler is kept in
     * this singleton and can be read back through getmRestoreBackupDataHandler, which replaces any
     * handler stored by an earlier call.
     */
    public void showResoreDetailProgressActivity(Context context, RestoreBackupDataHandler backupDataHandler, String name) {
        LogWD.writeMsg(this, 8, "showResoreDetailProgressActivity()");
        Intent intent = new Intent(context, ResoreDetailProgressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("RSTORE_PHONE_NAME", name);
        // The handler is stored before startActivity, so it is already in place when the progress
        // page is created.
        mRestoreBackupDataHandler = backupDataHandler;
        intent.putExtras(bundle);
        ((Activity) context).startActivity(intent);
    }

    public void showBrowseBackupDataActivity(Context context) {
        LogWD.writeMsg(this, 8, "showBrowseBackupDataActivity()");
        Intent intent = new Intent(context, BrowseBackupDataActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showBackupContactBrowseActivity(Context context) {
        LogWD.writeMsg(this, 8, "showBackupContactBrowseActivity()");
        Intent intent = new Intent(context, BackupContactBrowseActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showRestoreBackupActivity(Context context) {
        LogWD.writeMsg(this, 8, "showRestoreBackupActivity()");
        Intent intent = new Intent(context, ContactsRestoreActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showUploadSelectTypeActivity(Context context) {
        LogWD.writeMsg(this, 8, "showUploadSelectTypeActivity()");
        Intent intent = new Intent(context, UploadSelectTypeActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showCameraBackupActivity(Context context) {
        LogWD.writeMsg(this, 8, "showCameraBackupActivity()");
        ;
        Intent intent = new Intent(context, CameraBackupActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showWsClearCacheCVActivity(Context context) {
        LogWD.writeMsg(this, 8, "showWsClearCacheCVActivity()");
        Intent intent = new Intent(context, WsClearCacheCVActivity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * The copy path and the device-type flag are passed under COPY_PATH and COPY_DEVICE_TYPE.
     */
    public void showShowCopyFileActivity(Context context, String path, boolean copyDeviceType) {
        LogWD.writeMsg(this, 8, "showShowCopyFileActivity()");
        Intent intent = new Intent(context, ShowCopyFileActivity.class);
        Bundle b = new Bundle();
        b.putString("COPY_PATH", path);
        b.putBoolean("COPY_DEVICE_TYPE", copyDeviceType);
        intent.putExtras(b);
        ((Activity) context).startActivity(intent);
    }

    public void showWsWifiSettingCVActivity(Context context) {
        LogWD.writeMsg(this, 8, "showWsWifiSettingCVActivity()");
        Intent intent = new Intent(context, WsWifiSettingCVActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showWsWiFiConfigActivity(Context context) {
        LogWD.writeMsg(this, 64, "showWsWiFiConfigActivity()");
        Intent intent = new Intent(context, WsWiFiConfigActivity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * All entries of the caller's bundle are copied into the Intent's extras, so the detail page
     * sees the same keys the caller chose.
     */
    public void showWsWiFiDetailInfoActivity(Context context, Bundle args) {
        LogWD.writeMsg(this, 64, "showWsWiFiDetailInfoActivity()");
        Intent intent = new Intent(context, WsWiFiDetailInfoActivity.class);
        intent.putExtras(args);
        ((Activity) context).startActivity(intent);
    }

    public void showDeviceSpeedTestActivity(Context context) {
        LogWD.writeMsg(this, 64, "showDeviceSpeedTestActivity()");
        Intent intent = new Intent(context, DeviceSpeedTestActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showWsUseSettingActivity(Context context) {
        LogWD.writeMsg(this, 64, "showWsUseSettingActivity()");
        Intent intent = new Intent(context, WsUseSettingActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showOpenRemoteActivity(Context context) {
        LogWD.writeMsg(this, 64, "showOpenRemoteActivity()");
        Intent intent = new Intent(context, OpenRemoteActivity.class);
        ((Activity) context).startActivity(intent);
    }

    public void showTransferErrorShowActivity(Context context) {
        LogWD.writeMsg(this, 64, "showOpenRemoteActivity()");
        Intent intent = new Intent(context, TransferErrorShowActivity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * The three vs methods act only when FunctionSwitch.CURRENT_DEVICE_TYPE equals 2; for any
     * other value they do nothing. Otherwise each one forwards to the native storage command
     * handle.
     */
    public void vsInitSleep() {
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2)
            UStorageDeviceModule.getInstance().gStorageCommandHandle.vsInitSleep(5000, 10);
    }

    public void vsCloseSearch() {
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2)
            UStorageDeviceModule.getInstance().gStorageCommandHandle.vsCloseSearch();
    }

    public void vsOpenSearch() {
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2)
            UStorageDeviceModule.getInstance().gStorageCommandHandle.vsOpenSearch();
    }
    /**
     * The validation type goes under FingerPrintValidation. No Activity cast is made here, so any
     * context that can start activities is accepted.
     */
    public void showFingerPrintValidationActivity(Context context, int FingerPrintValidationType) {
        Intent intent = new Intent(context, FingerPrintValidationActivity.class);
        intent.putExtra("FingerPrintValidation", FingerPrintValidationType);
        context.startActivity(intent);
    }


    /**
     * isFirst is passed under the isFirst key, the same key that showGuideActivity uses.
     */
    public void showFingerprintGuideActivity(Context context, boolean isFirst) {
        LogWD.writeMsg(this, 8, "showFingerprintGuideActivity()");
        Intent intent = new Intent(context, FingerprintGuideActivity.class);
        intent.putExtra("isFirst", isFirst);
        context.startActivity(intent);
    }

    public void showSdBackupActivity(Context context) {
        LogWD.writeMsg(this, 8, "showRestoreActivity()");
        Intent intent = new Intent(context, SdBackupActivity.class);
        ((Activity) context).startActivity(intent);
    }

    /**
     * The Intent is built with the application context but started from the caller's context. The
     * url goes under Constant.WEB_HTML and isFromPrivacy under Constant.WEB_TYPE, and the caller
     * is finished only when isFinish is true.
     */
    public void showWsLoadWebActivity(Context context, boolean isFinish, String url, boolean isFromPrivacy) {
        Intent intent = new Intent(WDApplication.getInstance().getApplicationContext(), WsLoadWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(Constant.WEB_HTML, url);
        bundle.putBoolean(Constant.WEB_TYPE, isFromPrivacy);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (isFinish)
            ((Activity) context).finish();
    }

    /**
     * Started for a result with request code 0, the same code showSelectPathActivity uses. An
     * activity that launches both must tell the results apart by other means. The type goes under
     * ENCRYPT_TYEP.
     */
    public void showInputEncrptyPwdActivity(Context context, int type) {
        LogWD.writeMsg(this, 8, "showInputEncrptyPwdActivity()");
        Intent intent = new Intent(context, InputEncrptyPwdActivity.class);
        intent.putExtra("ENCRYPT_TYEP", type);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * The low-battery flag starts as false and changes only through setmIsLowBattery. It is not
     * tied to any broadcast in this class.
     */
    public boolean ismIsLowBattery() {
        return mIsLowBattery;
    }

    public void setmIsLowBattery(boolean mIsLowBattery) {
        this.mIsLowBattery = mIsLowBattery;
    }

    /**
     * Returns whatever showResoreDetailProgressActivity or setmRestoreBackupDataHandler stored
     * last; it is null before either one is called.
     */
    public RestoreBackupDataHandler getmRestoreBackupDataHandler() {
        return mRestoreBackupDataHandler;
    }

    public void setmRestoreBackupDataHandler(RestoreBackupDataHandler mRestoreBackupDataHandler) {
        this.mRestoreBackupDataHandler = mRestoreBackupDataHandler;
    }

    /**
     * Returns the same list object that was stored, not a copy, so changes made by one screen are
     * visible to every other screen holding it.
     */
    public List<UserBean> getmContactsList() {
        return mContactsList;
    }

    public void setmContactsList(List<UserBean> mContactsList) {
        this.mContactsList = mContactsList;
    }
}
