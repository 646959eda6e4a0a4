/*
 * Drives a six-digit password screen whose job is chosen once from the INTENT_ACTION extra: set a
 * new lock, remove it, change it, or unlock. Each completed entry from the verify-code view is
 * routed by mCurrentAction to a step method. The add and change flows collect entries over several
 * calls in the oldPd, newPd and newPdAgain fields before acting. Each password operation runs on
 * FingerprintIdentify in a worker thread and posts its int result as msg.obj to mHandler, where
 * zero means success and the screen, the saved password and navigation are updated. A broadcast
 * receiver closes the screen on a device-offline notice, and mHandler also starts a disk format
 * when it gets FORMAT_DISK_NOTIFY.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.dialog.PartitionProgressDialog;
import com.valsadex.uirelated.functionview.fingerprintmanage.view.VerifyCodeView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AddLockSussDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.UStorageDeviceModule;

public class EncryptionPdMange extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mTopBarView;
    private ImageView mBack;
    private TextView mTitleText;
    private TextView mTopRightTv;
    private VerifyCodeView verifyCodeView;
    private TextView mPdText;
    /**
     * Set in onCreate from the INTENT_ACTION extra and expected to hold one of the four action
     * constants below; initData and the entry listener both switch on it, and a Java switch on a
     * null string throws NullPointerException.
     */
    private String mCurrentAction;
    /**
     * Empty until the old password passes verification in updateLockUi; while it is empty, the
     * change flow is still at its first step.
     */
    private String oldPd;//旧密码 修改锁用
    /**
     * In the add and change flows, an empty value means the next entry is the first copy of the
     * new password.
     */
    private String newPd;//新密码 加锁 修改锁用
    private String newPdAgain;//重新输入密码
    private SpUtils spUtils;
    /**
     * Holds the latest full-length entry; worker threads read it, and it is written under SAVA_PD
     * after a successful add, change or unlock.
     */
    private String password;
    /**
     * Created lazily by whichever operation runs first, then reused by every later operation on
     * this screen.
     */
    private PartitionProgressDialog mProgressDialog;
    /**
     * Message codes 1 to 7 are the `what` values posted to mHandler; the worker threads put their
     * result code in `obj`.
     */
    public static final int ADD_LOCK_END = 1;//加锁结束
    public static final int CLOSE_LOCK_END = 2;//关闭锁结束
    public static final int UPDATE_LOCK_END = 3;//修改锁结束
    public static final int UN_LOCK_END = 4;//解锁结束
    public static final int UPDATA_LOCK_UNLOKC_ERROR = 5;//修改加密密码 原密码校验失败的情况
    public static final int CLOSE_LOCK_UNLOKC_ERROR = 6;//解锁去掉加密 密码校验失败的情况
    public static final int FORMART_DISK_END = 7;//格式化结束
    /**
     * The four values the caller may pass under INTENT_ACTION.
     */
    public static final String ADD_LOCK = "ADD_LOCK";//加锁动作
    public static final String CLOSE_LOCK = "CLOSE_LOCK";//关闭锁动作
    public static final String UPDATA_LOCK = "UPDATA_LOCK";//修改锁动作
    public static final String UNLOCK = "UNLOCK";//解锁动作
    public static final String INTENT_ACTION = "INTENT_ACTION";//intent传参名称
    /**
     * Preference key for the last password that succeeded; formatDisk reads it back to verify
     * before formatting.
     */
    public static final String SAVA_PD = "SAVA_PD";//存储用户密码
    /**
     * Preference key that this screen only ever sets to false, when the lock is removed.
     */
    public static final String USE_FINGERPRINT = "USE_FINGERPRINT";//用户是否使用指纹与密码加锁
    /**
     * Loop flag shared by the wait loops in unLock and formatDisk; a loop sets it to false once
     * Constants.CARD is above zero.
     */
    private Boolean whileTure = true;
    private GeneralDialog dialog;//重置密码
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;// 设备断线通知


    /**
     * Built with the no-argument Handler constructor during activity construction, so it is bound
     * to the main looper and all result handling runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            Intent intent = new Intent();
            // Messages posted without an obj, such as DEVICE_OFFLINE and FORMAT_DISK_NOTIFY, keep
            // the default of -1; the cast expects obj to be a boxed Integer.
            int code = -1;
            if (msg.obj != null) {
                code = (int) msg.obj;
            }
            switch (msg.what) {
                case OfflineRegisterReceiver.DEVICE_OFFLINE://关闭页面
                    finish();
                    break;
                case ADD_LOCK_END://加锁结束
                    // On success the password is saved before the progress dialog closes and the
                    // success dialog, which also gets mHandler, appears; on failure the screen
                    // closes with a toast.
                    if (code == 0){
                        LogWD.writeMsg(this, 8, "加密成功 ");
                        spUtils.putString(SAVA_PD, password);
                        mProgressDialog.dismiss();
                        AddLockSussDialog addLockSussDialog = new AddLockSussDialog(EncryptionPdMange.this, mHandler);
                        addLockSussDialog.show();
                    }else{
                        LogWD.writeMsg(this, 8, "加密失败 " + code);
                        UtilTools.showToast(getApplicationContext(), Strings.getString(R.string.Fingerprint_Manage_Add_Lock_Error, EncryptionPdMange.this));
                        EncryptionPdMange.this.finish();
                    }
                    break;
                case CLOSE_LOCK_END://关闭锁结束
                    if (code == 0){
                        LogWD.writeMsg(this, 8, "解除加密成功 ");
                        UtilTools.showToast(getApplicationContext(), Strings.getString(R.string.App_Close_Lock_Suss2, EncryptionPdMange.this));
                        // Whatever the outcome, the screen closes after the toast; only success
                        // clears USE_FINGERPRINT.
                        spUtils.putBoolean(USE_FINGERPRINT, false);
                    }else{
                        LogWD.writeMsg(this, 8, "解除加密失败 " + code);
                        UtilTools.showToast(getApplicationContext(), Strings.getString(R.string.App_Close_Lock_Err2, EncryptionPdMange.this));
                    }
                    finish();
                    break;
                case UPDATE_LOCK_END://修改锁结束
                    if (code == 0){
                        LogWD.writeMsg(this, 8, "修改密码成功 ");
                        UtilTools.showToast(getApplicationContext(), Strings.getString(R.string.Fingerprint_Manage_Update_Pd_Suss, EncryptionPdMange.this));
                        spUtils.putString(SAVA_PD, password);
                        finish();
                    }else{
                        LogWD.writeMsg(this, 8, "修改密码失败 错误码: " + code);
                        // A failed change resets all three entry fields through updateUi, so the
                        // user starts again from the old password.
                        updateUi();
                        UtilTools.showToast(EncryptionPdMange.this, Strings.getString(R.string.Fingerprint_Manage_Update_Pd_Err, EncryptionPdMange.this));
                    }
                    break;
                // Posted directly from updateLockUi on the UI thread, so no progress dialog may
                // exist yet; updateUi checks it for null before dismissing.
                case UPDATA_LOCK_UNLOKC_ERROR://修改密码操作失败 原密码校验失败
                    LogWD.writeMsg(this, 8, "修改密码操作失败  原密码校验失败 " + code);
                    updateUi();
                    UtilTools.showToast(EncryptionPdMange.this, Strings.getString(R.string.Fingerprint_Pd_Err, EncryptionPdMange.this));
                    break;
                // The password was wrong, so the screen stays open, the progress shown by
                // closeLock is dismissed and the digits are cleared for another try.
                case CLOSE_LOCK_UNLOKC_ERROR://解除加密操作失败 密码校验失败
                    LogWD.writeMsg(this, 8, "解除加密操作失败  密码校验失败 " + code);
                    mProgressDialog.dismiss();
                    verifyCodeView.clearText();
                    UtilTools.showToast(EncryptionPdMange.this, Strings.getString(R.string.App_Close_Lock_Err2, EncryptionPdMange.this) + " : " + Strings.getString(R.string.Fingerprint_Pd_Err, EncryptionPdMange.this));
                    break;
                case UN_LOCK_END://解锁结束
                    // Reached only after the worker's wait loop has ended, then the home page
                    // opens and this screen closes.
                    if (code == 0){
                        LogWD.writeMsg(this, 8, "解锁成功 ");
                        spUtils.putString(SAVA_PD, password);
                        MainFrameHandleInstance.getInstance().showComplexHomepageActivity(EncryptionPdMange.this);
                        EncryptionPdMange.this.finish();
                    }else{
                        LogWD.writeMsg(this, 8, "解锁失败 " +code);
                        mProgressDialog.dismiss();
                        verifyCodeView.clearText();
                        UtilTools.showToast(EncryptionPdMange.this, Strings.getString(R.string.Fingerprint_Pd_Err, EncryptionPdMange.this));
                    }
                    break;
                case OfflineRegisterReceiver.FORMAT_DISK_NOTIFY://格式化设备
                    formatDisk();
                    break;
                case FORMART_DISK_END://格式化结束
                    // Dismissed before either branch, since formatDisk showed it in both cases.
                    mProgressDialog.dismiss();
                    if (code == 0){
                        UtilTools.showToast(EncryptionPdMange.this,Strings.getString(R.string.App_Format_Suss, EncryptionPdMange.this));
                        // Success sets a shared flag so the home page reloads its storage data,
                        // then the screen closes; a failure keeps the screen open.
                        Constant.isReflashHomepageStorage = true;
                        finish();
                    }else{
                        UtilTools.showToast(EncryptionPdMange.this,Strings.getString(R.string.App_Format_Error, EncryptionPdMange.this));
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_encryption_manage2);
        // Must be read before initData and initListener, which both switch on it.
        mCurrentAction = getIntent().getStringExtra(INTENT_ACTION);
        initView();
        initData();
        initListener();
        // Registered last, after the views and the listener are in place.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver stays registered for the whole
        // activity lifetime.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTopBarView = findViewById(R.id.app_top_bar);
        mBack = mTopBarView.findViewById(R.id.top_bar_left_img);
        mTitleText = mTopBarView.findViewById(R.id.top_bar_title);
        mTitleText.setSelected(true);
        mTopRightTv = mTopBarView.findViewById(R.id.top_bar_right_tv);
        verifyCodeView = findViewById(R.id.lengthVc);
        mPdText = findViewById(R.id.encrypted_pd_title);


    }

    /**
     * Sets the title and prompt for the chosen action. Flows that take more than one entry (add
     * and change) start with setCloseKeyboard(false); their step methods switch it to true before
     * the final entry.
     */
    private void initData() {
        spUtils = new SpUtils(this);
        switch (mCurrentAction){
            case ADD_LOCK://加锁
                LogWD.writeMsg(this, 8, "加锁action ");
                verifyCodeView.setCloseKeyboard(false);
                mTitleText.setText(Strings.getString(R.string.App_Is_Add_Lock_Title, this));
                mPdText.setText(Strings.getString(R.string.Settings_Label_WiFi_Security_PassWord, this));
                break;
            case CLOSE_LOCK://关锁
                LogWD.writeMsg(this, 8, "关锁action ");
                mTitleText.setText(Strings.getString(R.string.App_Is_Close_Lock_Title, this));
                mPdText.setText(Strings.getString(R.string.Guide_Setting_Pd, this));
                break;
            case UPDATA_LOCK://修改锁（密码）
                LogWD.writeMsg(this, 8, "修改锁action ");
                verifyCodeView.setCloseKeyboard(false);
                mPdText.setText(Strings.getString(R.string.Guide_Setting_Old_Pd_Hint, this));
                mTitleText.setText(Strings.getString(R.string.App_Is_Update_Lock_Title, this));
                break;
            case UNLOCK://解锁
                LogWD.writeMsg(this, 8, "解锁action ");
                // Only the unlock screen shows the top-right reset link that opens the reset
                // dialog in onClick.
                mTopRightTv.setVisibility(View.VISIBLE);
                mTopRightTv.setText(Strings.getString(R.string.Fingerprint_Manage_Reset_Password, this));
                mPdText.setText(Strings.getString(R.string.Guide_Setting_Pd, this));
                mTitleText.setText(Strings.getString(R.string.App_Is_Un_Lock_Title, this));
                break;
        }
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mTopRightTv.setOnClickListener(this);
        verifyCodeView.setListener(new VerifyCodeView.OnTextChangListener() {
            @Override
            public void afterTextChanged(String str) {
                // Entries shorter than six characters only show a toast; password and the flow
                // state stay as they were.
                if (str.length() < 6) {
                    UtilTools.showToast(EncryptionPdMange.this, "请输入6位密码");
                    return;
                }
                // Stored before dispatch, because the worker threads in closeLock, addLock and
                // unLock read this field, not the argument.
                password = str;
                switch (mCurrentAction){
                    case ADD_LOCK:
                        LogWD.writeMsg(this, 8, "加锁");
                        addLockUi(str);
                        break;
                    case CLOSE_LOCK:
                        LogWD.writeMsg(this, 8, "关锁");
                        closeLock();
                        break;
                    case UPDATA_LOCK:
                        LogWD.writeMsg(this, 8, "修改锁");
                        updateLockUi(str);
                        break;
                    case UNLOCK:
                        LogWD.writeMsg(this, 8, "解锁");
                        unLock();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_bar_left_img) {
            finish();
        }else if (id == R.id.top_bar_right_tv){
            // Created once with mHandler and made non-cancelable, then shown again on later taps.
            if (dialog == null) {
                dialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.Fingerprint_Manage_Reset_Password_Title);
                dialog.setCancelable(false);
            }
            dialog.show();
        }

    }

    /**
     * Two-step entry. Example: first "123456" is kept as newPd and the prompt changes to the
     * repeat hint. A second "123456" matches and starts addLock. A second "654321" clears both
     * fields and returns to the first prompt.
     */
    private void addLockUi(String str) {//加锁 页面更新
        if (TextUtils.isEmpty(newPd)){
            LogWD.writeMsg(this, 8, "加锁 记录 第一次输入密码");
            newPd = str;
            mPdText.setText(Strings.getString(R.string.Guide_Setting_Pd_Again_Hint, this));
            verifyCodeView.setCloseKeyboard(true);
        }else if (TextUtils.isEmpty(newPdAgain)){
            LogWD.writeMsg(this, 8, "加锁 记录 第二次输入密码");
            newPdAgain = str;
            if (newPdAgain.equals(newPd)){
                LogWD.writeMsg(this, 8, "加锁 开始");
                addLock();
                // Returns early, so the matching digits stay in the view while the progress dialog
                // covers the screen.
                return;
            }else{
                LogWD.writeMsg(this, 8, "加锁 两次密码输入不一致");
                UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd_Err, this));
                newPd = null;
                newPdAgain = null;
                mPdText.setText(Strings.getString(R.string.Settings_Label_WiFi_Security_PassWord, this));
                verifyCodeView.setCloseKeyboard(false);
            }
        }
        // Reached after a first entry or a mismatch, so the view is empty for the next entry.
        verifyCodeView.clearText();
    }

    private void addLock() {//加锁
        if (mProgressDialog == null) {
            mProgressDialog = new PartitionProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
        mProgressDialog.setText(Strings.getString(R.string.App_Is_Add_Lock_Logining, this));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread with the empty string as second argument; the result
                // code, zero for success, goes to ADD_LOCK_END.
                int code = FingerprintIdentify.getInstance().createAdminPassword(password,"");
                mHandler.sendMessage(mHandler.obtainMessage(ADD_LOCK_END,code));
            }
        }).start();

    }

    private void closeLock() {//解除加密
        if (mProgressDialog == null) {
            mProgressDialog = new PartitionProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
        mProgressDialog.setText(Strings.getString(R.string.App_Is_Close_Lock_Logining, this));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The password is checked first, and closePassword runs only when verification
                // returns zero. A verification failure goes to CLOSE_LOCK_UNLOKC_ERROR, which
                // keeps the screen open, while a closePassword result goes to CLOSE_LOCK_END,
                // which closes it.
                int code = FingerprintIdentify.getInstance().verifyPassword(password);
                if (code == 0){
                    code = FingerprintIdentify.getInstance().closePassword();
                    mHandler.sendMessage(mHandler.obtainMessage(CLOSE_LOCK_END,code));
                }else{
                    mHandler.sendMessage(mHandler.obtainMessage(CLOSE_LOCK_UNLOKC_ERROR,code));
                }
            }
        }).start();
    }

    /**
     * Three-step entry: the old password, the new one, then the new one again. Example: "111111"
     * verifies, then "222222" is stored as newPd, then a matching "222222" starts updateLock.
     */
    private void updateLockUi(String str) {//修改锁页面显示
        if (TextUtils.isEmpty(oldPd)){//原密码输入
            LogWD.writeMsg(this, 8, "修改锁  输入旧密码  验证密码是否正确");
            // This verification runs synchronously on the calling thread, unlike the other
            // operations that use a worker thread.
            int code = FingerprintIdentify.getInstance().verifyPassword(str);
            if (code == 0){//原密码校验通过
                LogWD.writeMsg(this, 8, "修改锁  旧密码验证成功");
                oldPd = str;
                mPdText.setText(Strings.getString(R.string.Guide_Setting_Pd_Hint, this));
            }else{//原密码校验失败
                // Failure goes through the handler, where updateUi clears every entry field and
                // restores the old-password prompt.
                verifyCodeView.CloseKeyboard();
                mHandler.sendMessage(mHandler.obtainMessage(UPDATA_LOCK_UNLOKC_ERROR, code));
            }
        }else if (TextUtils.isEmpty(newPd)){
            LogWD.writeMsg(this, 8, "修改锁 记录 第一次输入新密码 ");
            newPd = str;
            mPdText.setText(Strings.getString(R.string.Guide_Setting_Pd_Again_Hint, this));
            verifyCodeView.setCloseKeyboard(true);
        }else if (TextUtils.isEmpty(newPdAgain)){
            LogWD.writeMsg(this, 8, "修改锁 记录 第二次输入新密码 ");
            newPdAgain = str;
            if (newPdAgain.equals(newPd)){
                LogWD.writeMsg(this, 8, "修改锁 开始 ");
                updateLock();//修改密码 开始
                // Returns early so the entry stays visible while updateLock's progress dialog
                // shows.
                return;
            }else{
                LogWD.writeMsg(this, 8, "修改锁 两次密码输入不一致  ");
                UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd_Err, this));
                newPd = null;
                newPdAgain = null;
                // After a mismatch, only the two new-password fields are cleared; oldPd stays set,
                // so the next entry counts as the first new password again.
                mPdText.setText(Strings.getString(R.string.Guide_Setting_Pd_Hint, this));
                verifyCodeView.setCloseKeyboard(false);
            }
        }
        verifyCodeView.clearText();
    }

    private void updateLock() {//修改密码
        if (mProgressDialog == null) {
            mProgressDialog = new PartitionProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
        mProgressDialog.setText(Strings.getString(R.string.App_Is_Update_Lock_Logining, this));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only newPd is passed, with empty strings for the other two arguments; the old
                // password was already checked in updateLockUi.
                int code = FingerprintIdentify.getInstance().updatePassword("",newPd,"");
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_LOCK_END,code));
            }
        }).start();
    }

    private void unLock() {//解锁
        if (mProgressDialog == null) {
            mProgressDialog = new PartitionProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
        mProgressDialog.setText(Strings.getString(R.string.App_Is_Logining, this));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // After a successful check, the thread polls every 50 ms until Constants.CARD is
                // above zero, then posts. A failed check posts its nonzero code at once, and the
                // handler clears the entry for another try.
                int code = FingerprintIdentify.getInstance().verifyPassword(password);
                if (code == 0){
                    LogWD.writeMsg(this, 8, "解锁成功  等待卡插入后进入主页");
                    while(whileTure) {
                        if (Constants.CARD >0){
                            whileTure = false;
                        }
                        SystemClock.sleep(50);
                    }
                    LogWD.writeMsg(this, 8, "卡已插入  准备进入主页");

                }
                mHandler.sendMessage(mHandler.obtainMessage(UN_LOCK_END,code));
            }
        }).start();
    }

    /**
     * Started from the handler on FORMAT_DISK_NOTIFY. In order: verify the saved password, wait
     * for Constants.CARD, remove the password, format, then clear the transfer table. Each step
     * runs only if the one before returned zero.
     */
    private void formatDisk() {//格式化 设备
        if (mProgressDialog == null) {
            mProgressDialog = new PartitionProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
        mProgressDialog.setText(Strings.getString(R.string.Settings_Label_Formatting_ProgerssLable, this));
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                LogWD.writeMsg(this, 8, "开始格式化");
                // Uses the password last saved under SAVA_PD, not the current entry; if none was
                // saved, the empty default is verified.
                String pd = spUtils.getString(SAVA_PD, "");
                code = FingerprintIdentify.getInstance().verifyPassword(pd);
                LogWD.writeMsg(this, 8, "解锁 code" + code);
                if (code == 0){
                    LogWD.writeMsg(this, 8, "解锁成功 等待盘挂载");
                    while(whileTure) {
                        if (Constants.CARD >0){
                            whileTure = false;
                        }
                        SystemClock.sleep(50);
                    }
                    LogWD.writeMsg(this, 8, "盘已挂载  开始格式化");
                    code = FingerprintIdentify.getInstance().closePassword();
                    if (code == 0){
                        code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsFormatDisk(0, 1, "public");
                        if (code == 0){
                            LogWD.writeMsg(this, 8, "格式化成功 清除历史记录");
                            DataBaseManager.getInstance().getmTransferDataBaseManager().clearTableData();
                        }
                    }
                }

                // code holds the first nonzero result from the chain, or zero if every step
                // succeeded, so FORMART_DISK_END can report either outcome.
                mHandler.sendMessage(mHandler.obtainMessage(FORMART_DISK_END,code));
            }
        }).start();
    }

    /**
     * Puts the change flow back at its first step: dialog hidden, entry cleared, old-password
     * prompt shown, and all three entry fields emptied.
     */
    private void updateUi() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        verifyCodeView.clearText();
        verifyCodeView.setCloseKeyboard(false);
        mPdText.setText(Strings.getString(R.string.Guide_Setting_Old_Pd_Hint, this));
        oldPd = null;
        newPd = null;
        newPdAgain = null;
    }

    //注册设备断线通知
    public void registerBoadcastReceiverHandle() {
        // The filter matches only the device-offline action, so this receiver gets no other
        // broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OfflineRegisterReceiver.INTENT_ACTION);
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    /**
     * An inner class that calls finish on the enclosing activity directly, without going through
     * mHandler.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver{

        public static final String INTENT_ACTION = "DEVICE_OFFLINE_NOTIFY";
        /**
         * Used as a `what` value in mHandler, where it also closes the screen.
         */
        public static final int DEVICE_OFFLINE = 33;
        /**
         * Handled in mHandler, where it starts formatDisk; this receiver does not post it.
         */
        public static final int FORMAT_DISK_NOTIFY = 2200;//格式化设备

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any action other than the offline notice is ignored.
            switch (action){
                case INTENT_ACTION://设备断线通知
                    EncryptionPdMange.this.finish();
                    break;
            }
        }
    }

}
