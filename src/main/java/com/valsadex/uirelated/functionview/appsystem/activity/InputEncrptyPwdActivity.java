/*
 * Collects a password for encrypted storage and sends it to the native storage command handle. An
 * intent extra picks the mode. Mode 2 verifies an existing password through a single field, and
 * every other value sets a new password that must be typed twice. Input is checked on the UI
 * thread, the native call runs on a new thread, and the result is posted back to hide the progress
 * dialog and close the screen on success. A broadcast receiver closes the screen when the device
 * goes offline. Every exit goes through finish, which sets the same result code.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.UStorageDeviceModule;

public class InputEncrptyPwdActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key for the mode; if the extra is missing, mType becomes -1 and the
     * set-password path is used.
     */
    public static final String ENCRYPT_TYEP = "ENCRYPT_TYEP";
    private int mType;

    protected ImageView mBack;
    private LinearLayout mPassWordAgainEditRl;
    protected TextView mTitle, mEncryptTip;

    private TextView mConfirm;
    private EditText mPassWordEdit;
    private EditText mPassWordAgainEdit;


    /**
     * Registered at the end of onCreate and unregistered in onDestroy; the pairing must stay
     * intact or the receiver leaks.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aoa_encrypt);
        SystemUtil.setStatusBarColor(this);
        // Must run before either worker flow calls showCenterProgressDialog.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // initView has to come first because initData writes labels and filters into the views it
        // finds.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // The hardware back key is always consumed. In mode 2 the top-bar back button is
            // disabled as well, so the screen only closes after a successful verify or an offline
            // broadcast.
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void finish() {
        // Success, top-bar back and offline all end here, so the caller receives code 11 with an
        // empty intent whichever path closed the screen.
        Intent data = new Intent();
        setResult(11, data);
        super.finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mEncryptTip = (TextView) findViewById(R.id.eccrpty_tip);
        mConfirm = (TextView) findViewById(R.id.modify_pd_confirm);
        mPassWordEdit = (EditText) findViewById(R.id.modify_pd_edit);
        mPassWordAgainEdit = (EditText) findViewById(R.id.modify_pd_again_edit);
        mPassWordAgainEditRl = (LinearLayout) findViewById(R.id.modify_pd_again_ll);
    }

    private void initData() {
        mType = getIntent().getIntExtra(ENCRYPT_TYEP, -1);
        mTitle.setText(Strings.getString(R.string.Encryption_Backup_Folder_Valid_Place, this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        mEncryptTip.setText(Strings.getString(R.string.Encryption_Backup_Folder_ValidTitle, this));
        mConfirm.setText(Strings.getString(R.string.App_Button_OK, this));
        mPassWordEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Hint, this));
        mPassWordAgainEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Again_Hint, this));
        // Caps both fields at 16 characters; both fields share one filter array.
        InputFilter[] filters = { new InputFilter.LengthFilter(16) };
        mPassWordEdit.setFilters(filters);
        mPassWordAgainEdit.setFilters(filters);


        if (mType == 2) {
            mBack.setEnabled(false);
            // In verify mode the confirmation row is hidden, so encryptEnsure2Ec reads only
            // mPassWordEdit.
            mPassWordAgainEditRl.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.modify_pd_confirm:
                if (mType == 2) {
                    encryptEnsure2Ec();
                } else {
                    encryptEnsure2Set();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Only an empty entry is rejected here; any other text goes to the device. The progress dialog
     * is shown only after that check passes.
     */
    private void encryptEnsure2Ec() {
        final String newPd = mPassWordEdit.getText().toString();
        if (TextUtils.isEmpty(newPd)) {
            UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd, this));
            return;
        }

        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        Thread thread = new Thread() {
            @Override public void run() {
                // Runs on the new thread so the UI thread stays free while the native command
                // runs; the dialog stays up until the posted result hides it.
                setEncrptyVerify(newPd);
            }
        };
        thread.start();
    }

    private void setEncrptyVerify(String pwd) {
        final int verify =
                UStorageDeviceModule.getInstance().gStorageCommandHandle.aoapwdVerify(pwd);
        LogWD.writeMsg(this, 8, "检验密码: " + verify);
        // The dialog, toast and finish all touch the UI, so they are posted back to the UI thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                UtilTools.showResultToast(InputEncrptyPwdActivity.this, verify == 0);
                // On any nonzero result the screen stays open with the typed text in place, so the
                // user can retry.
                if (verify == 0) {
                    finish();
                }
            }
        });
    }

    /**
     * Checks run in order: empty password, empty confirmation, then mismatch. The first one that
     * fails shows its toast and returns without starting a thread. For example, "abc" and "abd"
     * pass both empty checks and stop at the mismatch toast.
     */
    private void encryptEnsure2Set() {
        final String newPd = mPassWordEdit.getText().toString();
        String againPd = mPassWordAgainEdit.getText().toString();
        if (TextUtils.isEmpty(newPd)) {
            UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd, this));
            return;
        }
        if (TextUtils.isEmpty(againPd)) {
            UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd_Again_Hint, this));
            return;
        }
        if (!againPd.equals(newPd)) {
            UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd_Err, this));
            return;
        }

        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        Thread thread = new Thread() {
            @Override public void run() {
                setEncrptyPwd(newPd);
            }
        };
        thread.start();
    }

    private void setEncrptyPwd(String pwd) {
        final int aoapwdSet =
                UStorageDeviceModule.getInstance().gStorageCommandHandle.aoapwdSet(pwd);
        LogWD.writeMsg(this, 8, "设置密码: " + aoapwdSet);
        runOnUiThread(new Runnable() {
            @Override public void run() {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                UtilTools.showResultToast(InputEncrptyPwdActivity.this, aoapwdSet == 0);
                if (aoapwdSet == 0) {
                    finish();
                }
            }
        });
    }

    public void registerBoadcastReceiverHandle() {
        IntentFilter filter = new IntentFilter();
        // Only this action is listened for; any broadcast of it closes the screen.
        filter.addAction("DEVICE_OFFLINE_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8,
                    "HomePageRegisterReceiver onReceive() " + "action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    LogWD.writeMsg(this, 8, "  DEVICE_OFFLINE_NOTIFY  " +
                            "掉线");
                    // Closing through finish still sets result code 11, so the caller gets the
                    // same code as for a normal exit.
                    finish();
                    break;
            }
        }
    }
}
