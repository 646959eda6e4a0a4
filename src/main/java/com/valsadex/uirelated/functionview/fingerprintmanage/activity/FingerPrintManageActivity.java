/*
 * Shows the enrolled fingerprints and the fingerprint and password switches for the connected
 * disk, and sends every device query and change through the FingerprintIdentify singleton.
 * onCreate binds the views, sets texts and row visibility, wires the listeners and registers a
 * broadcast receiver. onResume then refreshes the switches and list each time the screen becomes
 * visible. The fingerprint list is kept in the static FunctionSwitch.fList: a worker thread
 * replaces it, and the add limit and item clicks read it. When isIsAoaDisk() is true but
 * isAoaDiskIsSupportFinger() is false, the list, fingerprint switch and add row are hidden, and
 * only the password switch and change-password row are refreshed.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import com.jni.finger.fingerFp;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.adapter.FingerprintAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * The activity is its own click, item-click and switch listener, so each handler tells its sources
 * apart by view id.
 */
public class FingerPrintManageActivity extends BaseActivity implements View.OnClickListener, FingerprintAdapter.ItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set in registerBoadcastReceiverHandle during onCreate and passed to unregisterReceiver in
     * onDestroy, so registration and removal follow the activity's lifetime.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    private RelativeLayout topBarView;
    private ImageView mTopBarImg;

    private RecyclerView mFingerprintRecyclerView;
    private TextView mAddFingerprint;
    private TextView mTopBarTitle;
    private TextView mChangePd;

    private FingerprintAdapter mFingerprintAdapter;

    /**
     * The fingerprint switch row and its divider start in the layout's own visibility; initData
     * shows them only when the disk condition holds.
     */
    private RelativeLayout mFingerprintSwitchRl;
    private TextView mFingerprintSwitchTv;
    private Switch mFingerprintSwitch;
    private View line;

    /**
     * The password switch row mirrors the fingerprint row and is shown under the same condition in
     * initData.
     */
    private RelativeLayout mFingerprintPdSwitchRl;
    private TextView mFingerprintPdTv;
    private Switch mFingerprintPdSwitch;
    private View pdLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_manage);
        initView();
        initData();
        initListener();
        // Receiver registration comes last, after all views exist, because changeLanguage writes
        // to views bound in initView.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every return to the screen, for example after FingerPrintAddActivity or
        // ModifyPdActivity closes, so device state is read again rather than cached. For AOA disks
        // without fingerprint support, only the password state is reloaded.
        if (FingerprintIdentify.getInstance().isIsAoaDisk() && !FingerprintIdentify.getInstance().isAoaDiskIsSupportFinger()) {
            checkHasPd();
        } else {
            initList();
            showOrHideChangePd();
            onOrOffFinger();
        }
    }

    private void initView() {
        topBarView = (RelativeLayout) findViewById(R.id.app_top_bar);
        mTopBarImg = (ImageView) topBarView.findViewById(R.id.top_bar_left_img);
        mTopBarTitle = (TextView) topBarView.findViewById(R.id.top_bar_title);

        mFingerprintRecyclerView = (RecyclerView) findViewById(R.id.fingerprint_manage_recyclerView);
        mAddFingerprint = (TextView) findViewById(R.id.fingerprint_manage_add_tv);

        mTopBarImg.setImageResource(R.drawable.ic_app_back_white);

        mChangePd = (TextView) findViewById(R.id.fingerprint_manage_changepd_tv);

        mFingerprintSwitchRl = (RelativeLayout) findViewById(R.id.fingerprint_switch_rl);
        mFingerprintSwitchTv = (TextView) findViewById(R.id.fingerprint_switch_tv);
        mFingerprintSwitch = (Switch) findViewById(R.id.fingerprint_switch);
        line =  findViewById(R.id.fingerprint_manage_stroke2);

        mFingerprintPdSwitchRl = (RelativeLayout) findViewById(R.id.fingerprint_pd_switch_rl);
        mFingerprintPdTv = (TextView) findViewById(R.id.fingerprint_pd_tv);
        mFingerprintPdSwitch = (Switch) findViewById(R.id.fingerprint_pd_switch);
        pdLine = (View) findViewById(R.id.fingerprint_manage_stroke3);
    }

    private void initData() {
        mTopBarTitle.setText(Strings.getString(R.string.Fingerprint_Manage_Title, FingerPrintManageActivity.this));
        mAddFingerprint.setText(Strings.getString(R.string.Fingerprint_Manage_Add, FingerPrintManageActivity.this));
        mChangePd.setText(Strings.getString(R.string.Fingerprint_Manage_Update_Pd, FingerPrintManageActivity.this));
        mFingerprintSwitchTv.setText(Strings.getString(R.string.Fingerprint_Switch, FingerPrintManageActivity.this));
        mFingerprintPdTv.setText(Strings.getString(R.string.App_Label_Switch_Password, FingerPrintManageActivity.this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFingerprintRecyclerView.setLayoutManager(layoutManager);

        // The adapter starts with whatever fList already holds; initList later swaps in fresh data
        // through setList.
        mFingerprintAdapter = new FingerprintAdapter(this, FunctionSwitch.fList);
        mFingerprintRecyclerView.setAdapter(mFingerprintAdapter);
        mFingerprintRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The switch rows appear only for a single fingerprint disk with FINGERPRINT_DISK_VENDOR
        // equal to 10, or for any AOA disk. The same test guards onOrOffFinger.
        if ((FunctionSwitch.IS_FINGERPRINT_DISK && FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10
                && FunctionSwitch.MAX_DISK_NUMBER == 1) || FingerprintIdentify.getInstance().isIsAoaDisk()) {
            line.setVisibility(View.VISIBLE);
            mFingerprintSwitchRl.setVisibility(View.VISIBLE);
            mFingerprintPdSwitchRl.setVisibility(View.VISIBLE);
            pdLine.setVisibility(View.VISIBLE);
        }
        // This runs after the block above, so for an AOA disk without fingerprint support it hides
        // the fingerprint rows that were just shown, while the password row and its divider line
        // stay visible.
        if (FingerprintIdentify.getInstance().isIsAoaDisk() && !FingerprintIdentify.getInstance().isAoaDiskIsSupportFinger()) {
            mFingerprintRecyclerView.setVisibility(View.GONE);
            mFingerprintSwitchRl.setVisibility(View.GONE);
            pdLine.setVisibility(View.GONE);
            mAddFingerprint.setVisibility(View.GONE);
            findViewById(R.id.fingerprint_manage_stroke1).setVisibility(View.GONE);
            checkHasPd();
        }
    }

    /**
     * checkHasPd() returning 1 means a password is set: the switch is turned on and the
     * change-password row shown. Any other value turns the switch off and hides the row.
     */
    private void checkHasPd() {
        if (FingerprintIdentify.getInstance().checkHasPd() == 1) {
            mFingerprintPdSwitch.setChecked(true);
            mChangePd.setVisibility(View.VISIBLE);
        } else {
            mFingerprintPdSwitch.setChecked(false);
            mChangePd.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mTopBarImg.setOnClickListener(this);
        mAddFingerprint.setOnClickListener(this);
        mFingerprintAdapter.setOnItemClickListener(this);
        mFingerprintSwitch.setOnCheckedChangeListener(this);
        mFingerprintPdSwitch.setOnCheckedChangeListener(this);
        mChangePd.setOnClickListener(this);
    }

    /**
     * The device query runs off the main thread. The result is applied through runOnUiThread
     * because fList and the adapter are also read by UI-thread click handlers.
     */
    private void initList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<fingerFp> list = FingerprintIdentify.getInstance().getFingerList(FingerPrintManageActivity.this);

                FingerPrintManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old list is emptied before fList is pointed at the new one, and the
                        // adapter is then given the new reference.
                        FunctionSwitch.fList.clear();
                        FunctionSwitch.fList = list;
                        mFingerprintAdapter.setList(FunctionSwitch.fList);
                    }
                });
            }
        }).start();
    }

    /**
     * The change-password row is visible for a single disk whose FINGERPRINT_DISK_VENDOR is 10 or
     * 8, or for any AOA disk. For example, MAX_DISK_NUMBER 2 with vendor 10 and no AOA disk hides
     * it.
     */
    private void showOrHideChangePd() {
        if ((FunctionSwitch.MAX_DISK_NUMBER == 1 && (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10
                || FunctionSwitch.FINGERPRINT_DISK_VENDOR == 8)) || FingerprintIdentify.getInstance().isIsAoaDisk()) {
            mChangePd.setVisibility(View.VISIBLE);
        } else {
            mChangePd.setVisibility(View.GONE);
        }
    }

    /**
     * The fingerprint switch first mirrors isUseFingerprint().
     */
    private void onOrOffFinger() {
        if ((FunctionSwitch.IS_FINGERPRINT_DISK && FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10
                && FunctionSwitch.MAX_DISK_NUMBER == 1) || FingerprintIdentify.getInstance().isIsAoaDisk()) {
            if (FingerprintIdentify.getInstance().isUseFingerprint()) {
                mFingerprintSwitch.setChecked(true);
            } else {
                mFingerprintSwitch.setChecked(false);
            }

            // With no enrolled fingerprint, the device switch is turned off and the toggle is
            // forced off, even if isUseFingerprint() reported true.
            if (!FingerprintIdentify.getInstance().hasFingerprint()) {
                FingerprintIdentify.getInstance().openOrCloseFingerprintSwitch(false);
                mFingerprintSwitch.setChecked(false);
            }

            // The password toggle follows isHavaPd().
            if(isHavaPd()) {
                mFingerprintPdSwitch.setChecked(true);
            } else {
                mFingerprintPdSwitch.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_bar_left_img:
                finish();
                break;

            case R.id.fingerprint_manage_add_tv:
                // For example, if FINGER_HAVA_MAX_NUMBER were 5, a list of 5 entries shows the
                // limit toast, while 4 entries opens FingerPrintAddActivity.
                if (FunctionSwitch.fList.size() >= FunctionSwitch.FINGER_HAVA_MAX_NUMBER) {
                    UtilTools.showToast(FingerPrintManageActivity.this, Strings.getString(R.string.Fingerprint_Manage_Max, FingerPrintManageActivity.this));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(FingerPrintManageActivity.this, FingerPrintAddActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fingerprint_manage_changepd_tv:
                Intent intent2 = new Intent();
                intent2.setClass(FingerPrintManageActivity.this, ModifyPdActivity.class);
                // The extra "ModifyPd" = 1 is passed to ModifyPdActivity.
                intent2.putExtra("ModifyPd", 1);
                startActivity(intent2);
            default:
                break;
        }
    }

    /**
     * Opens the details screen with the tapped entry's name and id and the current list size. For
     * pos 0 in a list of 3, it sends entry 0's name and id plus listsize 3.
     */
    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent();
        intent.setClass(FingerPrintManageActivity.this, FingerPrintDetailsActivity.class);
        intent.putExtra("name", FunctionSwitch.fList.get(pos).getname());
        intent.putExtra("id", FunctionSwitch.fList.get(pos).Getid());
        intent.putExtra("listsize", FunctionSwitch.fList.size());
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked calls in onOrOffFinger and checkHasPd also fire this listener. The isPressed
        // test returns early for them, so only a user touch reaches FingerprintIdentify.
        if (!buttonView.isPressed()) {
            return;
        }

        if (buttonView.getId() == R.id.fingerprint_switch) {
            // The log message is chosen by whether openOrCloseFingerprintSwitch returns 0, not by
            // isChecked.
            if (FingerprintIdentify.getInstance().openOrCloseFingerprintSwitch(isChecked) == 0) {
                LogWD.writeMsg(FingerPrintManageActivity.this, 8, "开启指纹锁成功");
            } else {
                LogWD.writeMsg(FingerPrintManageActivity.this, 8, "关闭指纹锁成功");
            }
        } else if (buttonView.getId() == R.id.fingerprint_pd_switch) {
            // Turning the password switch on hands off to the admin password screen. Turning it
            // off clears the password and closes this screen, so the next visit rebuilds its
            // state.
            if(isChecked) {
                MainFrameHandleInstance.getInstance().showSettingAdminPwActivity(FingerPrintManageActivity.this, false, false);
            } else {
                FingerprintIdentify.closePassword();
                finish();
            }
        }
    }

    /**
     * @brief 功能：注册广播
     */
    public void registerBoadcastReceiverHandle() {
        // Seven actions are registered, but onReceive acts on only two; the rest are just logged.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("CARD_INSEART_NOTIFY");
        intentFilter.addAction("CARD_PULLOUT_NOTIFY");
        intentFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        intentFilter.addAction("ALBUM_REFLASH_NOTIFY");
        intentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    /**
     * An inner class, so it can call finish and changeLanguage on the enclosing activity.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    // The destroyed and finishing checks stop a second finish when the activity is
                    // already closing. The pending accept is cancelled either way.
                    if (!FingerPrintManageActivity.this.isDestroyed() && !FingerPrintManageActivity.this.isFinishing())
                        finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the title and the add text are refreshed here; the change-password and switch labels
     * keep the language set in initData.
     */
    private void changeLanguage() {
        mTopBarTitle.setText(Strings.getString(R.string.Fingerprint_Manage_Title, FingerPrintManageActivity.this));
        mAddFingerprint.setText(Strings.getString(R.string.Fingerprint_Manage_Add, FingerPrintManageActivity.this));
    }
}
