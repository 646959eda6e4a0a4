/*
 * Lets the user split a storage device's combined capacity between a public disk (LUN 0) and an
 * encrypted disk (LUN 1), then repartitions and formats both. initData reads the two LUN sizes on
 * a worker thread and sets the seek bar, and onProgressChanged turns the bar position into byte
 * sizes in card0Capacity and card1Capacity. onClick checks both sizes and opens a confirmation
 * dialog that is given mHandler. Message 2200 on that handler runs startPartition, which stops
 * both file systems, partitions, formats, clears the transfer records and opens the home page.
 * isStart and model decide whether the back key is swallowed.
 */
package com.valsadex.uirelated.functionview.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.dialog.PartitionProgressDialog;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.UStorageDeviceModule;

public class PartitionActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private RelativeLayout mTopBarView;
    private ImageView mBack;
    private TextView mTitleText;
    private TextView mConfirm;// 确定按钮
    private TextView mPartitionPrompt;// 页面提示
    private TextView mPublicPlateTv;// 公共盘
    private TextView mEncryptedDiskTv;// 加密盘
    private TextView mTopPromptTv;
    private TextView mMaxPartition;// 最大值分区
    private TextView mPublicPlatePartition;// 公共盘分区大小
    private TextView mEncryptedDiskPartition;// 加密盘分区大小
    private SeekBar mSeekBar;
    private PartitionProgressDialog mProgressDialog;

    /**
     * Sum of both LUN sizes in bytes, set once the background size read in initData completes; the
     * seek bar's 0–100 range is a percentage of this value.
     */
    private long maxCapacity;// 最大容量
    /**
     * Set only by onProgressChanged, so both sizes stay 0 until the seek bar reports a change;
     * card1Capacity is always the remainder of maxCapacity.
     */
    private long card0Capacity;// 公共分区容量
    private long card1Capacity;// 加密分区大小
    /**
     * True from the start of startPartition until a partition or format failure; while true,
     * dispatchKeyEvent swallows the back key.
     */
    private boolean isStart = false;// 是否开始分区
    /**
     * Taken from the launching intent; on success it may be switched to the admin type before
     * being passed on to the home page.
     */
    private String model;
    private Thread getCapacity;

    /**
     * Receives the confirmation dialog's messages; only what == 2200 starts partitioning, and it
     * runs on the main thread because the dialog is built there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 2200) {
                startPartition();
            }
        }
    };

    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partition);

        initView();
        initData();
        initListener();

        registerBoadcastReceiverHandle();

        // In admin mode the back arrow is hidden here and dispatchKeyEvent also blocks the
        // hardware back key, so the screen cannot be left before partitioning.
        model = getIntent().getStringExtra("model");
        if (Constant.PARTITION_ADMIN_TYPE.equals(model)) {
            mBack.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoadcastReceiverHandle in onCreate, which always registers before
        // this can run.
        unregisterReceiver(mRegisterBoadcastReceiver);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mTopBarView = (RelativeLayout) findViewById(R.id.app_top_bar);
        mBack = (ImageView) mTopBarView.findViewById(R.id.top_bar_left_img);
        mTitleText = (TextView) mTopBarView.findViewById(R.id.top_bar_title);
        mConfirm = (TextView) findViewById(R.id.partition_confirm);
        mPartitionPrompt = (TextView) findViewById(R.id.partition_prompt);
        mPublicPlateTv = (TextView) findViewById(R.id.partition_public_plate_tv);
        mEncryptedDiskTv = (TextView) findViewById(R.id.partition_encrypted_disk_tv);
        mTopPromptTv = (TextView) findViewById(R.id.partition_max_tv);
        mMaxPartition = (TextView) findViewById(R.id.partition_max);
        mPublicPlatePartition = (TextView) findViewById(R.id.partition_public_plate_capacity);
        mEncryptedDiskPartition = (TextView) findViewById(R.id.partition_encrypted_disk_capacity);
        mBack.setImageResource(R.drawable.ic_app_back_white);
        mSeekBar = (SeekBar) findViewById(R.id.partition_seekbar);
    }

    private void initData() {
        mTitleText.setText(Strings.getString(R.string.Slide_Menu_Partition_Manage, this));
        mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Determine, this));
        mPartitionPrompt.setText(Strings.getString(R.string.Partition_Manage_Prompt, this));
        mPublicPlateTv.setText(Strings.getString(R.string.Homepage_Public_Plate, this));
        mEncryptedDiskTv.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, this));
        mTopPromptTv.setText(Strings.getString(R.string.Partition_Manage_Allocable_Capacity, this));

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The LUN size is scaled by 512 using a long literal, so the product is computed
                // in 64 bits and does not overflow for large disks.
                final long card0Size = UStorageDeviceModule.getInstance().gStorageCommandHandle.scsiLunSize(0) * 512L;
                final long card1Size = UStorageDeviceModule.getInstance().gStorageCommandHandle.scsiLunSize(1) * 512L;
                // Views may only be touched on the main thread, so the results are handed back
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String public_plate = UtilTools.FormetFileSize(String.valueOf(card0Size));
                        mPublicPlatePartition.setText(public_plate);
                        String encrypted_disk = UtilTools.FormetFileSize(String.valueOf(card1Size));
                        mEncryptedDiskPartition.setText(encrypted_disk);
                        maxCapacity = card0Size + card1Size;
                        String max_capacity = UtilTools.FormetFileSize(String.valueOf(maxCapacity));
                        mMaxPartition.setText(max_capacity);

                        // Current public share as a percentage, e.g. 8 GB public and 24 GB
                        // encrypted gives 8*100/32 = 25. setProgress calls onProgressChanged only
                        // when the value changes, and that call fills card0Capacity and
                        // card1Capacity.
                        int progress = (int) ((card0Size * 100) / maxCapacity);
                        mSeekBar.setProgress(progress);
                    }
                });
            }
        }).start();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.partition_confirm:
                // 512 * 1024 * 1024 = 536870912 fits in an int and is widened for the comparison.
                // The encrypted disk is checked before the public disk, so only one toast shows.
                if (card1Capacity < 512 * 1024 * 1024) {
                    // 加密盘需要大于 512M
                    Toast.makeText(this, Strings.getString(R.string.App_Title_Partition_Limit_Encrypted, this), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (card0Capacity < 512 * 1024 * 1024) {
                    // 公共盘需要大于 512M
                    Toast.makeText(this, Strings.getString(R.string.App_Title_Partition_Limit_Public, this), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog gets mHandler so that confirming can post the 2200 message that
                // starts startPartition.
                GeneralDialog dialog = new GeneralDialog(this, R.style.wdDialog, mHandler,
                        R.string.App_Title_Partition);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                break;
            case R.id.top_bar_left_img:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * 开始分区
     */
    private void startPartition() {
        isStart = true;

        mProgressDialog = new PartitionProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        mProgressDialog.setText(Strings.getString(R.string.App_Title_Partition_Start, this));

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Both file systems are stopped before the partition table is rewritten underneath
                // them.
                UStorageDeviceModule.getInstance().gStorageCommandHandle.vsStopFileSystem(0);
                UStorageDeviceModule.getInstance().gStorageCommandHandle.vsStopFileSystem(1);
                // 分区
                int code = FingerprintIdentify.getInstance().partition((int) (card1Capacity / 512));
                LogWD.writeMsg(this, 8, "开始分区  " + "code:" + code);
                if (code == 0) {
                    // 格式化公共盘和加密盘
                    int code1 = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsFormatDisk(0, 1, "public");// 格式化公共盘
                    int code2 = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsFormatDisk(1, 1, "secret");// 格式化私密盘
                    LogWD.writeMsg(this, 8, "公共盘格式化code1:" + code1 + "  加密盘格式化code2:" + code2);
                    // Both disks must format successfully; if either fails, the failure branch is
                    // taken even though the partition step succeeded.
                    if (code1 == 0 && code2 == 0) {
                        // 格式化完毕
                        setTextOnUi(Strings.getString(R.string.App_Title_Partition_End, PartitionActivity.this));

                        // 清空传输记录数据库
                        DataBaseManager.getInstance().getmTransferDataBaseManager().clearTableData();

                        Intent intent = new Intent();
                        // Without a model from the caller and with Constants.CARD equal to 1, the
                        // home page is opened in admin mode.
                        if (TextUtils.isEmpty(model) && Constants.CARD == 1) {
                            model = Constant.PARTITION_ADMIN_TYPE;
                        }
                        intent.putExtra("model", model);
                        intent.setClass(PartitionActivity.this, ComplexHomepageActivity.class);
                        PartitionActivity.this.startActivity(intent);
                        PartitionActivity.this.finish();
                    } else {
                        // 格式化失败
                        setTextOnUi(Strings.getString(R.string.App_Title_Partition_Err, PartitionActivity.this));
                        // After a failure the dialog becomes dismissible and isStart is reset,
                        // which re-enables the back key, so the user can leave or try again.
                        mProgressDialog.setCancelable(true);
                        isStart = false;
                    }
                } else {
                    // 分区失败
                    setTextOnUi(Strings.getString(R.string.App_Title_Partition_Err, PartitionActivity.this));
                    mProgressDialog.setCancelable(true);
                    isStart = false;
                }
            }
        }).start();

    }

    /**
     * Called from the partition worker thread; it posts to the UI thread because the dialog's text
     * view may only be changed there.
     */
    private void setTextOnUi(final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProgressDialog.setText(text);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed, with no navigation, while partitioning runs or in admin mode; all
        // other keys and cases go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isStart) {
                // 开始分区，禁止返回键
                return true;
            }
            if (Constant.PARTITION_ADMIN_TYPE.equals(model)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Percentage to bytes. For example, maxCapacity 32,000,000,000 at progress 30 gives
        // 9,600,000,000 public and 22,400,000,000 encrypted. Integer division truncates, and any
        // remainder goes to the encrypted disk. This runs for both user drags and programmatic
        // setProgress calls.
        card0Capacity = maxCapacity * progress / 100;
        String public_plate = UtilTools.FormetFileSize(String.valueOf(card0Capacity));
        mPublicPlatePartition.setText(public_plate);
        card1Capacity = maxCapacity - card0Capacity;
        String encrypted_disk = UtilTools.FormetFileSize(String.valueOf(card1Capacity));
        mEncryptedDiskPartition.setText(encrypted_disk);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // 注册广播接收器
    public void registerBoadcastReceiverHandle() {
        // The same receiver handles device-offline, card-insert and language-change broadcasts; it
        // is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("CARD_INSEART_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    /**
     * @title OfflineRegisterReceiver 广播通知接收器
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // When the device goes offline, the phone backup accept is cancelled first,
                    // and then the screen closes unless it is already finishing or destroyed.
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    if (!PartitionActivity.this.isDestroyed() && !PartitionActivity.this.isFinishing()) {
                        // 如果当前界面不是Destroy和Finish
                        finish();// 退出当前界面
                    }
                    break;
                case "CARD_INSEART_NOTIFY":
                    // Card insertion is received but takes no action on this screen.
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":
                    // Reloads the localized texts and re-reads both LUN sizes. This resets the
                    // seek bar to the device's current split, which replaces any position the user
                    // had chosen.
                    initData();
                    break;
                default:
                    break;
            }
        }
    }
}
