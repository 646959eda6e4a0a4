/*
 * Enrolls one fingerprint and turns the result into a device user. onResume switches the reader
 * into mode 3 and starts a worker thread. That thread polls checkFingerprint every 50 ms and runs
 * one enrollment step for each new finger press. The return code of each step picks the prompt and
 * progress image. After a full enrollment it calls addUser and moves on to a screen chosen by
 * model and the FunctionSwitch disk settings. onPause clears the shared volatile IsWhile flag and
 * leaves fingerprint mode, and a broadcast receiver handles language changes and the device going
 * offline.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.FingerprintHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.finger.EnrollNewUser;

/**
 *   指纹录入页面
 */
public class FingerPrintEntryActivity extends BaseActivity implements View.OnClickListener {
    private View mTopBar;
    private ImageView mBack;
    private TextView mTopTitle;
    /**
     * Only the worker thread touches this flag. It is set false when a press starts an enrollment
     * step and reset true on any poll that does not return 1, so holding a finger down yields
     * exactly one step per press.
     */
    private boolean mFingerIsLift = true;        //手指是否抬起
    private ImageView mFingerPrintImg;

    private TextView mEntryPrompt;
    private TextView mEntryContent;
    private TextView mConfirm;
    private String fingerPrintName;
    /**
     * Read from the "model" intent extra, which defaults to 0 when absent. It decides the title,
     * whether onResume unlocks with the admin password, and where a successful enrollment
     * navigates.
     */
    private int model; //0 主管理员模式 1 普通录入模式
    /**
     * It is volatile because the UI thread writes it in onResume and onPause, the worker writes it
     * after addUser, and the loop reads it on every pass.
     */
    private static volatile boolean IsWhile;
    /**
     * Both values go straight to entryNewFingerprint. The five progress images in updataImgUi
     * match the limit of 5.
     */
    private static int MAX_ENTRY_FINGERPRINT = 5, FINGERPRINT_SIMILARITY = 512;
    private static final int ERROR_SINGLE_183 = 183, ERROR_FINGERPRINT_SIMILARITY = -189270090,
            ERROR_NUMBER_NOT_ENOUGH = -189270060, ERROR_SINGLE_ENTRY = -189270010;
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;   //语言改变、设备离线等广播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_entry);

        // The name extra becomes the title in normal mode and the user name passed to addUser.
        Intent i=getIntent();
        fingerPrintName=i.getStringExtra("name");
        model=i.getIntExtra("model",0);

        initView();
        initData();
        initListener();
        // The receiver is registered after initView and initData because a language broadcast
        // calls initData, which needs the views.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so the receiver lives exactly as long as
        // the activity.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This refreshes FunctionSwitch.fList each time the page becomes visible. The admin-mode
        // limit check after a failed addUser reads its size.
        getFingerList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unlock happens only in admin mode, with a non-empty admin password, and when the
        // vendor value is not 10.
        if(model==0&&  !TextUtils.isEmpty(FunctionSwitch.ADMIN_PASSWORD) && FunctionSwitch.FINGERPRINT_DISK_VENDOR != 10) {
            unlock(FunctionSwitch.ADMIN_PASSWORD);
        }
        // A return of 0 means the reader entered mode 3. Any other value leaves the page idle,
        // with no polling thread.
        int a=FingerprintIdentify.getInstance().insertFingerprintModel(3);
        if(a==0){
            LogWD.writeMsg(this, 8, "进入指纹模式成功");
            IsWhile=true;
            //线程只能启动一次 结束后重新创建
            if (entryFingerPrintThred.getState() == Thread.State.TERMINATED) {
                entryFingerPrintThred = new Thread(entryFingerPrintRunnable);
            }
            if (entryFingerPrintThred.getState() == Thread.State.NEW) {
                entryFingerPrintThred.start();
            }
        }else {
            LogWD.writeMsg(this, 8, "进入指纹模式失败");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared first so the loop exits at its next check. SystemClock.sleep does
        // not end early on interrupt, so the thread can finish its current pass before stopping.
        IsWhile=false;
        entryFingerPrintThred.interrupt();
        FingerprintIdentify.getInstance().exitFingerprintModel();
    }

    //初始化控件
    private void initView() {
        mTopBar = findViewById(R.id.app_top_bar);
        mBack = (ImageView) mTopBar.findViewById(R.id.top_bar_left_img);
        mTopTitle = (TextView) mTopBar.findViewById(R.id.top_bar_title);
        mEntryPrompt=(TextView)findViewById(R.id.fingerprint_entry_title);
        mEntryContent=(TextView)findViewById(R.id.fingerprint_entry_prompt);
        mConfirm=(TextView)findViewById(R.id.fingerprint_entry_confirm);
        mFingerPrintImg=(ImageView)findViewById(R.id.fingerprint_entry_img);

        mBack.setImageResource(R.drawable.ic_app_back_white);
    }

    //初始化控件数据
    private void initData() {
        // In admin mode the title is a fixed string; otherwise it shows the name being enrolled.
        if (model == 0) {
            mTopTitle.setText(Strings.getString(R.string.App_Title_Setting_Admin_Fingerprint, this));
        } else {
            mTopTitle.setText(fingerPrintName);

        }
        mEntryPrompt.setText(Strings.getString(R.string.Fingerprint_Entry_Press,this));
        mEntryContent.setText(Strings.getString(R.string.Fingerprint_Entry_Prompt1,this));
        mConfirm.setText(Strings.getString(R.string.Fingerprint_Entry_Again,this));
    }

    //初始化控件监听器
    private void initListener() {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons just finish, which returns to the previous screen.
        switch (v.getId()){
            case R.id.top_bar_left_img:     //返回
                finish();
                break;

            case R.id.fingerprint_entry_confirm:    //确认 再次录入
                finish();
                break;
        }
    }

    /**
     * This is the polling loop run by entryFingerPrintThred. It lasts until IsWhile is false.
     */
    private final Runnable entryFingerPrintRunnable = new Runnable() {
        @Override
        public void run() {
            // Created once per thread run, this object is passed to every enrollment step of that
            // run. Its index, id and md5 are read back after the steps, so a new thread after a
            // pause starts with a new object.
            EnrollNewUser user=new EnrollNewUser();
            while (IsWhile){
                LogWD.writeMsg(this, 8, "检测指纹 循环开始");
                int code= FingerprintIdentify.getInstance().checkFingerprint();
                LogWD.writeMsg(this, 8, "检测指纹 code: "+code);
                // Only 1 counts as a finger. Every other code, including errors, is treated as a
                // lifted finger.
                if(code==1){    //检测到手指
                    if(mFingerIsLift){      //是否是新手指
                        mFingerIsLift=false;
                        //是新手指 调用录入代码
                        entryFingerPrint(user);
                    }else {     //手指未抬起/上次是同一根手指
                        LogWD.writeMsg(this, 8, "手指未抬起");
                    }
                }else {         //未检测到手指 手指抬起
                    mFingerIsLift = true;
                    // This runs on every empty poll. Once the finger lifts, messages such as "lift
                    // up" or "adjust angle" are replaced by the press prompt within about 50 ms.
                    updateUi(Strings.getString(R.string.Fingerprint_Entry_Press,FingerPrintEntryActivity.this),Strings.getString(R.string.Fingerprint_Entry_Prompt1,FingerPrintEntryActivity.this));
                    LogWD.writeMsg(this, 8, "请将手指放在指纹器上");
                }
                SystemClock.sleep(50);
            }
        }
    };

    /**
     * It is created with the activity and replaced in onResume once it has terminated.
     */
    Thread entryFingerPrintThred=new Thread(entryFingerPrintRunnable);

    //执行录入指纹代码
    private void entryFingerPrint(EnrollNewUser user) {
        LogWD.writeMsg(this, 8, "检测到指纹");
        int i= FingerprintIdentify.getInstance().entryNewFingerprint(MAX_ENTRY_FINGERPRINT,FINGERPRINT_SIMILARITY,user);
        LogWD.writeMsg(this, 8, "录入指纹 code: "+i);
        switch (i){
            case ERROR_FINGERPRINT_SIMILARITY: //指纹相似度太高
                updateUi(Strings.getString(R.string.Fingerprint_Entry_Adjust_Angle, FingerPrintEntryActivity.this), "");
                LogWD.writeMsg(this, 8, "指纹相似度太高");
                break;

            case 0://满足录入设定次数 录入成功
                // Step 5 is the last progress image, so it is shown on full success.
                updataImgUi(5);
                updateUi(Strings.getString(R.string.Fingerprint_Entry_Suss, FingerPrintEntryActivity.this), "");
                LogWD.writeMsg(this, 8, "满足录入设定次数  录入成功  开始创建用户");
                // The id and md5 come from the same object filled during the earlier steps, and a
                // return of 0 means the user was created.
                int code=FingerprintIdentify.getInstance().addUser(user.Getid(),0,fingerPrintName,user.getmd5()); //创建用户
                if (code == 0) {  //创建用户成功
                    if(FunctionSwitch.IS_FINGERPRINT_DISK && FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 && FunctionSwitch.MAX_DISK_NUMBER == 1)
                        FingerprintIdentify.getInstance().openOrCloseFingerprintSwitch(true);

                    Intent intent = new Intent();
                    if(model == 0){  	//如果是主管理员模式
                        MainFrameHandleInstance.getInstance().finishSetting();	//将指纹管理置位已设置
                        // With more than one disk, vendor values 1 and 10 go to
                        // FingerprintHomepageActivity and others go to PartitionActivity. A single
                        // disk goes to ComplexHomepageActivity.
                        if(FunctionSwitch.MAX_DISK_NUMBER > 1) {  //如果多分区 转到分区界面
                            if(FunctionSwitch.FINGERPRINT_DISK_VENDOR == 1 || FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 ){  //jmc 等设备不用分区
                                LogWD.writeMsg(this, 8, "jmc设备 不用分区");
                                intent.setClass(this,FingerprintHomepageActivity.class);
                            }else intent.setClass(this, PartitionActivity.class);
                        } else if (FunctionSwitch.MAX_DISK_NUMBER == 1) {  //如果单个分区 转到复杂模式主页
                            intent.setClass(this, ComplexHomepageActivity.class);
                        }
                        // Only the admin path carries the PARTITION_ADMIN_TYPE extra. Normal mode
                        // returns to the manage page without it.
                        intent.putExtra("model", Constant.PARTITION_ADMIN_TYPE);
                    }else intent.setClass(this,FingerPrintManageActivity.class);
                    startActivity(intent);
                    finish();
                } else {  //创建用户失败
                    LogWD.writeMsg(this, 8, "创建用户失败 code: " + code);
                    //删除该录入 从新录入
                    int code_=FingerprintIdentify.getInstance().deleteUser(user.Getid());
                    LogWD.writeMsg(this, 8, "创建用户失败 删除用户 code: " + code_);
                    //Admin 模式下且用户数已达最大可录入数量
                    if (model == 0 && FunctionSwitch.fList.size() >= FunctionSwitch.FINGER_HAVA_MAX_NUMBER) {
                        updateUi(Strings.getString(R.string.Fingerprint_Manage_Max, FingerPrintEntryActivity.this), "");
                        // This pause keeps the "max reached" message visible briefly before the
                        // page leaves.
                        SystemClock.sleep(500);
                        //跳转配置界面
                        MainFrameHandleInstance.getInstance().finishSetting();	//将指纹管理置位已设置
                        Intent in = new Intent();
                        if(FunctionSwitch.MAX_DISK_NUMBER > 1) {  //如果多分区 转到分区界面
                            if(FunctionSwitch.FINGERPRINT_DISK_VENDOR == 1 || FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 ){  //jmc 等设备不用分区
                                LogWD.writeMsg(this, 8, "jmc设备 不用分区");
                                in.setClass(this,FingerprintHomepageActivity.class);
                            }else in.setClass(this, PartitionActivity.class);
                        } else if (FunctionSwitch.MAX_DISK_NUMBER == 1) {  //如果单个分区 转到复杂模式主页
                            in.setClass(this, ComplexHomepageActivity.class);
                        }
                        in.putExtra("model", Constant.PARTITION_ADMIN_TYPE);
                        startActivity(in);
                        finish();
                    } else {        //普通模式/<最大可录入用户数量
                        // The page stays open with this error, but IsWhile is cleared below, so no
                        // more presses are read until the page is paused and resumed.
                        updateUi(Strings.getString(R.string.Fingerprint_Entry_Create_User_Err,FingerPrintEntryActivity.this),"");
                    }

                }
                // Each outcome of addUser ends polling and leaves fingerprint mode here. onPause
                // will call exitFingerprintModel again later.
                IsWhile=false;
                FingerprintIdentify.getInstance().exitFingerprintModel();   //退出指纹录入模式
                break;

            case ERROR_SINGLE_ENTRY://该次下单子录入失败:
            // Both codes mean a single capture failed. The user is asked to reposition and press
            // again, and mFingerIsLift lets the next press retry.
            case 183://单子录入失败:第 x 次
                updateUi(Strings.getString(R.string.Fingerprint_Entry_message4, FingerPrintEntryActivity.this), "");
                LogWD.writeMsg(this, 8, "请调整手指位置，重新按下手指录入");
                break;

            case ERROR_NUMBER_NOT_ENOUGH: //"第x次录入成功,请抬起手指!!!"
                // For a partial success, the image advances to the step number the object reports,
                // 1 to 4 for a five-step enrollment.
                updataImgUi(user.Getindex());
                updateUi(Strings.getString(R.string.Fingerprint_Entry_Lift_Up,FingerPrintEntryActivity.this), "");
                LogWD.writeMsg(this, 8, "录入指纹成功 index: "+user.Getindex());
                break;

            default://未知错误
                updateUi(Strings.getString(R.string.Fingerprint_Entry_message3, FingerPrintEntryActivity.this), "");
                LogWD.writeMsg(this, 8, "录入指纹失败 其他错误 code: " + i);
                break;
        }
    }

    //更新录入UI
    private void updateUi(final String prompt, final String content) {
        // Both strings are final so the posted Runnable can set them on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    mEntryPrompt.setText(prompt);
                    mEntryContent.setText(content);
            }
        });
    }

    //更新图片UI
    private void updataImgUi(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Steps 1 to 5 map to the drawables ic_fingerprint2 to ic_fingerprint6. Any other
                // index leaves the image unchanged.
                switch (index){
                    case 1:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint2);
                        break;
                    case 2:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint3);
                        break;
                    case 3:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint4);
                        break;

                    case 4:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint5);
                        break;

                    case 5:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint6);
                        break;
                }
            }
        });
    }

    /* 更新指纹列表 */
    private void getFingerList() {
        // The list is read off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is replaced rather than filled, so the old list object, which the manage
                // page's adapter may still show, is left as it is.
                FunctionSwitch.fList = FingerprintIdentify.getInstance().getFingerList(FingerPrintEntryActivity.this);

            }
        }).start();

    }

    /**
     * 注册广播
     */
    public void registerBoadcastReceiverHandle(){
        //注册语言改变、设备离线等广播
        IntentFilter mRegisterFilter = new IntentFilter();
        // Seven actions are registered, but onReceive acts only on language change and device
        // offline; the rest are just logged.
        mRegisterFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        mRegisterFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterFilter.addAction("CARD_INSEART_NOTIFY");
        mRegisterFilter.addAction("CARD_PULLOUT_NOTIFY");
        mRegisterFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        mRegisterFilter.addAction("ALBUM_REFLASH_NOTIFY");
        mRegisterFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, mRegisterFilter);
    }

    /**
     * 语言改变处理
     */
    private void changeLanguage(){
        // Re-running initData re-translates the title and texts. It also resets the prompts to
        // their starting text, dropping any message set during enrollment.
        initData();
    }


    /**
     * 注册监听器
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);

            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":   //语言改变广播消息
                    changeLanguage();
                    break;

                case "DEVICE_OFFLINE_NOTIFY":   //设备离线广播消息
                    // A pending accept is cancelled before the page closes. The page finishes only
                    // if it is not already finishing or destroyed.
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    if (!isDestroyed() && !isFinishing())
                        finish();
                    break;

            }

        }
    }
}
