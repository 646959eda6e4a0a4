/*
 * Unlocks by fingerprint. onStart builds a background polling thread, choosing one of two variants
 * by FunctionSwitch.FINGERPRINT_DISK_VENDOR. The thread enters fingerprint mode, polls the reader
 * about every 50 ms, and updates the icon through chanImg on the UI thread. On a match it posts a
 * 100 ms delayed jump to the next screen. onStop clears the static IsWhile flag and starts an exit
 * thread that waits for the poller to end before it leaves fingerprint mode. The next poller waits
 * for that exit thread first, so entering and leaving never overlap. A receiver registered in
 * onCreate and removed in onDestroy refreshes the text on a language change and closes the screen
 * when the device goes offline.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.UStorageDeviceModule;
import com.jnibean.fpstatus;

/**
 * 指纹解锁验证
 */
public class FingerPrintValidationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the int extra read in onCreate. The value HIDE_BACK hides the back arrow, swallows
     * the back key and sends a LOGIN_TAG success to the home page.
     */
    public static final String FINGERPRINT_VALIDATION_TAG = "FingerPrintValidation";
    public static final int HIDE_BACK = 0x01;//隐藏返回键

    /**
     * Set once in onCreate. It is 0 when the extra is absent, so the back arrow shows.
     */
    private int isHideBack;//是否不显示返回键

    private RelativeLayout topBarView;
    private ImageView mTopBarImg;
    private TextView mTopBarTitle;

    private ImageView mFingerPrintImg;
    private TextView mPromptTv;
    private TextView mChangeValidationTv;//更改验证方式

    /**
     * Volatile so the poll thread sees writes made on the UI thread. Being static, it is one flag
     * shared by every instance of this activity.
     */
    private static volatile boolean IsWhile;//控制指纹轮询循环
    /**
     * Replaced in each onStart and set to null in onStop.
     */
    private Thread FingerPrintUnlockThred;
    /**
     * The exit thread from the last onStop. The next poller joins it before it enters fingerprint
     * mode again.
     */
    private Thread mExitThread;//退出指纹模式线程
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_validation);

        //获得是否隐藏返回键
        isHideBack = getIntent().getIntExtra(FINGERPRINT_VALIDATION_TAG,0);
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
    protected void onStart() {
        super.onStart();
        // Vendor 10 polls through fpStatusGet. Every other value polls through checkFingerprint
        // and isLoginSuss.
        if(FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10){
            initRunnable2();
        }else{
            initRunnable();//初始化指纹验证线程
        }
        //指纹轮询
        if (!FingerPrintUnlockThred.isAlive()){
            IsWhile = true;
            FingerPrintUnlockThred.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing IsWhile or interrupting the thread ends the loop. SystemClock.sleep ignores
        // interrupts, so the thread finishes its current pass (at least the 50 ms sleep) first. The
        // field is nulled, so onStart must rebuild the thread before it is used again, which it
        // does.
        IsWhile = false;//停止指纹轮询
        FingerPrintUnlockThred.interrupt();//中断轮询线程
        // Local copy for the exit runnable, because the field is cleared on the next line.
        final Thread pollThread = FingerPrintUnlockThred;
        FingerPrintUnlockThred = null;
        mExitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits until the poller has left its loop, so exitFingerprintModel cannot run
                // while a poll is still using the reader.
                joinQuietly(pollThread);
                FingerprintIdentify.getInstance();
                FingerprintIdentify.exitFingerprintModel();  //退出指纹模式
            }
        });
        mExitThread.start();

    }

    /**
     * Blocks until t has finished. A join cut short by an interrupt is retried while t is alive,
     * and the interrupt is then restored on the calling thread so it is not lost. A null t returns
     * at once.
     */
    private static void joinQuietly(Thread t){
        if (t == null) return;
        boolean interrupted = false;
        while (t.isAlive()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
    }

    /**
     * 初始化组件
     */
    private void initView() {

        topBarView = findViewById(R.id.app_top_bar);
        mTopBarImg = topBarView.findViewById(R.id.top_bar_left_img);
        mTopBarTitle = topBarView.findViewById(R.id.top_bar_title);

        //指纹图像以及提示语，可更改验证方式文本
        mFingerPrintImg = findViewById(R.id.fingerprint_validation_img);
        mChangeValidationTv = findViewById(R.id.fingerprint_change_validation_tv);
        mPromptTv = findViewById(R.id.fingerprint_validation_title);

        //设置返回键图标
        mTopBarImg.setImageResource(R.drawable.ic_app_back_white);

    }

    /**
     * 初始化数据
     */
    private void initData(){
        //设置标题
        mTopBarTitle.setText(Strings.getString(R.string.Fingerprint_Unlock,this));
        //设置用户验证提示语
        mPromptTv.setText(Strings.getString(R.string.Fingerprint_Manage_Modify_Validation_User,this));
        //设置更改验证方式文本
        mChangeValidationTv.setText(Strings.getString(R.string.Fingerprint_Manage_Modify_Validation,this));
        //设置是否隐藏返回键
        if(isHideBack == HIDE_BACK){
            // Runs again on every language change through changeLanguage, so the arrow stays
            // hidden.
            mTopBarImg.setVisibility(View.GONE);
        }
    }
    /**
     * 设置监听器
     */
    private void initListener() {
        mTopBarImg.setOnClickListener(this);
        mChangeValidationTv.setOnClickListener(this);
    }

    /**
     * 指纹验证相关
     */
    private void initRunnable(){
        // Null on the first start, in which case joinQuietly returns immediately.
        final Thread previousExit = mExitThread;
        FingerPrintUnlockThred = new Thread(new Runnable() {
            @Override
            public void run() {
                    joinQuietly(previousExit);
                    FingerprintIdentify.getInstance();
                    // Only a return of 0 counts as entering the mode. Any other code is logged,
                    // and the thread ends without polling.
                    if (FingerprintIdentify.insertFingerprintModel(3) == 0) {
                        LogWD.writeMsg(this, 8, "进入指纹模式成功");
                        while (IsWhile && !Thread.currentThread().isInterrupted()) {
                            FingerprintIdentify.getInstance();
                            // 1 means a finger was read, and isLoginSuss then decides: 0 is a
                            // match, and any other code shows the error icon and polling goes on.
                            // A value other than 1 restores the normal icon.
                            int fpCollection = FingerprintIdentify.checkFingerprint();
                            if (fpCollection == 1) {
                                FingerprintIdentify.getInstance();
                                final int loginSuss = FingerprintIdentify.isLoginSuss();
                                if (loginSuss == 0) {
                                    LogWD.writeMsg(this, 8, "指纹解锁成功");
                                    chanImg(2);
                                    // Ends the loop after this pass, so only one jump is posted.
                                    IsWhile = false;
                                    final Intent intent = new Intent();
                                    // LOGIN_TAG goes to ComplexHomepageActivity when the back
                                    // arrow is hidden and to FingerPrintManageActivity otherwise.
                                    // PARTION_TAG goes to PartitionActivity. Any other value
                                    // leaves the intent with no target class.
                                    if(FunctionSwitch.LOGIN_SUSS_RETURN == FunctionSwitch.LOGIN_TAG){
                                        if(isHideBack == HIDE_BACK){
                                            intent.setClass(FingerPrintValidationActivity.this, ComplexHomepageActivity.class);
                                        }else {
                                            intent.setClass(FingerPrintValidationActivity.this, FingerPrintManageActivity.class);
                                        }
                                    }else if(FunctionSwitch.LOGIN_SUSS_RETURN == FunctionSwitch.PARTION_TAG){
                                        intent.setClass(FingerPrintValidationActivity.this, PartitionActivity.class);
                                    }

                                    //延迟跳转
                                    mPromptTv.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(intent);
                                            finish();
                                        }
                                    },100);
                                } else {
                                    chanImg(3);
                                    LogWD.writeMsg(this, 8, "指纹解锁失败 code ：" + loginSuss);
                                }
                            } else {
                                chanImg(1);
                            }
                            SystemClock.sleep(50);
                        }
                    } else {
                        LogWD.writeMsg(this, 8, "进入指纹模式失败");
                    }

            }
        });

    }

    /**
     * 指纹验证相关（通过fpStatusGet查询指纹状态）
     */
    private void initRunnable2() {
        final Thread previousExit = mExitThread;
        FingerPrintUnlockThred = new Thread(new Runnable() {
            @Override
            public void run() {
                joinQuietly(previousExit);
                FingerprintIdentify.getInstance();
                if (FingerprintIdentify.insertFingerprintModel(3) == 0) {
                    LogWD.writeMsg(this, 8, "进入指纹模式成功");
                    // One status object is reused, and fpStatusGet fills it on each call.
                    fpstatus fpstatus = new fpstatus();

                    while (IsWhile && !Thread.currentThread().isInterrupted()) {
                        // A nonzero return skips the whole pass, including the 50 ms sleep, so the
                        // next query follows immediately.
                        if (UStorageDeviceModule.getInstance().gStorageCommandHandle.fpStatusGet(fpstatus) == 0) {
                            // ispress 1 means a finger is on the reader. check 1 is a match, 0 is
                            // still verifying, and any other value is a failure.
                            if (fpstatus.ispress == 1) {
                                if (fpstatus.check == 1) {
                                    LogWD.writeMsg(this, 8, "指纹解锁成功");
                                    chanImg(2);
                                    IsWhile = false;

                                    final Intent intent = new Intent();
                                    if(FunctionSwitch.LOGIN_SUSS_RETURN == FunctionSwitch.LOGIN_TAG){
                                        if(isHideBack == HIDE_BACK){
                                            intent.setClass(FingerPrintValidationActivity.this, ComplexHomepageActivity.class);
                                        }else {
                                            intent.setClass(FingerPrintValidationActivity.this, FingerPrintManageActivity.class);
                                        }
                                    }else if(FunctionSwitch.LOGIN_SUSS_RETURN == FunctionSwitch.PARTION_TAG){
                                        intent.setClass(FingerPrintValidationActivity.this, PartitionActivity.class);
                                    }
                                    //延迟跳转
                                    mPromptTv.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(intent);
                                            finish();
                                        }
                                    },100);

                                } else if (fpstatus.check == 0) {
                                    chanImg(1);
                                    LogWD.writeMsg(this, 8, "指纹校验中 ");
                                }else{
                                    chanImg(3);
                                    LogWD.writeMsg(this, 8, "指纹解锁失败 ");
                                    // The extra 450 ms plus the 50 ms below keep the error icon up
                                    // for about 500 ms before the next query.
                                    SystemClock.sleep(450);
                                }
                            } else {
                                chanImg(1);
                            }
                            SystemClock.sleep(50);
                        }
                    }
                } else {
                    LogWD.writeMsg(this, 8, "进入指纹模式失败");
                }

            }
        });

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fingerprint_change_validation_tv) {//更改验证方式
            // Opens the other unlock screen with argument 0. This activity is not finished, so it
            // remains beneath it.
            MainFrameHandleInstance.getInstance().showDecryptionActivity(this, 0);

        }else if(id == R.id.top_bar_left_img){
            this.finish();
        }
    }

    /**
     * 更改提示语
     * @param promptStr
     */
    private void runUi(final String promptStr){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPromptTv.setText(promptStr);
            }
        });
    }

    /**
     * 更改指纹图像
     * 1.正常图标(未检测到指纹)
     * 2.成功图标(检测到指纹，解锁成功)
     * 3.失败图标(检测到指纹，解锁失败)
     */
    private void chanImg(final int index){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (index){
                    case 1:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint);
                        break;
                    case 2:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint6);
                        break;
                    case 3:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint_err);
                        break;
                }
            }
        });
    }

    /**
     * register board cast receiver
     */
    public void registerBoadcastReceiverHandle(){
        // Seven actions are registered, but the receiver acts on only two of them.
        IntentFilter inters = new IntentFilter();
        inters.addAction("LANGUAGE_CHANGE_NOTIFY");
        inters.addAction("DEVICE_OFFLINE_NOTIFY");
        inters.addAction("CARD_INSEART_NOTIFY");
        inters.addAction("CARD_PULLOUT_NOTIFY");
        inters.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        inters.addAction("ALBUM_REFLASH_NOTIFY");
        inters.addAction("DEVICE_DISK_ERROR_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(this.mRegisterBoadcastReceiver, inters);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64,"HomePageRegisterReceiver onReceive() action = " + action);
            switch (action){
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    // Runs before the finishing check, so the cancel happens even when the
                    // activity is already closing.
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    if(isDestroyed() || isFinishing()){
                        return;
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Re-reads every string through initData and also reapplies the hide-back rule.
     */
    private void changeLanguage()
    {
        initData();
    }

    /**
     * When the back arrow is hidden, the back key is consumed, so the user can leave only by
     * unlocking or by changing the verification method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //隐藏返回键时禁用物理返回键
        if(keyCode == KeyEvent.KEYCODE_BACK && isHideBack == HIDE_BACK) return true;

        return super.onKeyDown(keyCode, event);
    }
}
