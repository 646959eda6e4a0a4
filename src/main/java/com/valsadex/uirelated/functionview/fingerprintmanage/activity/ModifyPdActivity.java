/*
 * A screen for setting or changing a disk password, in one of two modes chosen by an int extra in
 * the starting intent. In fingerprint mode, onResume starts a worker thread that enters
 * fingerprint mode and polls the reader every 50 ms; it posts image changes to the UI thread and
 * enables the confirm button once a login succeeds. onPause stops that loop with a volatile flag
 * plus an interrupt, then exits fingerprint mode on another thread. Confirm checks the inputs in a
 * fixed order, calls changePassword or updatePassword, shows a toast and closes. A receiver
 * registered in onCreate and unregistered in onDestroy closes the screen when the device goes
 * offline and reapplies the texts on a language change.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 修改密码界面
 *
 */
public class ModifyPdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the mode. A missing extra reads as 0, which matches neither mode:
     * initData then skips both branches and the length cap stays 12, and onClick still validates
     * but calls no backend method before finishing.
     */
    public static final String MODIFYPD_TITLE = "ModifyPd";
    public static final int FINGERPRINT_MODEL = 1;
    public static final int ENCRYPTION_MODEL = 2;

    private TextView mConfirm;
    private RelativeLayout topBarView;
    private ImageView mTopBarImg;
    private TextView mTopBarTitle;
    private ImageView mFingerPrintImg;

    private EditText mPassWordEdit;

    private EditText mPassWordAgainEdit;

    private EditText oldPasswordEdit;

    private LinearLayout oldPasswordLl;

    private LinearLayout mPdPromptLl;//disk应用层密码提示

    private EditText mPdPromptEdit;//disk应用层密码提示

    /**
     * Static, so it is shared by every instance of this screen. The UI thread writes it in
     * onResume and onPause, and the worker thread clears it on success; volatile makes each write
     * visible to the polling loop.
     */
    private static volatile boolean IsWhile;
    //传入 进入指纹 或者设置密码界面
    private int model;
    //指纹解锁线程
    private final Runnable mUnlockRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of 0 means fingerprint mode was entered. Any other value is logged and the
            // thread ends without polling, so the confirm button keeps the state initData gave it.
            if (FingerprintIdentify.getInstance().insertFingerprintModel(3) == 0){
                LogWD.writeMsg(this,8,"进入指纹模式成功");
                //进入成功，开启while
                while (IsWhile && !Thread.currentThread().isInterrupted()){
                    //检查指纹
                    if (FingerprintIdentify.getInstance().checkFingerprint() == 1){
                        //  开始登陆。
                        if (FingerprintIdentify.getInstance().isLoginSuss() == 0){
                            LogWD.writeMsg(this,8,"指纹解锁成功");
                            chanImg(2);
                            updateView();
                            // Clearing the flag ends the loop after this pass's sleep, so the
                            // reader is no longer polled once the user is verified.
                            IsWhile = false;
                        }else{
                            chanImg(3);
                            LogWD.writeMsg(this,8,"指纹解锁失败 ");
                        }
                    }else{
                        //未检测到指纹，显示验证中图片
                        chanImg(1);
                    }
                    // SystemClock.sleep does not throw on interrupt, so the loop ends at the next
                    // check of IsWhile or the interrupt. At 50 ms, checkFingerprint runs about 20
                    // times a second.
                    SystemClock.sleep(50);
                }
                //开启失败
            }else {
                LogWD.writeMsg(this,8,"进入指纹模式失败");
            }
        }
    };
    /**
     * A field initializer gives onPause a non-null thread to interrupt even when onResume took the
     * logged-in branch and started nothing.
     */
    Thread FingerPrintUnlockThred= new Thread(mUnlockRunnable);
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pd);
        model = getIntent().getIntExtra(MODIFYPD_TITLE,0);
        initView();
        initData();
        initListener();
        //注册相关广播接收器方法
        registerBoadcastReceiverHandle();
    }
    @Override
    protected void onDestroy() {
        // The receiver is always registered in onCreate, so it is non-null here.
        super.onDestroy();
        //注销广播接收器
        unregisterReceiver(mRegisterBoadcastReceiver);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When isLogin reports true, the confirm button is enabled at once and no polling thread
        // is started.
        if (isLogin()){//已登录则直接显示确认按钮
            updateView();
        }else {
            IsWhile = true;
            // A Thread can be started only once, so each resume builds a new one around the same
            // Runnable.
            FingerPrintUnlockThred = new Thread(mUnlockRunnable);
            FingerPrintUnlockThred.start();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        IsWhile = false;
        // The interrupt also ends this thread's loop if a quick onResume sets IsWhile again.
        FingerPrintUnlockThred.interrupt();
        //退出指纹模式
        new Thread(new Runnable() {
            @Override
            public void run() {
                FingerprintIdentify.getInstance().exitFingerprintModel();
            }
        }).start();
    }

    private void initView() {
        topBarView = findViewById(R.id.app_top_bar);
        mTopBarImg =  topBarView.findViewById(R.id.top_bar_left_img);
        mTopBarTitle =  topBarView.findViewById(R.id.top_bar_title);
        mConfirm = findViewById(R.id.modify_pd_confirm);
        mPassWordEdit = findViewById(R.id.modify_pd_edit);
        mPassWordAgainEdit = findViewById(R.id.modify_pd_again_edit);
        mFingerPrintImg = findViewById(R.id.modify_pd_img);
        mTopBarImg.setImageResource(R.drawable.ic_app_back_white);
        oldPasswordLl = findViewById(R.id.modify_oldpd_ll);
        oldPasswordEdit = findViewById(R.id.modify_oldpd_edit);
        mPdPromptLl = findViewById(R.id.modify_pd_prompt_ll);
        mPdPromptEdit = findViewById(R.id.modify_pd_prompt_edit);
    }

    private void initData() {
        // initData is also rerun by changeLanguage, so every text and hint set here is refreshed
        // after a language change.
        mTopBarTitle.setText(Strings.getString(R.string.Fingerprint_Manage_Update_Pd, this));
        mTopBarImg.setImageResource(R.drawable.ic_app_back);
        mTopBarImg.setVisibility(View.VISIBLE);
        mPdPromptEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Prompt_Hint, this));

        if (FingerprintIdentify.getInstance().isIsAoaDisk()){
            mPdPromptLl.setVisibility(View.GONE);
        }
        //密码最大长度
        int maxLength = 12;
        if (model == FINGERPRINT_MODEL){
            mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Modify_Validation_Admin, this));
            mPassWordEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Hint, this));
            mPassWordAgainEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Again_Hint, this));
            if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 8) {
                maxLength = 12;
            } else if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 || FingerprintIdentify.getInstance().isIsAoaDisk()) {
                maxLength = 16;
            } else {
                maxLength = 8;
            }
            //Aoa盘不支持指纹时隐藏指纹图片
            if (FingerprintIdentify.getInstance().isIsAoaDisk() && !FingerprintIdentify.getInstance().isAoaDiskIsSupportFinger()){
                mFingerPrintImg.setVisibility(View.GONE);
                updateView();
            }
        }else if (model == ENCRYPTION_MODEL){
            // Encryption mode enables confirm without any fingerprint step; only non-M6 disks also
            // show the old-password row.
            mFingerPrintImg.setVisibility(View.GONE);
            if (!FingerprintIdentify.getInstance().isM6()){
                oldPasswordLl.setVisibility(View.VISIBLE);//m6不需要旧密码
                oldPasswordEdit.setHint(Strings.getString(R.string.Guide_Setting_Old_Pd_Hint, this));
            }
            mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Determine, this));
            mConfirm.setBackgroundResource(R.drawable.shape_style_color_corner20);
            mConfirm.setEnabled(true);
        }

        // One LengthFilter array serves both fields. It cuts typed and pasted text at maxLength,
        // so longer input never reaches onClick.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        mPassWordEdit.setFilters(filters);
        mPassWordAgainEdit.setFilters(filters);

        // The password hint is capped at 15 characters, whatever the mode.
        InputFilter[] filters2 = {new InputFilter.LengthFilter(15)};
        mPdPromptEdit.setFilters(filters2);
    }

    private void initListener() {
        mTopBarImg.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_bar_left_img) {//返回点击
            finish();
        } else if (id == R.id.modify_pd_confirm) {//确认点击
            String mPassWord = mPassWordEdit.getText().toString();
            String mPassWordAgain = mPassWordAgainEdit.getText().toString();
            // This stays empty in fingerprint mode and on M6 disks. On an M6 disk updatePassword
            // receives the empty string.
            String oldPassword="";
            String pdPrompt = mPdPromptEdit.getText().toString();

            // The checks run in this order: old password, new password, repeat, match, minimum
            // length, hint. The first failure shows a toast and returns without finishing, so the
            // user can correct it. For example, "abc" typed twice on an AOA disk passes the match
            // check but fails the four-character minimum.
            if (model == ENCRYPTION_MODEL && !FingerprintIdentify.getInstance().isM6()){//m6不需要旧密码
                oldPassword = oldPasswordEdit.getText().toString();
                if (TextUtils.isEmpty(oldPassword)){
                    UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Old_Pd_Hint, this));
                    return;
                }
            }
            if (TextUtils.isEmpty(mPassWord)){
                UtilTools.showToast(this,Strings.getString(R.string.Guide_Setting_Pd, this));
                return;
            }
            if (TextUtils.isEmpty(mPassWordAgain)){
                UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd_Again_Hint, this));
                return;
            }
            if (!mPassWordAgain.equals(mPassWord)){
                UtilTools.showToast(this,Strings.getString(R.string.Guide_Setting_Pd_Err,this));
                return;
            }
            if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 || FingerprintIdentify.getInstance().isIsAoaDisk()){
                if (mPassWord.length() < 4){
                    UtilTools.showToast(this,Strings.getString(R.string.Guide_Setting_Pd_Err2,this));
                    return;
                }
            }
            //盘密码提示不能为空
            if (TextUtils.isEmpty(pdPrompt) && !FingerprintIdentify.getInstance().isIsAoaDisk()){
                UtilTools.showToast(this,Strings.getString(R.string.Guide_Setting_Pd_Prompt_Hint,this));
                return;
            }
            LogWD.writeMsg(this,8,"修改密码 " +
                    " start");

            // For both calls a result of 0 is success, and any other value is logged as the error
            // code.
            if (model == FINGERPRINT_MODEL){//修改或设置密码
                int res = FingerprintIdentify.getInstance().changePassword(mPassWord,pdPrompt);
                if (res == 0){
                    UtilTools.showToast(this,Strings.getString(R.string.Fingerprint_Manage_Update_Pd_Suss,this));
                }else{
                    UtilTools.showToast(this,Strings.getString(R.string.Fingerprint_Manage_Update_Pd_Err,this));
                    LogWD.writeMsg(this,8,"修改密码失败 错误码: "+res);
                }
            }else if (model == ENCRYPTION_MODEL){
                int res = FingerprintIdentify.getInstance().updatePassword(oldPassword,mPassWord,pdPrompt);
                if (res == 0){
                    UtilTools.showToast(this,Strings.getString(R.string.App_Update_Lock_Suss,this));
                }else{
                    UtilTools.showToast(this,Strings.getString(R.string.App_Update_Lock_Err,this));
                    LogWD.writeMsg(this,8,"修改密码失败 错误码: "+res);
                }
            }
            // The screen closes whatever the backend returned, and also when the mode matched
            // neither branch.
            finish();
        }
    }
    /**
     * Posts to the UI thread because the worker thread calls it. It is also called directly from
     * onResume and initData. It sets the same success image as chanImg(2).
     */
    private void updateView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示确认按钮
                mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Determine, ModifyPdActivity.this));
                mConfirm.setBackgroundResource(R.drawable.shape_style_color_corner20);
                mConfirm.setEnabled(true);
                //显示指纹登陆成功图片
                mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint6);
            }
        });
    }

    /**
     * Values other than 1, 2 and 3 leave the image unchanged.
     */
    private void chanImg(final int index) {//3 验证失败  2 验证成功  1 重新验证
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (index){
                    case 1://正在验证
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint);
                        break;
                    case 2://登录成功
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint6);
                        break;
                    case 3://指纹解锁失败
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint_err);
                        break;
                }
            }
        });
    }
    /**
     * Seven actions are registered, but only offline and language change have cases in onReceive;
     * the rest are only logged.
     */
    public void registerBoadcastReceiverHandle() {
        //实例化广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        //SD卡插入和拔出
        filter.addAction("CARD_INSEART_NOTIFY");
        filter.addAction("CARD_PULLOUT_NOTIFY");
        //未备份页面提醒更新
        filter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        //刷新相册
        filter.addAction("ALBUM_REFLASH_NOTIFY");
        //磁盘错误
        filter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        //接受广播
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, filter);
    }
    /**
     * Rebuilds titles, hints, button text and visibility from the current mode and disk type.
     */
    private void changeLanguage(){
        initData();
    }
    /**
     * 注册监听广播接收器
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this,64,"HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                // Pending backup receiving is cancelled before the screen closes.
                case "DEVICE_OFFLINE_NOTIFY": // 断开连接后关闭界面
                    //断开后取消备份接收
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    // Skips finish when the activity is already finishing or destroyed, for
                    // example if the broadcast arrives during shutdown.
                    if (!isDestroyed() && !isFinishing()){
                        finish();
                    }
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
            }
        }
    }

}
