/*
 * Asks for the admin password and checks it through the FingerprintIdentify singleton before
 * letting the user continue. onCreate reads the mode extra and then calls initView, initData and
 * initListener in that order, because the last two use the views that initView binds. A confirm
 * tap first checks the length on the UI thread. A worker thread then calls verifyPassword: on
 * success it picks the next screen from FunctionSwitch flags and waits for the card count before
 * opening it, and on failure it shows the stored prompt and a toast. A broadcast receiver closes
 * the screen when the device goes offline and reapplies the texts when the language changes.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.dialog.PartitionProgressDialog;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.functionview.guide.SettingAdminPwActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class PdValidationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Key of the int intent extra that selects the mode; callers put the mode under this name.
     */
    public static final String PDVALIDATION_TAG = "PdValidation";
    /**
     * In this mode the back arrow is hidden and the back key is swallowed; any other value,
     * including the default 0 when the extra is missing, leaves both working.
     */
    public static final int HOMEPAGE_DECRYPTION = 1;
    private int mPdValidationModel;


    private RelativeLayout topBarView;
    private ImageView mTopBarImg;
    private TextView mTopBarTitle;
    private EditText mAdminPd; // 管理员密码
    private TextView mPdPromptTv;
    private TextView mForgotPd; // 忘记密码
    private TextView mConfirm; // 确定按钮

    private PartitionProgressDialog mProgressDialog;
    /**
     * Keeps the card-wait loop in PdValidation running; it is cleared once the next screen has
     * been started so the loop ends.
     */
    private Boolean whileTure = true;

    /**
     * Set while a check is in progress so that repeated confirm taps are ignored; every early
     * return in onClick clears it, and PdValidation clears it when done.
     */
    private boolean isPdValidation = false;

    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_pd_validation);

        // Falls back to 0 when the extra is absent, which means normal mode.
        mPdValidationModel = getIntent().getIntExtra(PDVALIDATION_TAG, 0);

        initView();
        initData();
        initListener();

        // Registered after the views exist, because the language handler calls initData, which
        // writes to them; onDestroy unregisters it.
        registerBoadcastReceiverHandle();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * 初始化View
     */
    private void initView(){
        topBarView = findViewById(R.id.app_top_bar);
        mTopBarImg = (ImageView) topBarView.findViewById(R.id.top_bar_left_img);
        mTopBarTitle = (TextView) topBarView.findViewById(R.id.top_bar_title);

        mAdminPd = (EditText) findViewById(R.id.fingerprint_pd_validation_edit);
        mConfirm = (TextView) findViewById(R.id.fingerprint_pd_validation_confirm);
        mForgotPd = (TextView) findViewById(R.id.fingerprint_pd_forgot_password);

        mTopBarImg.setImageResource(R.drawable.ic_app_back_white);

        mPdPromptTv = findViewById(R.id.fingerprint_pd_prompt);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        mTopBarTitle.setText(Strings.getString(R.string.Fingerprint_Pd_Unlock, this));
        mAdminPd.setHint(Strings.getString(R.string.Fingerprint_Manage_Modify_Admin_Pd, this));
        mForgotPd.setText(Strings.getString(R.string.Fingerprint_Manage_Modify_Forgot_Password, this));
        mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Determine, this));

        mTopBarImg.setImageResource(R.drawable.ic_app_back_white);
        mTopBarImg.setVisibility(View.VISIBLE);


        // The forgot-password link is hidden for an encryption disk, for vendor 10 with a single
        // disk, or for an AOA disk.
        if (FunctionSwitch.IS_ENCRYPTION_DISK ||
                (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 && FunctionSwitch.MAX_DISK_NUMBER == 1) ||
                FingerprintIdentify.getInstance().isIsAoaDisk()) { //jmc的ssd盘隐藏忘记密码按钮
            mForgotPd.setVisibility(View.GONE);
        }

        if (mPdValidationModel == HOMEPAGE_DECRYPTION) {
            mTopBarImg.setVisibility(View.GONE); //隐藏返回按钮
        }



        // Maximum length: an encryption disk gets 16; otherwise vendor 8 gets 12, vendor 10 or an
        // AOA disk gets 16, and everything else gets 8. For example, vendor 8 without encryption
        // gives 12.
        int maxLen = 8;
        if (FunctionSwitch.IS_ENCRYPTION_DISK) {
            maxLen = 16;
        } else {
            if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 8){
                maxLen = 12;
            } else if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 || FingerprintIdentify.getInstance().isIsAoaDisk())  {
                //jmc的普通设备 ssd盘
                maxLen = 16;
            }
        }

        // setFilters replaces any earlier filters, so running initData again on a language change
        // resets the limit instead of stacking a second one.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLen);
        mAdminPd.setFilters(filters);
    }

    /**
     * 注册监听事件
     */
    private void initListener() {
        mTopBarImg.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mForgotPd.setOnClickListener(this);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In homepage-decryption mode, returning true consumes the back key so the user cannot
        // leave without a valid password.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPdValidationModel == HOMEPAGE_DECRYPTION) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.top_bar_left_img) {
            finish();
        } else if (viewId == R.id.fingerprint_pd_validation_confirm) {
            // A check is already running on the worker thread, so this tap is dropped.
            if (isPdValidation) {
                return;
            }
            isPdValidation = true;
            String pd = mAdminPd.getText().toString();
            // With empty input the keyboard is hidden and a prompt is shown; the guard is reset so
            // the user can retry.
            if (TextUtils.isEmpty(pd)) {
                InputMethodManager inputMethodManager = (InputMethodManager) PdValidationActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(mAdminPd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                UtilTools.showToast(PdValidationActivity.this, Strings.getString(R.string.Guide_Setting_Pd, PdValidationActivity.this));
                isPdValidation = false;
                return;
            }

            // For these disks the password must be at least 4 characters; together with the
            // 16-character filter this allows 4 to 16 characters.
            if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 || FingerprintIdentify.getInstance().isIsAoaDisk()) {//jmc的ssd盘 至少4位
                if (pd.length() < 4) {
                    InputMethodManager inputMethodManager = (InputMethodManager) PdValidationActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(mAdminPd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    UtilTools.showToast(PdValidationActivity.this, Strings.getString(R.string.Guide_Setting_Pd_Err2, PdValidationActivity.this));
                    isPdValidation = false;
                    return;
                }
            }

            // verifyPassword runs off the UI thread because PdValidation may block, including the
            // 50 ms polling loop.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PdValidation(pd);
                }
            }).start();
        } else if (viewId == R.id.fingerprint_pd_forgot_password) {
            Intent intent = new Intent();
            intent.setClass(PdValidationActivity.this, ModifyPdActivity.class);
            // Opens ModifyPdActivity with the extra "ModifyPd" set to 1.
            intent.putExtra("ModifyPd", 1);
            startActivity(intent);
        }
    }

    /**
     * 密码验证
     * @param pwd 管理员密码
     */
    private void PdValidation(final String pwd){
        FingerprintIdentify fingerprintIdentify = FingerprintIdentify.getInstance();
        // A return of 0 counts as success; any other code takes the failure branch.
        int ret = fingerprintIdentify.verifyPassword(pwd);

        LogWD.writeMsg(this, 8,"验证管理员密码 code: " + ret);
        if(ret == 0){
                Intent intent = new Intent();
                // When the return target is the login tag, the next screen depends on the disk
                // setup; when it is the partition tag, PartitionActivity opens.
                if (FunctionSwitch.LOGIN_SUSS_RETURN == FunctionSwitch.LOGIN_TAG){
                    // With one disk from vendor 5, the partition check decides the screen: 0 opens
                    // fingerprint management, and any other code opens admin-password setup.
                    if (FunctionSwitch.MAX_DISK_NUMBER == 1 && FunctionSwitch.FINGERPRINT_DISK_VENDOR == 5) {
                        int ret_partition = fingerprintIdentify.singleDiskIsPartition();
                        LogWD.writeMsg(this, 8,"当前是否分区  返回码 " + ret_partition);
                        if(ret_partition == 0){ //已分区，进入指纹管理设置页面
                            intent.setClass(PdValidationActivity.this, FingerPrintManageActivity.class);
                        }else{ // 无分区 ，进入设置密码
                            // Set before admin-password setup is started.
                            FunctionSwitch.IS_START_PARTITION = true;
                            intent.setClass(PdValidationActivity.this, SettingAdminPwActivity.class);
                        }
                    } else if (FunctionSwitch.IS_ENCRYPTION_DISK) {
                        intent.setClass(PdValidationActivity.this, ComplexHomepageActivity.class);
                    } else {
                        if(FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 || FunctionSwitch.FINGERPRINT_DISK_VENDOR == 8 || FingerprintIdentify.getInstance().isIsAoaDisk()){//jmc的ssd设备
                            LogWD.writeMsg(this, 8,"jmc的指纹ssd设备 进复杂主页");
                            intent.setClass(PdValidationActivity.this, ComplexHomepageActivity.class);
                        }else{
                            LogWD.writeMsg(this, 8,"其他类型 进指纹管理页面");
                            intent.setClass(PdValidationActivity.this, FingerPrintManageActivity.class);
                        }
                    }
                } else if (FunctionSwitch.LOGIN_SUSS_RETURN == FunctionSwitch.PARTION_TAG) {
                    intent.setClass(this, PartitionActivity.class);
                }


                // 等待存储卡就绪后再跳转
                while (whileTure && !isFinishing() && !isDestroyed()) {
                    if (Constants.CARD > 0) {
                        whileTure = false;
                        startActivity(intent);
                        finish();
                    }
                    SystemClock.sleep(50);
                }
        }else{
            // The screen is already closing, so no UI is updated.
            if (isFinishing() || isDestroyed()) {
                isPdValidation = false;
                return;
            }
            // The keyboard, prompt text and toast are touched only on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) PdValidationActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(mAdminPd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // The stored password hint is shown under the field, except on an AOA disk.
                    if (!FingerprintIdentify.getInstance().isIsAoaDisk()) {
                        String promptStr = FingerprintIdentify.getPasswordPrompt();
                        mPdPromptTv.setText(Strings.getString(R.string.Guide_Setting_Pd_Prompt, PdValidationActivity.this) + " : " + promptStr);
                        mPdPromptTv.setVisibility(View.VISIBLE);
                    }

                    UtilTools.showToast(PdValidationActivity.this,Strings.getString(R.string.Fingerprint_Pd_Err, PdValidationActivity.this));
                }
            });

        }
        isPdValidation = false;
    }

    /**
     * 注册广播监听
     */
    public void registerBoadcastReceiverHandle() {
        // Seven actions are registered, but the receiver only acts on device offline and language
        // change; the other actions are just logged.
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        homeFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        homeFilter.addAction("CARD_INSEART_NOTIFY");
        homeFilter.addAction("CARD_PULLOUT_NOTIFY");
        homeFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        homeFilter.addAction("ALBUM_REFLASH_NOTIFY");
        homeFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        this.registerReceiver(mRegisterBoadcastReceiver, homeFilter);
    }

    /**
     * 改变语言界面
     */
    private void changeLanguage(){
        // Calling initData again resets the texts, visibility and length filter in the current
        // language.
        initData();
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogWD.writeMsg(this, 64,"HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // The phone-backup accept is cancelled before this screen closes.
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    if (!isDestroyed() && !isFinishing()) {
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
