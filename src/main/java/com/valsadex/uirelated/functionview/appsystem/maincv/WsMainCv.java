/*
 * Builds and drives the system settings list view: it fills a list of WSBean rows, binds it to a
 * WSAdapter on the inherited mSettingListview, and sends each tap to another screen, dialog or
 * check by the row's click type. Construction builds the rows with a progress bar on the
 * clean-cache row and starts a worker thread that totals the cache folders. That worker writes
 * mCacheSize and messages mHandler, which rebuilds the rows with the size filled in. The row list
 * is shared with the click handler, so a tap's position must index the list as last built. The
 * private-space row runs its password check on a worker thread that starts activities and posts
 * toasts and dialogs back through mHandler.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.EncryptionManageActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintManageActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintValidationActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.PdValidationActivity;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.functionview.guide.SettingAdminPwActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.dialog.FindFirmwareDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;
import java.util.ArrayList;

/**
 * @className: WsMainCv
 * @Description: 系统设置界面管理类
 */
public class WsMainCv extends WsCenterView implements AdapterView.OnItemClickListener {

    /**
     * 扫描缓存数据
     */
    private static final int ACCEPT_CACHE_SIZE_FINISH = 0X00;

    /**
     * 跳转修改管理员密码
     */
    private static final int SETTING_ADMIN_PASSWORDXT = 0x898;

    /**
     * 显示列表
     */
    private ArrayList<WSBean> mOnellWcWsbeans = new ArrayList<WSBean>();

    /**
     * 列表适配器
     */
    private WSAdapter mOnellWcAdapter;

    /**
     * 显示的缓存大小
     */
    private String mCacheSize = "0.0B";

    /**
     * 主程序
     */
    private Context context;

    /**
     * 是否是一键设置
     */
    private boolean mIsEasySetting = false;

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * this view. The cache-scan and cache-clear threads send their finish message here, so the row
     * rebuild and adapter refresh run on that thread and not on the worker.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ACCEPT_CACHE_SIZE_FINISH:
                    reflashAdapter2AcceptSize();
                    break;

                // Opens SettingAdminPwActivity when a message with this code arrives; this same
                // handler is the one handed to GeneralDialog in pdAuthentication.
                case SETTING_ADMIN_PASSWORDXT:
                    // 跳转修改管理员密码
                    Intent intent = new Intent();
                    intent.setClass(context, SettingAdminPwActivity.class);
                    context.startActivity(intent);
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * 构造函数
     *
     * @param context
     */
    public WsMainCv(Context context, boolean isEasySetting) {
        // context is assigned right after super and before initData, because addSettingItemBean
        // reads it to resolve every row title.
        super(context);
        this.context = context;
        this.mIsEasySetting = isEasySetting;
        // initData runs before initListener so the adapter and its rows are in place before taps
        // are handled; both depend on mSettingListview, which is inherited from WsCenterView.
        initData();
        initListener();
    }

    /**
     * 初始化列表数据
     */
    private void initData() {
        // The first build passes true, so the clean-cache row shows its progress bar next to the
        // initial "0.0B" until the background scan reports.
        addSettingItemBean(true);
        mOnellWcAdapter = new WSAdapter(context, mOnellWcWsbeans);
        mSettingListview.setAdapter(mOnellWcAdapter);

        // 记录扫描缓存
        acceptCacheSize();
    }

    /**
     * 扫描缓存数据大小
     */
    private void acceptCacheSize() {
        // Runs on its own thread because listing and sizing files is disk I/O; the result comes
        // back only through mCacheSize and the ACCEPT_CACHE_SIZE_FINISH message.
        new Thread() {
            public void run() {
                // 第一步 扫描本地端缓存图片
                long localCacheSize = 0L;
                String thumbCached = AppPathInfo.getThumbCachePath();
                File fileDir = new File(thumbCached);
                // listFiles returns null when the path is not a readable directory, so the null
                // check keeps a missing cache folder from throwing; only direct entries are summed
                // and nothing is recursed into.
                File[] listFiles = fileDir.listFiles();
                if (null != listFiles && listFiles.length > 0)
                {
                    for (File file : listFiles) {
                        localCacheSize += file.length();
                    }
                }
                // 第二步 扫描原图缓存
                String smallPath = AppPathInfo.getOriginalCachePath();
                // The original-image and transfer-download folders are summed the same way into
                // the same total, so the shown size covers all three folders.
                File smallDir = new File(smallPath);
                File[] smallListFiles = smallDir.listFiles();
                if (null != smallListFiles && smallListFiles.length > 0)
                {
                    for (File file : smallListFiles) {
                        localCacheSize += file.length();
                    }
                }
                // 第三步 扫描传输临时下载缓存
                String pathS            = AppPathInfo.getTempTransferDownloadPath();
                File fileDirS           = new File(pathS);
                File[] listFilesS       = fileDirS.listFiles();
                if (null != listFilesS && listFilesS.length > 0)
                {
                    for (File file : listFilesS) {
                        localCacheSize += file.length();
                    }
                }

                // Totals under 1 KiB are shown as zero. For example, three files of 200 bytes give
                // 600, which becomes 0 before formatting, while a total of 1500 passes through
                // unchanged.
                if (localCacheSize < 1024L)
                {
                    localCacheSize = 0L;
                }

                // The byte count goes to FormetFileSize as a decimal string, so 1500 becomes
                // "1500". mCacheSize is written here on the worker thread and read later by
                // addSettingItemBean on the handler's thread.
                mCacheSize = UtilTools.FormetFileSize(localCacheSize + "");
                // 记录扫描到的缓存 发通知 更新
                mHandler.sendEmptyMessage(ACCEPT_CACHE_SIZE_FINISH);
            }
        }.start();
    }

    /**
     * 根据扫描到的缓存更新adapter 并刷新整体适配器
     */
    private void reflashAdapter2AcceptSize() {
        // Rebuilds every row with the progress bar off and the new mCacheSize. The null branch
        // covers an adapter that does not exist yet; otherwise the existing adapter is handed the
        // list and notified.
        addSettingItemBean(false);
        if (null == mOnellWcAdapter) {
            mOnellWcAdapter = new WSAdapter(context, mOnellWcWsbeans);
            mSettingListview.setAdapter(mOnellWcAdapter);
        } else {
            mOnellWcAdapter.setmSettingItems(mOnellWcWsbeans);
            reflsahAdapter();
        }
    }

    private void initListener() {
        mSettingListview.setOnItemClickListener(this);
    }

    /**
     * <p>
     * Title: addSettingItemBean
     * </p>
     * <p>
     * Description: 添加每个item
     * </p>
     *
     * @param showProcessbar
     */
    private void addSettingItemBean(boolean showProcessbar) {
        // The list is cleared and refilled in place on each call, so onItemClick, which indexes
        // this same field, sees the rows in the order they are added below.
        mOnellWcWsbeans.clear();
        // 清除缓存
        WSBean mSettingItemBean = new WSBean();
        mSettingItemBean.setTitleId(R.string.Settings_Label_Clean_Cache);
        mSettingItemBean.setWSTitle(Strings.getString(R.string.Settings_Label_Clean_Cache, context));
        mSettingItemBean.setWSInfo(mCacheSize);
        mSettingItemBean.setHasOnOff(false);
        mSettingItemBean.setShowProcessbar(showProcessbar);
        // The click type, not the row's position, is the key onItemClick switches on; 0 marks the
        // clean-cache row.
        mSettingItemBean.setClickType(0);
        mOnellWcWsbeans.add(mSettingItemBean);

        // The remote, Wi-Fi and firmware rows exist only when CURRENT_DEVICE_TYPE is 1; the remote
        // row also needs new_remote_switch. The format row exists only for the USB device (2).
        switch (FunctionSwitch.CURRENT_DEVICE_TYPE)
        {
            // With CURRENT_DEVICE_TYPE 1 and new_remote_switch set, positions 1 to 3 become remote
            // (10), Wi-Fi (5) and firmware (6), which pushes backup to position 4. Without the
            // switch, Wi-Fi starts at position 1.
            case 1:
                // 远程管理设置
                if(FunctionSwitch.new_remote_switch)
                {
                    mSettingItemBean = new WSBean();
                    mSettingItemBean.setTitleId(R.string.Setting_Label_RemoteManager);
                    mSettingItemBean.setWSTitle(Strings.getString(R.string.Setting_Label_RemoteManager, context));
                    mSettingItemBean.setHasOnOff(false);
                    mSettingItemBean.setClickType(10);
                    mOnellWcWsbeans.add(mSettingItemBean);
                }

                mSettingItemBean = new WSBean();
                mSettingItemBean.setTitleId(R.string.Settings_Label_WiFi);
                mSettingItemBean.setWSTitle(Strings.getString(R.string.Settings_Label_WiFi, context));
                mSettingItemBean.setHasOnOff(false);
                mSettingItemBean.setClickType(5);
                mOnellWcWsbeans.add(mSettingItemBean);

                // 固件升级
                mSettingItemBean = new WSBean();
                mSettingItemBean.setTitleId(R.string.Settings_Label_Firmware);
                mSettingItemBean.setWSTitle(Strings.getString(R.string.Settings_Label_Firmware, context));
                mSettingItemBean.setHasOnOff(false);
                mSettingItemBean
                        .setClickType(6);
                mOnellWcWsbeans.add(mSettingItemBean);
                break;
            // With type 2 and no private-space row, the list is clean cache, format, backup,
            // language, about, privacy policy and terms, so position 1 maps to click type 9.
            case 2:
                // 格式化 (USB device: its storage cards)
                mSettingItemBean = new WSBean();
                mSettingItemBean.setTitleId(R.string.Settings_Label_Formatting);
                mSettingItemBean.setWSTitle(Strings.getString(R.string.Settings_Label_Formatting, context));
                mSettingItemBean.setHasOnOff(false);
                mSettingItemBean.setClickType(9);
                mOnellWcWsbeans.add(mSettingItemBean);
                break;
            // Any other device type adds no rows here, so backup follows clean cache directly at
            // position 1.
            default:
                break;
        }
        // 备份设置
        mSettingItemBean = new WSBean();
        mSettingItemBean.setTitleId(R.string.Settings_Label_Backup);
        mSettingItemBean.setWSTitle(Strings.getString(R.string.Settings_Label_Backup, context));
        mSettingItemBean.setHasOnOff(false);
        mSettingItemBean.setClickType(3);
        mOnellWcWsbeans.add(mSettingItemBean);

        LogWD.writeMsg(this, 8, "Constants.CARD: " + Constants.CARD + "   Constants.CARD0_IS_ONLINE:" + Constants.CARD0_IS_ONLINE +
                "   Constants.CARD1_IS_ONLINE:" + Constants.CARD1_IS_ONLINE);
        // 私密空间   指纹ssd或者加密ssd 才显示私密空间
        if((Constants.CARD > 0) && ((FunctionSwitch.IS_FINGERPRINT_DISK) ||  (FunctionSwitch.IS_ENCRYPTION_DISK)))
        {
            // 指纹管理
            mSettingItemBean = new WSBean();

            // device_type 7 changes only the title to the privacy label; the row keeps click type
            // 7 either way. The row is skipped entirely while CARD is 0, even if a disk flag is
            // set.
            if(FunctionSwitch.device_type == 7)
            {
                mSettingItemBean.setTitleId(R.string.Settings_Label_Privacy);
                mSettingItemBean.setWSTitle(Strings.getString(R.string.Settings_Label_Privacy, context));
            }else
            {
                mSettingItemBean.setTitleId(R.string.Fingerprint_Manage_Title);
                mSettingItemBean.setWSTitle(Strings.getString(R.string.Fingerprint_Manage_Title, context));
            }
            mSettingItemBean.setHasOnOff(false);
            mSettingItemBean.setClickType(7);
            mOnellWcWsbeans.add(mSettingItemBean);
        }

        // 语言设置
        mSettingItemBean = new WSBean();
        mSettingItemBean.setTitleId(R.string.Settings_Label_Language);
        mSettingItemBean.setWSTitle(Strings.getString(R.string.Settings_Label_Language, context));
        mSettingItemBean.setHasOnOff(false);
        mSettingItemBean
                .setClickType(1);
        mOnellWcWsbeans.add(mSettingItemBean);
        // 关于设置
        mSettingItemBean = new WSBean();
        mSettingItemBean.setTitleId(R.string.Settings_Label_About);
        mSettingItemBean.setWSTitle(Strings.getString(R.string.Settings_Label_About, context));
        mSettingItemBean.setHasOnOff(false);
        mSettingItemBean
                .setClickType(2);
        mOnellWcWsbeans.add(mSettingItemBean);
        // 隐私政策设置
        mSettingItemBean = new WSBean();
        mSettingItemBean.setTitleId(R.string.Settings_Label_A_PrivacyPolicy);
        mSettingItemBean.setWSTitle(Strings.getString(R.string.Settings_Label_A_PrivacyPolicy, context));
        mSettingItemBean.setHasOnOff(false);
        mSettingItemBean
                .setClickType(4);
        mOnellWcWsbeans.add(mSettingItemBean);

        // 服务协议设置
        mSettingItemBean = new WSBean();
        mSettingItemBean.setTitleId(R.string.App_Terms_Of_Service);
        mSettingItemBean.setWSTitle(Strings.getString(R.string.App_Terms_Of_Service, context));
        mSettingItemBean.setHasOnOff(false);
        mSettingItemBean
                .setClickType(11);
        mOnellWcWsbeans.add(mSettingItemBean);
    }

    /**
     * Only notifies the adapter. Callers must already have updated the rows, and nothing happens
     * before the adapter exists.
     */
    public void reflsahAdapter() {
        if (null != mOnellWcAdapter)
        {
            mOnellWcAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the rows without the progress bar and pushes them to the adapter. Unlike
     * reflashAdapter2AcceptSize it has no null branch; the adapter exists once the constructor has
     * run initData.
     */
    public void reflsahItem() {
        LogWD.writeMsg(this, 8, "刷新列表  刷新加密管理状态");
        addSettingItemBean(false);
        mOnellWcAdapter.setmSettingItems(mOnellWcWsbeans);
        reflsahAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the setting list view are handled. The row's click type picks the
        // action, so adding or reordering rows does not change what a given type does.
        switch (parent.getId()) {
            case R.id.setting_listview:
                // position indexes mOnellWcWsbeans as last built, which matches the shown rows as
                // long as each rebuild is followed by an adapter refresh.
                switch (mOnellWcWsbeans.get(position).getClickType())
                {
                    case 0:
                        // 清除缓存
                        MainFrameHandleInstance.getInstance().showWsClearCacheCVActivity(this.context);
                        break;
                    case 1:
                        // 语言设置
                        MainFrameHandleInstance.getInstance().showLanguageActivity(context);
                        break;
                    case 2:
                        // 关于设置
                        MainFrameHandleInstance.getInstance().showWsAboutCVActivity(this.context);
                        break;
                    case 3:
                        // 备份设置
                        MainFrameHandleInstance.getInstance().showBackupDataSettingActivity(this.context);
                        break;
                    case 4:
                        // 隐私政策 中文或英文
                        String url = "schinese".equals(Strings.getLanguage()) ? "file:///android_asset/privacy/privacy_cn.html" : "file:///android_asset/privacy/privacy_en.html";
                        MainFrameHandleInstance.getInstance().showWsLoadWebActivity(context, false, url, true);
                        break;
                    case 5:
                        // wifi设置
                        MainFrameHandleInstance.getInstance().showWsWifiSettingCVActivity(this.context);
                        break;
                    case 6:
                        // 固件升级 (as the about screen's upgrade row)
                        new FindFirmwareDialog(context).show();
                        break;
                    case 7:
                        // 私密空间管理
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                pdAuthentication();
                            }
                        }).start();
                        break;

                    case 8:
                        // 判断是否有密码
                        Intent intent = new Intent();
                        // Code 0 opens the guide and returns without starting the intent. Code 1
                        // picks PartitionActivity when logged in; otherwise it sets
                        // LOGIN_SUSS_RETURN to PARTION_TAG and picks fingerprint validation.
                        int code = FingerprintIdentify.getInstance().checkHasPd();
                        if (code == 0) {
                            // 无密码
                            MainFrameHandleInstance.getInstance().showGuideActivity(context, false);
                            return;
                        } else if (code == 1) {
                            // 有密码 判断是否已登录
                            if (FingerprintIdentify.getInstance().isLogin()) {
                                // 已登录 跳转分区界面
                                intent.setClass(context, PartitionActivity.class);
                            } else {
                                FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.PARTION_TAG;
                                intent.setClass(context, FingerPrintValidationActivity.class);
                            }
                        }
                        context.startActivity(intent);
                        break;
                    case 9:
                        // 格式化设置跳转
                        MainFrameHandleInstance.getInstance().showWsFormatActivity(context);
                        break;
                    case 10:
                        // 远程管理跳转
                        MainFrameHandleInstance.getInstance().showOpenRemoteActivity(context);
                        break;
                    case 11:
                        // 服务协议 中文或英文
                        String urlSer = "schinese".equals(Strings.getLanguage()) ? "file:///android_asset/service/service_cn.html" : "file:///android_asset/service/service_en.html";
                        MainFrameHandleInstance.getInstance().showWsLoadWebActivity(context, false, urlSer, false);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes only the direct entries of the thumbnail cache folder. It then sets the shown size
     * to "0.0B" and reuses the scan's finish message, so the clean-cache row is rebuilt on the
     * handler's thread.
     */
    private void clearCacheHandler() {
        // 清除缓存
        new Thread() {
            public void run() {
                String path = AppPathInfo.getThumbCachePath();
                File fileDir = new File(path);
                File[] listFiles = fileDir.listFiles();
                if (null != listFiles && listFiles.length > 0) {
                    for (File file : listFiles) {
                        file.delete();
                    }
                }
                mCacheSize = "0.0B";
                // 记录扫描到的缓存 发通知 更新
                mHandler.sendEmptyMessage(ACCEPT_CACHE_SIZE_FINISH);
            }
        }.start();
    }

    /**
     * <p>Title: pdAuthentication</p>
     * <p>Description: 私密空间或 加密ssd管理 密码验证</p>
     */
    private void pdAuthentication() {
        // 私密空间管理
        Intent intent = new Intent();
        // checkHasPd drives the branch below: 1 means a password exists, 0 means there is none,
        // and any other code only shows an error toast.
        int code = FingerprintIdentify.getInstance().checkHasPd();
        LogWD.writeMsg(this, 8, "检测是否有密码  判断是公共盘还是加密盘 code: " + code);
        if (code == 1) {
            // When already logged in, the manage screen opens directly: EncryptionManageActivity
            // for an encryption disk, otherwise FingerPrintManageActivity.
            if (FingerprintIdentify.getInstance().isLogin()) {
                LogWD.writeMsg(this, 8, "跳转指纹管理 ");

                // 加密ssd 登录成功之后 跳转加密ssd管理
                if(FunctionSwitch.IS_ENCRYPTION_DISK)
                {
                    intent.setClass(context, EncryptionManageActivity.class);
                }else
                {
                    intent.setClass(context, FingerPrintManageActivity.class);
                }
            } else {
                // LOGIN_SUSS_RETURN is set to LOGIN_TAG before a validation screen is chosen; the
                // partition path in onItemClick sets PARTION_TAG instead.
                FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.LOGIN_TAG;
                if(FunctionSwitch.IS_ENCRYPTION_DISK)
                {
                    // 加密ssd 跳转密码验证
                    intent.setClass(context, PdValidationActivity.class);
                }else
                {
                    // A non-encryption disk gets fingerprint validation when hasFingerprint
                    // reports one, and password validation otherwise.
                    if(FingerprintIdentify.getInstance().hasFingerprint())
                    {
                        LogWD.writeMsg(this, 8, "跳转指纹验证 ");
                        intent.setClass(context, FingerPrintValidationActivity.class);
                    }else
                    {
                        LogWD.writeMsg(this, 8, "跳转密码验证 ");
                        intent.setClass(context, PdValidationActivity.class);
                    }
                }
            }
            context.startActivity(intent);
        } else if (code == 0) {
            // 没有私密空间密码 加密ssd密码的时候
            if(FunctionSwitch.IS_ENCRYPTION_DISK)
            {
                LogWD.writeMsg(this, 8, "跳转加密ssd管理 ");

                intent.setClass(context, EncryptionManageActivity.class);
                context.startActivity(intent);
            }else if(FunctionSwitch.IS_FINGERPRINT_DISK)
            {
                // More than one disk opens the guide and exactly one takes the single-disk branch;
                // a value of zero or less opens nothing.
                if(FunctionSwitch.MAX_DISK_NUMBER > 1)
                {
                    MainFrameHandleInstance.getInstance().showGuideActivity(context, false);
                }else if(FunctionSwitch.MAX_DISK_NUMBER == 1)
                {
                    // 只有一个盘的时候
                    LogWD.writeMsg(this, 8, "指纹u盘单盘处理");
                    // A vendor other than 10 and 8 on a non-AOA disk gets a toast and a
                    // GeneralDialog. Vendor 8, vendor 10 or an AOA disk falls to the else branch
                    // instead.
                    if((FunctionSwitch.FINGERPRINT_DISK_VENDOR != 10) && (FunctionSwitch.FINGERPRINT_DISK_VENDOR != 8)
                            && !FingerprintIdentify.getInstance().isIsAoaDisk())
                    {
                        LogWD.writeMsg(this, 8, "爱国指纹ssd");
                        // Posted to mHandler because this runs on the worker thread started by
                        // click type 7, and the Toast and the dialog must be created on a looper
                        // thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "无密码", Toast.LENGTH_SHORT).show();
                                new GeneralDialog(context, R.style.wdDialog, mHandler, R.string.App_Title_Encryption).show();
                            }
                        });
                    }else
                    {
                        // jmc处理
                        LogWD.writeMsg(this, 8, "jmc指纹ssd");
                        // An AOA disk without finger support opens FingerPrintManageActivity.
                        // Every other case here, such as vendor 10 on a non-AOA disk, opens the
                        // fingerprint guide.
                        if(FingerprintIdentify.getInstance().isIsAoaDisk() && (!FingerprintIdentify.getInstance().isAoaDiskIsSupportFinger()))
                        {
                            intent.setClass(context, FingerPrintManageActivity.class);
                            context.startActivity(intent);
                        }else
                        {
                            MainFrameHandleInstance.getInstance().showFingerprintGuideActivity(context, false);
                        }
                    }
                }

            }
        } else {
            // The error toast is also posted through mHandler, since this method runs on a worker
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UtilTools.showToast(context, "密码验证出现错误");
                }
            });
        }
    }
}
