/*
 * Runs a two-step setup screen for an administrator password and then a fingerprint user name,
 * both typed into the same main text field. The current step lives in the top bar title's tag,
 * either "pd" or "name": changeView switches it, and onClick, onKeyDown and Next branch on it.
 * When certain FunctionSwitch flags are set, a background thread stops the file system, partitions
 * and formats the disk behind a non-cancelable progress dialog, then switches the step on the UI
 * thread. A receiver for the device-offline broadcast is registered in onCreate and unregistered
 * in onDestroy; it closes the dialog and the screen.
 */
package com.valsadex.uirelated.functionview.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintEntryActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintManageActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.dialog.PartitionProgressDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.UStorageDeviceModule;

/**
 * 设置管理员密码页面
 */
public class SettingAdminPwActivity extends BaseActivity implements View.OnClickListener {

    public static final int SHOW_BACK_BUTTON = 1;
    /** 开启页面是否是第一次注册密码 */
    public static final String IS_FIRST_REGISTERED = "isFirst";
    /** 密码框还是用户名输入框 */
    public static final String SHOW_MODEL = "SHOW_MODEL";

    private RelativeLayout topBarView;
    private ImageView mTopBarImg;
    private TextView mTopBarTitle;
    /**
     * On the password step this is the password field; on the name step it holds the user name,
     * and changeView swaps its hint, icon and masking.
     */
    private EditText mPassWordEdit;
    private EditText mPassWordAgainEdit;
    private TextView mConfirm;
    /**
     * Row holding the confirmation field, hidden on the name step so only one field is shown.
     */
    private LinearLayout mAgainLl;
    private ImageView mPassWrodIcon;

    /**
     * Tag values put on mTopBarTitle to mark the current step; every step decision in this class
     * compares the tag against these two strings.
     */
    private static final String TITLE_PD = "pd";
    private static final String TITLE_NAME = "name";
    /**
     * Password hint row, hidden on the name step and always hidden when isIsAoaDisk() is true.
     */
    private LinearLayout mPdPromptLl;
    private EditText mPdPromptEdit;

    /**
     * When true, the back arrow is hidden and the back key is swallowed, so the password cannot be
     * skipped.
     */
    private boolean isFirst;
    /**
     * Created only when a partition starts; it may be null otherwise, which is why the offline
     * receiver checks it before dismissing.
     */
    private PartitionProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_adminpd);

        // A missing extra gives false, so the screen then allows going back.
        isFirst = this.getIntent().getBooleanExtra(IS_FIRST_REGISTERED, false);

        // initView must run first because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();

        // 注册意外情况退出
        registerBoadcastReceiverHandle();

        // Partitioning starts here only when the start flag is set, exactly one disk is present
        // and the vendor code is not 1.
        if (FunctionSwitch.IS_START_PARTITION
                && FunctionSwitch.MAX_DISK_NUMBER == 1
                && FunctionSwitch.FINGERPRINT_DISK_VENDOR != 1) {
            // The static flag is cleared before the thread starts, so recreating this activity
            // does not partition the disk a second time.
            FunctionSwitch.IS_START_PARTITION = false;
            pDialog = new PartitionProgressDialog(SettingAdminPwActivity.this);
            // Not cancelable while the disk is rewritten; partition makes it cancelable only after
            // a failure.
            pDialog.setCancelable(false);
            pDialog.show();
            pDialog.setText(Strings.getString(
                    R.string.App_Title_Partition_Start, SettingAdminPwActivity.this));
            // The disk work runs off the UI thread. Passing TITLE_NAME means a successful run
            // calls changeView(TITLE_NAME), which shows the password form.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    partition(TITLE_NAME);
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoadcastReceiverHandle in onCreate, which always sets
        // mRegisterBoadcastReceiver before this runs.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        topBarView = (RelativeLayout) findViewById(R.id.app_top_bar);
        mTopBarImg = (ImageView) topBarView.findViewById(R.id.top_bar_left_img);
        mTopBarTitle = (TextView) topBarView.findViewById(R.id.top_bar_title);
        // The screen opens on the password step because the tag starts as TITLE_PD.
        mTopBarTitle.setTag(TITLE_PD);

        mPassWordEdit = (EditText) findViewById(R.id.setting_admin_pd_edit);
        mPassWordAgainEdit = (EditText) findViewById(R.id.setting_admin_pd_again_edit);
        mConfirm = (TextView) findViewById(R.id.setting_admin_pd_confirm);
        mAgainLl = (LinearLayout) findViewById(R.id.setting_admin_pd_again_ll);

        mPassWrodIcon = (ImageView) findViewById(R.id.setting_admin_pd_edit_img);

        mPdPromptLl = (LinearLayout) findViewById(R.id.setting_admin_pd_rompt_ll);
        mPdPromptEdit = (EditText) findViewById(R.id.setting_admin_pd_rompt_edit);
    }

    private void initData() {
        mTopBarTitle.setText(Strings.getString(R.string.Guide_Setting_Admin_Password, this));
        mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Add_Next, this));
        mPassWordEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Hint, this));
        mPassWordAgainEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Again_Hint, this));
        mPdPromptEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Prompt_Hint, this));

        // 设置顶部栏图标为可返回
        mTopBarImg.setImageResource(R.drawable.ic_app_back_white);
        if (!isFirst) {
            mTopBarImg.setVisibility(View.VISIBLE);
        } else {
            mTopBarImg.setVisibility(View.GONE);
        }

        // aoa加密ssd隐藏文件保护提示
        if (FingerprintIdentify.getInstance().isIsAoaDisk()) {
            mPdPromptLl.setVisibility(View.GONE);
        }

        // Default 16. Encryption disk: 16. Fingerprint disk: vendor 8 gives 12, vendor 10 or an
        // aoa disk gives 16, any other vendor gives 8. Example: not encryption, fingerprint disk,
        // vendor 3, not aoa, so 8 characters.
        int maxPdLenth = 16;
        if ( FunctionSwitch.IS_ENCRYPTION_DISK){
            maxPdLenth = 16;
        } else {
            if (FunctionSwitch.IS_FINGERPRINT_DISK) {
                if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 8) {
                    maxPdLenth = 12;
                } else if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10
                        || FingerprintIdentify.getInstance().isIsAoaDisk()) {
                    maxPdLenth = 16;
                } else {
                    maxPdLenth = 8;
                }
            }
        }

        // 限制密码长度
        InputFilter[] filters = new InputFilter[1];
        // One filter array is shared by both fields, so the confirmation has the same maximum;
        // LengthFilter drops characters typed past the limit.
        filters[0] = new InputFilter.LengthFilter(maxPdLenth);
        mPassWordEdit.setFilters(filters);
        mPassWordAgainEdit.setFilters(filters);

        // 密码提示不能超过15个字
        InputFilter[] filters2 = new InputFilter[1];
        // Caps the password hint at 15 characters.
        filters2[0] = new InputFilter.LengthFilter(15);
        mPdPromptEdit.setFilters(filters2);
    }

    private void initListener() {
        mTopBarImg.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The step tag is read once, before the click is handled.
        String what = (String) mTopBarTitle.getTag();
        if (id == R.id.top_bar_left_img) {
            // The back arrow closes the screen only on the password step.
            if (TITLE_PD.equals(what)) {
                finish();
            } else if (TITLE_NAME.equals(what)){
            }
        } else if (id == R.id.setting_admin_pd_confirm) {
            Next(what);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) on the name step, and on the password step when isFirst
        // is set; otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String what = (String) mTopBarTitle.getTag();
            if (TITLE_NAME.equals(what)) { // 当前用户名步骤
                return true;
            }
            if (isFirst) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Switches from whichever step the given tag names to the other one; any other tag leaves the
     * view unchanged.
     */
    private void changeView(String tag) {
        if (TITLE_PD.equals(tag)) { // 转到用户名界面
            mTopBarTitle.setTag(TITLE_NAME);
            mAgainLl.setVisibility(View.GONE);
            mPdPromptLl.setVisibility(View.GONE);
            mTopBarTitle.setText(Strings.getString(
                    R.string.Guide_Setting_Admin_Fingerprint_Name, this));
            mPassWrodIcon.setImageResource(R.drawable.ic_username_icon);
            // Clears the field, since the same EditText is reused and the typed password would
            // otherwise appear as the user name.
            mPassWordEdit.setText(null);
            mPassWordEdit.setHint(Strings.getString(R.string.Guide_Setting_Admin_Hint, this));
            // Shows the name as plain text instead of masked dots.
            mPassWordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPassWordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (TITLE_NAME.equals(tag)) { // 转到密码界面
            mTopBarTitle.setTag(TITLE_PD);
            mAgainLl.setVisibility(View.VISIBLE);
            // Keeps the hint row hidden for aoa disks, matching initData.
            if (!FingerprintIdentify.getInstance().isIsAoaDisk()) {
                mPdPromptLl.setVisibility(View.VISIBLE);
            }

            mTopBarTitle.setText(Strings.getString(R.string.Guide_Setting_Admin_Password, this));
            mPassWrodIcon.setImageResource(R.drawable.ic_password_icon);
            mPassWordEdit.setText(null);
            mPassWordEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Hint, this));
            // Both password fields are emptied on returning; the hint field keeps its text.
            mPassWordAgainEdit.setText(null);
            mPassWordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Masks the field again for password entry.
            mPassWordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }
    }

    /**
     * On the password step the checks run in this order: password present, confirmation present,
     * both equal, at least 4 characters for vendor 10 or aoa disks, hint present unless aoa. The
     * password is then created and the flow routed. Any failure shows a toast and returns without
     * changing the step.
     */
    private void Next( final String tag) {
        if (TITLE_PD.equals(tag)) {
            String pdStr = mPassWordEdit.getText().toString();
            String againStr = mPassWordAgainEdit.getText().toString();
            String promptStr = mPdPromptEdit.getText().toString();
            if (TextUtils.isEmpty(pdStr)) {
                UtilTools.showToast(this,
                        Strings.getString(R.string.Guide_Setting_Pd, this));
                return;
            } else if (TextUtils.isEmpty(againStr)) {
                UtilTools.showToast(this,
                        Strings.getString(R.string.Guide_Setting_Pd_Again_Hint, this));
                return;
            } else if (!(againStr.equals(pdStr))) {
                UtilTools.showToast(this,
                        Strings.getString(R.string.Guide_Setting_Pd_Err, this));
                return;
            } else if ( FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 || FingerprintIdentify.getInstance().isIsAoaDisk()) {
                if (pdStr.length() < 4) {
                    // 小于四位密码提示
                    UtilTools.showToast(this,
                            Strings.getString(R.string.Guide_Setting_Pd_Err2, this));
                    return;
                }
            }

            // The hint is not required for aoa disks, where its row is hidden in initData.
            if( TextUtils.isEmpty(promptStr) && !FingerprintIdentify.getInstance().isIsAoaDisk()){
                UtilTools.showToast(this,
                        Strings.getString(R.string.Guide_Setting_Pd_Prompt_Hint, this));
                return;
            }

            // Any nonzero return counts as failure; the code is written to the log and the step
            // stays the same.
            int createPwErr =  FingerprintIdentify.getInstance().createAdminPassword(pdStr,promptStr);
            if ( createPwErr != 0) {// 创建密码失败
                if ( FunctionSwitch.IS_ENCRYPTION_DISK){ // 提示加密失败
                    UtilTools.showToast(SettingAdminPwActivity.this,
                            Strings.getString(R.string.App_Add_Lock_Err,
                                    SettingAdminPwActivity.this));
                } else {
                    UtilTools.showToast(this,
                            Strings.getString(R.string.Guide_Setting_Create_Pd_Err, this));
                }

                LogWD.writeMsg(this, 8, "创建管理员密码失败 错误码: "+createPwErr);
                return;
            }
            // Stored in the static FunctionSwitch only after creation succeeds; the vendor 5
            // branch below reads it to unlock.
            FunctionSwitch.ADMIN_PASSWORD = pdStr;

            // 如果是加密ssd setting context执行
            if ( FunctionSwitch.IS_ENCRYPTION_DISK){
                // For an encryption disk the flow ends here with a success toast; there is no name
                // step.
                Toast.makeText(SettingAdminPwActivity.this,Strings.getString(R.string.App_Add_Lock_Suss,
                        SettingAdminPwActivity.this),Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            else if( FingerprintIdentify.getInstance().isIsAoaDisk()  &&
                    !FingerprintIdentify.getInstance().isAoaDiskIsSupportFinger()){
                // An aoa disk without fingerprint support also ends after the password.
                finish();
                return;
            }

            // With one disk and vendor 5, the disk is unlocked with the new password and then
            // partitioned. The tag is TITLE_PD, so a successful run moves to the name step.
            if (FunctionSwitch.MAX_DISK_NUMBER == 1
                    && FunctionSwitch.FINGERPRINT_DISK_VENDOR == 5) {
                unlock(FunctionSwitch.ADMIN_PASSWORD);
                pDialog = new PartitionProgressDialog(SettingAdminPwActivity.this);
                pDialog.setCancelable(false);
                pDialog.show();
                pDialog.setText(Strings.getString(R.string.App_Title_Partition_Start,
                        SettingAdminPwActivity.this));
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        partition(tag);
                    }
                }).start();
                // Returns so changeView does not run now; partition calls it once formatting
                // succeeds.
                return;
            }

            LogWD.writeMsg(this, 8, "是否为aoa加密ssd： "+ FingerprintIdentify.getInstance().isIsAoaDisk() + "    指纹列表size："+ FingerprintIdentify.getInstance().getFingerList(SettingAdminPwActivity.this).size());
            // If an aoa disk already holds FINGER_HAVA_MAX_NUMBER or more fingerprints, the screen
            // opens fingerprint management instead of the name step.
            if (FingerprintIdentify.getInstance().isIsAoaDisk()  && FingerprintIdentify.getInstance().getFingerList(SettingAdminPwActivity.this).size() >= FunctionSwitch.FINGER_HAVA_MAX_NUMBER) {
                Intent intent = new Intent();
                intent.setClass(SettingAdminPwActivity.this,
                        FingerPrintManageActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            // In every other successful case, moves to the name step.
            changeView(tag);

        } else if (TITLE_NAME.equals(tag)) { // 转到指纹输入

            // aoa加密ssd 获取指纹列表fList
            if (FingerprintIdentify.getInstance().isIsAoaDisk()){
                // Fills the static list only when it is null or empty, so a list already loaded is
                // reused.
                if(FunctionSwitch.fList == null || FunctionSwitch.fList.size() == 0){
                    FunctionSwitch.fList = FingerprintIdentify.getInstance().getFingerList(SettingAdminPwActivity.this);
                }
            }

            String userName = mPassWordEdit.getText().toString();
            // If validation rejects the name, nothing else happens and the screen stays on the
            // name step.
            if (!validation(userName)) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, FingerPrintEntryActivity.class);
            // Passes the typed name under "name" and a model value of 0 to the enrollment screen.
            intent.putExtra("name", userName);
            intent.putExtra("model", 0);
            // This activity is then registered as the setting context without finishing, so it
            // remains open behind the enrollment screen.
            startActivity(intent);
            // 配置上下文
            MainFrameHandleInstance.getInstance().setSettingContext(SettingAdminPwActivity.this);

        }

    }

    private void partition(String tag) {
        UStorageDeviceModule module = UStorageDeviceModule.getInstance();
        // Size in bytes is the LUN 0 sector count times 512, and it is divided by 512 again for
        // partition. Example: 1,000,000 sectors gives 512,000,000 bytes, then partition(1000000).
        long diskSize = module.gStorageCommandHandle.scsiLunSize(0) * 512L;
        // The file system on LUN 0 is stopped before the partition table is rewritten.
        module.gStorageCommandHandle.vsStopFileSystem(0);
        int result = FingerprintIdentify.getInstance().partition((int) (diskSize / 512L));
        // Zero means success. Formatting runs only after a successful partition, and either stage
        // failing shows the error text.
        if (result == 0) {
            result = module.gStorageCommandHandle.vsFormatDisk(0, 1, "secret");
            if (result == 0) {
                setTextOnUi(Strings.getString(R.string.App_Title_Partition_End,
                        SettingAdminPwActivity.this));
                // 清空传输记录
                DataBaseManager.getInstance().getmTransferDataBaseManager().clearTableData();

                // Dismissing the dialog and changing the step touch views, so they are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pDialog.dismiss();
                        changeView(tag);
                    }
                });

            } else {
                setTextOnUi(Strings.getString(R.string.App_Title_Partition_Err,
                        SettingAdminPwActivity.this));
                // After a failure the dialog becomes cancelable so the user can close it; the step
                // is left unchanged.
                pDialog.setCancelable(true);
            }
        } else {
            setTextOnUi(Strings.getString(R.string.App_Title_Partition_Err,
                    SettingAdminPwActivity.this));
            pDialog.setCancelable(true);
        }
    }

    /**
     * Lets the background partition thread update the dialog text by posting the change to the UI
     * thread.
     */
    private void setTextOnUi(final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                pDialog.setText(text);
            }
        });

    }

    // 广播接收者
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    // 注册广播接收者，处理拔盘情况
    public void registerBoadcastReceiverHandle() {
        IntentFilter filter = new IntentFilter();
        // Listens only for this custom action, which is sent when the device goes offline.
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    /** 设备断开广播接收者注册，处理拔盘情况 **/
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64,"HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY": // 设备断开广播
                    // Any pending phone backup accept is cancelled first.
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    //指纹创建界面并未继续点击 页面跳转退出
                    if(!isDestroyed() && !isFinishing()){
                        // Runs only if the activity is not already finishing or destroyed. The
                        // dialog, if showing, is dismissed before finish so it does not outlive
                        // the screen.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        finish();
                    }
                    break;
            }
        }
    }

}
