/*
 * Shows and manages the app lock settings screen. initView binds the widgets, initData fills the
 * texts and picks which rows appear, and onResume refreshes switch and row state each time the
 * screen comes back to the front. The layout depends on FunctionSwitch.FINGERPRINT_DISK_VENDOR:
 * when it equals 7, one lock switch opens EncryptionPdMange to add or close the lock; otherwise
 * separate add, update and close rows are shown. onClick and onCheckedChanged hand work off to
 * other activities, to the USE_FINGERPRINT preference in SpUtils, or to
 * FingerprintIdentify.closePassword on a worker thread. A receiver registered in onCreate and
 * removed in onDestroy closes the screen on DEVICE_OFFLINE_NOTIFY.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.biometric.BiometricPromptManager;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class EncryptionManageActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout mTopBarView;
    private ImageView mBack;
    private TextView mTitleText;
    private TextView mAddLock, mUpadateLock, mCloseLock;
    private RelativeLayout mAddLockRl, mUpadateLockRl, mCloseLockRl, mPdManageRl, mFingerprintSwitchRl;
    private Switch mSwitch, mIm005Switch, mFingerprintSwitch;
    private TextView mUseFingerprintTv;
    private TextView mIm005Tv;
    private SpUtils spUtils;
    /**
     * Created in registerBoadcastReceiverHandle during onCreate, and onDestroy unregisters this
     * same instance.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    /**
     * Set in initData and read by canUseFingerprint from onResume, which runs after onCreate, so
     * it is ready in time.
     */
    private BiometricPromptManager mManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_encryption_manage);
        // The order matters: initData writes to views that initView found, and initListener
        // attaches to those same views; onResume runs afterwards and can override the visibility
        // chosen here.
        initView();
        initData();
        initListener();

        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again on return from the lock screens, so the rows reflect any
        // change made there. The setChecked calls below reach onCheckedChanged, which ignores them
        // because the switch is not pressed.
        if (isHavaPd()) {
            mIm005Switch.setChecked(true);
            mUpadateLock.setText(Strings.getString(R.string.App_Is_Update_Lock_Title, this));
            mUpadateLockRl.setVisibility(View.VISIBLE);
            // The fingerprint row appears only when device_type equals 7 and canUseFingerprint
            // returns true.
            if (FunctionSwitch.device_type == 7){
                if (canUseFingerprint()){
                    mFingerprintSwitchRl.setVisibility(View.VISIBLE);
                    if (spUtils.getBoolean("USE_FINGERPRINT",false)){
                        mFingerprintSwitch.setChecked(true);
                    }else {
                        mFingerprintSwitch.setChecked(false);
                    }
                }else {
                    mFingerprintSwitchRl.setVisibility(View.GONE);
                    // The stored flag is forced to false so that a value saved earlier does not
                    // stay on once the secure lock screen or the biometric prompt is no longer
                    // available.
                    spUtils.putBoolean("USE_FINGERPRINT",false);
                }
            }else {
                // Any other device type gets the separate update and close rows, the same as the
                // password branch of initData.
                mAddLockRl.setVisibility(View.GONE);
                mUpadateLockRl.setVisibility(View.VISIBLE);
                mCloseLockRl.setVisibility(View.VISIBLE);
                mUpadateLock.setText(Strings.getString(R.string.App_Update_Lock, this));
                mCloseLock.setText(Strings.getString(R.string.App_Close_Lock, this));
            }
        } else {
            // When isHavaPd returns false, the lock switch shows off and both the fingerprint and
            // update rows are hidden.
            mFingerprintSwitchRl.setVisibility(View.GONE);
            mUpadateLockRl.setVisibility(View.GONE);
            mIm005Switch.setChecked(false);
        }
    }

    private void initView() {
        mTopBarView = findViewById(R.id.app_top_bar);
        mBack = mTopBarView.findViewById(R.id.app_topbar_left_image);
        mTitleText = mTopBarView.findViewById(R.id.app_topbar_center_text);
        mAddLock = findViewById(R.id.encryption_manage_add_lock);
        mUpadateLock = findViewById(R.id.encryption_manage_updata_lock);
        mCloseLock = findViewById(R.id.encryption_manage_close_lock);
        mAddLockRl = findViewById(R.id.encryption_manage_add_lock_rl);
        mUpadateLockRl = findViewById(R.id.encryption_manage_updata_lock_rl);
        mCloseLockRl = findViewById(R.id.encryption_manage_close_lock_rl);
        mPdManageRl = findViewById(R.id.encryption_manage_pd);
        mFingerprintSwitchRl = findViewById(R.id.fingerprint_switch_rl);
        mSwitch = findViewById(R.id.encryption_manage_switch);
        mIm005Switch = findViewById(R.id.encryption_manage_pd_switch);
        mIm005Tv = findViewById(R.id.encryption_manage_pd_tv);
        mUseFingerprintTv = findViewById(R.id.fingerprint_switch_tv);
        mFingerprintSwitch = findViewById(R.id.fingerprint_switch);

    }

    private void initData() {
        spUtils = new SpUtils(this);
        mManager = BiometricPromptManager.from(this);
        mBack.setImageResource(R.drawable.ic_app_back);

        mBack.setVisibility(View.VISIBLE);
        // For vendor value 7, only the switch row and the update row are used. Other vendors hide
        // that switch row and instead show either the add row or the update and close rows, chosen
        // by isHavaPd.
        if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 7) {
            mTitleText.setText(Strings.getString(R.string.Settings_Label_Privacy, this));
            mUseFingerprintTv.setText(Strings.getString(R.string.App_Fingerprint_Verification_Title, this));
            mIm005Tv.setText(Strings.getString(R.string.App_Device_Add_Lock, this));
            mAddLockRl.setVisibility(View.GONE);
            mCloseLockRl.setVisibility(View.GONE);
            mIm005Switch.setFocusable(false);
            mBack.setFocusable(false);
        } else {
            mTitleText.setText(Strings.getString(R.string.Fingerprint_Manage_Title, this));
            mPdManageRl.setVisibility(View.GONE);
            if (isHavaPd()) {
                mAddLockRl.setVisibility(View.GONE);
                mUpadateLockRl.setVisibility(View.VISIBLE);
                mCloseLockRl.setVisibility(View.VISIBLE);
                mUpadateLock.setText(Strings.getString(R.string.App_Update_Lock, this));
                mCloseLock.setText(Strings.getString(R.string.App_Close_Lock, this));
            } else {
                mAddLockRl.setVisibility(View.VISIBLE);
                mUpadateLockRl.setVisibility(View.GONE);
                mCloseLockRl.setVisibility(View.GONE);
                mAddLock.setText(Strings.getString(R.string.App_Add_Lock, this));
            }
        }
    }

    private void initListener() {
        mAddLockRl.setOnClickListener(this);
        mUpadateLockRl.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSwitch.setOnCheckedChangeListener(this);
        mIm005Switch.setOnCheckedChangeListener(this);
        mFingerprintSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {

        // The intent is built up front, but only the update-lock branch fills and starts it.
        int viewId = v.getId();
        Intent intent = new Intent();
        switch (viewId) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.encryption_manage_add_lock_rl:
                MainFrameHandleInstance.getInstance().showSettingAdminPwActivity(this, false, false);
                break;
            case R.id.encryption_manage_updata_lock_rl:
                // Vendor 7 sends UPDATA_LOCK to EncryptionPdMange; other vendors open
                // ModifyPdActivity with ModifyPd set to 2.
                if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 7) {
                    intent.setClass(this, EncryptionPdMange.class);
                    intent.putExtra("INTENT_ACTION", "UPDATA_LOCK");
                } else {
                    intent.setClass(this, ModifyPdActivity.class);
                    intent.putExtra("ModifyPd", 2);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only for a user touch, so setChecked calls from onResume neither
        // launch EncryptionPdMange nor rewrite the preference.
        if (!buttonView.isPressed()) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.encryption_manage_pd_switch:
                Intent intent = new Intent();
                intent.setClass(this, EncryptionPdMange.class);
                // Checking asks EncryptionPdMange to add a lock and unchecking asks it to close
                // one. The switch is re-synced from isHavaPd in onResume when the user returns.
                if (isChecked) {
                    intent.putExtra("INTENT_ACTION", "ADD_LOCK");
                } else {
                    intent.putExtra("INTENT_ACTION", "CLOSE_LOCK");
                }
                startActivity(intent);
                break;
            case R.id.encryption_manage_switch:
                // Only turning mSwitch off acts; turning it on does nothing here.
                if (!isChecked) {
                    closePassword();
                }
                break;
            case R.id.fingerprint_switch:
                // Saved at once; onResume reads this key to restore the switch state.
                spUtils.putBoolean("USE_FINGERPRINT",isChecked);
                break;
        }
    }

    /**
     * The close call runs on a new thread so the UI thread does not wait on it. runOnUiThread
     * hands the result back because Toast and finish must run on the main thread. A code of 0
     * shows the success text and closes the screen; any other value shows the error text and
     * leaves it open.
     */
    private void closePassword() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = FingerprintIdentify.closePassword();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            Toast.makeText(EncryptionManageActivity.this, Strings.getString(R.string.App_Close_Lock_Suss, EncryptionManageActivity.this), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(EncryptionManageActivity.this, Strings.getString(R.string.App_Close_Lock_Err, EncryptionManageActivity.this), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * As an inner class, its finish call acts on the enclosing activity; only
     * DEVICE_OFFLINE_NOTIFY is in its filter.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    finish();
                    break;
            }
        }
    }

    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new EncryptionManageActivity.OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }
    /**
     * Returns true only when KeyguardManager reports a secure lock screen (PIN, pattern or
     * password) and the biometric prompt manager reports the prompt as enabled; both must hold.
     */
    private boolean canUseFingerprint(){
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (km.isKeyguardSecure() && mManager.isBiometricPromptEnable())
            return true;
        return false;

    }
}
