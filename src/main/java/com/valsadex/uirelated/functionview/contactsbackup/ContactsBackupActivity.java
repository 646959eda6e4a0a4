/*
 * Shows which phone contacts are missing from a vCard backup and backs them up when the user asks.
 * Loading is a chain of callbacks: an environment check, a download of the backup, parsing that
 * file, reading the phone's contacts, and finally a comparison. If the check or the download
 * fails, the chain goes straight to reading the phone contacts and leaves mFileContacts as it was.
 * A backup first resolves a target directory, sometimes through a chooser dialog. It then writes
 * every phone contact to a local .vcf, uploads it, and on success runs the loading chain again.
 * Callback results reach the views only through mHandler messages.
 */
package com.valsadex.uirelated.functionview.contactsbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.logicrelated.function.backupandrestore.AcceptRootDir;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.IUploadOrDownloadDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.ChooseBackupDirDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.functionview.contactsbackup.adapter.NoBackupContactsAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the delegate for every helper it calls, so each step of the load and backup
 * chains continues in one of the callback methods below.
 */
public class ContactsBackupActivity extends AppCompatActivity implements View.OnClickListener,
        IReadOrWritePhoneContactsDelegate,IUploadOrDownloadDelegate,
        AcceptRootDir.AcceptRootDirDelegate{

    protected ImageView mBack;
    protected ImageView mContactsRestore;

    protected TextView mContactsNeedbackup;
    protected TextView mContactsAlreadyBackup;
    protected ImageView mContactsBackuping;
    protected TextView mContactsEmpty;
    protected TextView mContactsCheck;
    protected TextView mContactsBackup;

    protected ListView mContactsListView;

    protected TextView mTitle;

    /**
     * Rotation loaded once in initAnimator and started on mContactsBackuping while a backup runs.
     */
    private Animation mOperatingAnim;


    /**
     * Handler codes for the end of the load chain and the end of a backup; the handler also
     * handles the literal codes 51, 52 and 61.
     */
    private final int ACCEPT_CONSTACTS_COMPARE_FINISH = 0;
    private final int BACKUP_CONSTACTS_FINISH = 1;


    protected SpUtils mSpUtils;

    /**
     * Set from a successful download callback; no code in this class reads it.
     */
    protected FileNode mFileNode;

    /**
     * Rebuilt on each comparison and handed to the list adapter; it stays non-null, so
     * reflashPageView can always read its size.
     */
    protected List<UserBean> mNoBackContacts = new ArrayList<>();

    /**
     * All contacts read from the phone, set in acceptPhoneContactsFinish; the backup writes this
     * whole list, not only mNoBackContacts.
     */
    protected List<UserBean> mPhoneContacts;

    /**
     * Contacts parsed from the downloaded backup; null until a download is parsed, and it keeps
     * its old value when a later check or download fails.
     */
    protected List<UserBean> mFileContacts;

    /**
     * Replaced on each backup tap; acceptRootDirFinish reads it, so it must be assigned before
     * acceptRootDir() is called.
     */
    protected AcceptRootDir mAcceptRootDir;



    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every view update below runs there whichever thread sent the message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what){
                case ACCEPT_CONSTACTS_COMPARE_FINISH:
                    reflashPageView();
                    break;
                // Ends a backup: the spinner is hidden either way; success reloads and hides the
                // stale list, failure re-enables the button so the user can retry.
                case BACKUP_CONSTACTS_FINISH:
                    boolean isSuccessful = (boolean) msg.obj;
                    mContactsBackuping.setVisibility(View.GONE);
                    mContactsBackuping.clearAnimation();
                    if(isSuccessful){
                        // Runs the whole load chain again so the counts and list reflect the new
                        // backup file.
                        checkDeviceBackupContacts();
                        mContactsListView.setVisibility(View.GONE);
                        UtilTools.showResultToast(ContactsBackupActivity.this,true);
                    }else{
                        mContactsBackup.setEnabled(true);
                        UtilTools.showResultToast(ContactsBackupActivity.this,false);
                    }
                    break;
                // Sent when the saved backup directory still exists: the progress dialog opened by
                // the tap is closed and the upload starts at once.
                case 51:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    startUploadAction();
                    break;
                // Sent when no saved directory exists: the dialog is closed and the user picks one
                // from the storage list carried in msg.obj.
                case 52:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    List<StorageCardInfoBean> list = (List<StorageCardInfoBean>) msg.obj;
                    showChooseBackupDirDialog(list);
                    break;
                // Starts the upload without touching the progress dialog, which the 52 path has
                // already closed; ChooseBackupDirDialog receives this handler.
                case 61:
                    startUploadAction();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_backup);
        // The shared progress dialog is set up before initData, because the load chain started
        // there ends by calling showCenterProgressDialog(false).
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this,
                Strings.getString(R.string.App_CenterProgress_Loading,this));
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        // Paired with the unregister in onDestroy; the receiver closes this screen when the device
        // goes offline.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView(){
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);

        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mContactsRestore = (ImageView) findViewById(R.id.app_topbar_right_image);

        mContactsNeedbackup = (TextView) findViewById(R.id.contacts_backup_restore);
        mContactsAlreadyBackup = (TextView) findViewById(R.id.contacts_backup_already);
        mContactsBackuping = (ImageView) findViewById(R.id.contacts_backup_waiting);
        mContactsEmpty = (TextView) findViewById(R.id.contacts_backup_empty);
        mContactsCheck = (TextView) findViewById(R.id.contacts_backup_check);
        mContactsBackup = (TextView) findViewById(R.id.contacts_backup_action);

        mContactsListView = (ListView) findViewById(R.id.contacts_backup_list);
    }

    /**
     * Fills the labels with zero counts as placeholders and then starts the asynchronous load
     * chain through checkDeviceBackupContacts; reflashPageView replaces the counts once the
     * comparison finishes.
     */
    private void initData(){
        mTitle.setText(Strings.getString(R.string.Backup_Step_Contact,this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        mContactsRestore.setImageResource(R.drawable.ic_restore_contacts);
        mContactsRestore.setVisibility(View.VISIBLE);

        mContactsNeedbackup.setText(Strings.getString(R.string.Contacts_Need_Backup,this) + " (" + 0 + ")");
        mContactsAlreadyBackup.setText(Strings.getString(R.string.Contacts_Already_Backup,this) + " (" + 0 + ")");
        mContactsEmpty.setText(Strings.getString(R.string.Contacts_All_Backup,this));
        mContactsCheck.setText(Strings.getString(R.string.App_Lable_Checking,this));
        mContactsBackup.setText(Strings.getString(R.string.ALbum_Backup_Now,this));

        mSpUtils = new SpUtils(this);

        //检查设备是否准备好
        checkDeviceBackupContacts();

        initAnimator();
    }


    /**
     * 检查设备中联系人数据是否准备好
     */
    private void checkDeviceBackupContacts(){
        // The checking label stays visible until reflashPageView hides it at the end of the chain.
        mContactsCheck.setVisibility(View.VISIBLE);
        ContactsBackupPathInstance.getInstance().checkContactsBackupEnvironment(this,this);
    }

    private void initAnimator() {
        LogWD.writeMsg(this,512,"initAnimator()");
        mOperatingAnim = AnimationUtils.loadAnimation(this, R.anim.progerssrotate);
        mOperatingAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Hides the spinner once the rotation stops, matching the explicit hide done when a
            // backup ends.
            @Override
            public void onAnimationEnd(Animation animation) {
                mContactsBackuping.setVisibility(View.GONE);
            }
        });
        // A linear interpolator keeps the spinner turning at a constant speed instead of easing in
        // and out.
        LinearInterpolator lin = new LinearInterpolator();
        mOperatingAnim.setInterpolator(lin);
    }

    /**
     * Produces mNoBackContacts, the phone contacts that match no backup entry under
     * UserBean.compare; it requires mPhoneContacts to be set, which acceptPhoneContactsFinish does
     * just before calling it.
     */
    private void comparePhoneAndFileConacts() {

        mNoBackContacts.clear();
        if(mFileContacts != null && mFileContacts.size() != 0){

            LogWD.writeMsg(this,2048,"有备份过");
            // Working copy, so entries can be removed while mPhoneContacts is still being indexed
            // by the loops.
            List<UserBean> tempList = new ArrayList<>();
            tempList.addAll(mPhoneContacts);

            for(int i = 0;i < mPhoneContacts.size(); i++){
                for(int j = 0; j < mFileContacts.size(); j++){
                    // Stops at the first backup entry that matches. For example, phone [A, B, C]
                    // against backup [B] leaves [A, C], and the screen shows "(2)".
                    if(mPhoneContacts.get(i).compare(mFileContacts.get(j))){
                        tempList.remove(mPhoneContacts.get(i));
                        break;
                    }else{
                        continue;
                    }
                }
            }
            mNoBackContacts.addAll(tempList);
        }else{
            LogWD.writeMsg(this,2048,"未备份记录");
            // With no backup, or an empty one, every phone contact counts as not backed up.
            mNoBackContacts.addAll(mPhoneContacts);
        }
        LogWD.writeMsg(this,2048,"未备份数量 mContacts.size():" + mNoBackContacts.size());

        // Posted instead of updating views directly, because this may run on a helper's callback
        // thread.
        mHandler.sendEmptyMessage(ACCEPT_CONSTACTS_COMPARE_FINISH);
    }



    private void initListener(){
        mBack.setOnClickListener(this);
        mContactsBackup.setOnClickListener(this);
        mContactsAlreadyBackup.setOnClickListener(this);
        mContactsRestore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.app_topbar_right_image:
                restoreBackupContacts();
                break;
            case R.id.contacts_backup_already:
                browseBackupContacts();
                break;
            case R.id.contacts_backup_action:
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                // A fresh AcceptRootDir per tap; its result arrives in acceptRootDirFinish, which
                // picks handler code 51 or 52.
                mAcceptRootDir = new AcceptRootDir(this);
                mAcceptRootDir.acceptRootDir();
                break;
            default:
                break;
        }
    }


    /**
     * restore contacts backup to mobile
     * 设置可选择的联系人
     */
    private void restoreBackupContacts() {
        // Restore and browse both pass the parsed backup list through MainFrameHandleInstance
        // before opening their screens, and do nothing but show a toast when no backup was parsed.
        if(mFileContacts != null && mFileContacts.size() > 0){
            MainFrameHandleInstance.getInstance().setmContactsList(mFileContacts);
            MainFrameHandleInstance.getInstance().showRestoreBackupActivity(this);
        }else{
            UtilTools.showToast(ContactsBackupActivity.this,Strings.getString(R.string.Contacts_No_Backup,ContactsBackupActivity.this));
        }

    }


    /**
     * browse backup contacts
     * 查看操作
     * 设置可选择的联系人
     */
    private void browseBackupContacts() {
        if(mFileContacts != null && mFileContacts.size() > 0){
            MainFrameHandleInstance.getInstance().setmContactsList(mFileContacts);
            MainFrameHandleInstance.getInstance().showBackupContactBrowseActivity(this);
        }else{
            UtilTools.showToast(ContactsBackupActivity.this,Strings.getString(R.string.Contacts_No_Backup,ContactsBackupActivity.this));
        }
    }


    /**
     * start upload backup action
     */
    private void startUploadAction() {
        // The backup file name depends only on the device model and the MAC string with its colons
        // removed. For example, model "X1" and "aa:bb" give "X1(aabb).vcf" under the temp transfer
        // path.
        try {
            String address = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":","");
            String fileName = Build.MODEL + "(" + address +")" + ".vcf";
            String backupFilePath = AppPathInfo.getTempTransferDownloadPath() + fileName;
            File file = new File(backupFilePath);
            // Any earlier file of that name is deleted first, so the upload carries only this
            // run's contacts.
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();

            // The button stays disabled until a failed backup re-enables it, or reflashPageView
            // does when contacts are still left to back up.
            mContactsBackup.setEnabled(false);
            mContactsBackuping.setVisibility(View.VISIBLE);
            mContactsBackuping.startAnimation(mOperatingAnim);
            // The result comes back in writeContacts2FileFinish, which either uploads the file or
            // reports failure through BACKUP_CONSTACTS_FINISH.
            VCardHelperInstance.getInstance().writeContacts2File(backupFilePath,mPhoneContacts,ContactsBackupActivity.this);
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be created, the button and spinner are left untouched, because
            // the catch comes before they change.
            UtilTools.showResultToast(ContactsBackupActivity.this,false);
        }
    }


    /**
     * 检查设备中联系人数据是否准备好 回调
     * @param isSuccessful
     */
    @Override
    public void checkContactsBackupEnvironment(boolean isSuccessful) {
        LogWD.writeMsg(this,2048,"设备路径环境 isSuccessful: " + isSuccessful);
        // A ready environment leads to downloading the backup; otherwise the chain skips to
        // reading phone contacts, and everything counts as not backed up unless an earlier load
        // set mFileContacts.
        if(isSuccessful){
            LogWD.writeMsg(this,2048,"环境检测成功 开始下载");
            ContactsBackupPathInstance.getInstance().downLoadBackupContacts(this,this);
        }else{
            ContactHelperInstance.getInstance().acceptPhoneContacts(this,this);
        }
    }

    /**
     * 上传或下载联系人数据成功
     * @param type
     * @param msg
     */
    @Override
    public void uploadOrDownloadSuccessful(int type, String msg, FileNode fileNode) {

        // Type 1 is the download path; any other type is treated as the finished upload.
        if(type == 1){
            LogWD.writeMsg(this,2048,"下载成功 开始读取备份信息");
            mFileNode = fileNode;
            // The string from the download callback is passed to the vCard reader as its source;
            // parsing ends in acceptContacts2FileFinish.
            VCardHelperInstance.getInstance().acceptContacts2File(msg,ContactsBackupActivity.this);
        }else{
            LogWD.writeMsg(this,2048,"上传成功");
            // Upload success only signals the handler; the reload happens there on the main
            // thread.
            Message message = Message.obtain();
            message.what = BACKUP_CONSTACTS_FINISH;
            message.obj = true;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 上传或下载联系人数据失败
     * @param type
     */
    @Override
    public void uploadOrDownloadError(int type) {
        if(type == 1){
            LogWD.writeMsg(this,2048,"下载失败 不存在");
            // A failed download still continues the chain, so the screen lists phone contacts even
            // without a backup.
            ContactHelperInstance.getInstance().acceptPhoneContacts(this,this);
        }else{
            LogWD.writeMsg(this,2048,"上传失败");
            Message message = Message.obtain();
            message.what = BACKUP_CONSTACTS_FINISH;
            message.obj = false;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 读取本地联系人完成
     * @param results
     */
    @Override
    public void acceptPhoneContactsFinish(List<UserBean> results) {
        LogWD.writeMsg(this,2048,"读取手机联系人数据成功");
        // The comparison must follow this assignment; it reads mPhoneContacts and also the
        // mFileContacts set earlier in the chain.
        mPhoneContacts = results;
        comparePhoneAndFileConacts();
    }


    /**
     * 插入联系人到手机 完成
     * @param isSuccessful
     */
    @Override
    public void writePhoneContactsFinish(boolean isSuccessful) {
        // Only logged; this screen does not write contacts to the phone.
        LogWD.writeMsg(this,2048,"插入联系人 isSuccessful：" + isSuccessful);
    }

    /**
     * 读取备份文件完成
     * @param results
     */
    @Override
    public void acceptContacts2FileFinish(List<UserBean> results) {
        LogWD.writeMsg(this,2048,"读取文件联系人数据成功");
        // The phone contacts are read only after the backup has been parsed, so the comparison
        // always sees this run's file list.
        mFileContacts = results;
        //再读取手机本地联系人
        ContactHelperInstance.getInstance().acceptPhoneContacts(this,this);
    }

    /**
     * 联系人写入本地文件 完成
     * @param isSuccessful
     */
    @Override
    public void writeContacts2FileFinish(boolean isSuccessful) {
        LogWD.writeMsg(this,2048,"联系人写入本地结束 isSuccessful：" + isSuccessful);
        // The upload starts only after a successful local write; on failure no upload is tried and
        // the handler re-enables the button.
        if(isSuccessful){
            ContactsBackupPathInstance.getInstance().uploadBackupContacts(this,this);
        }else{
            Message message = Message.obtain();
            message.what = BACKUP_CONSTACTS_FINISH;
            message.obj = false;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 联系人删除 完成
     * @param isSuccessful
     */
    @Override
    public void deleteContactsFinsish(boolean isSuccessful) {

    }

    /**
     * 联系人写入本地文件 进度
     * @param max
     */
    @Override
    public void writeContacts2FileProcess(int max) {

    }


    /**
     * reflash page
     */
    private void reflashPageView() {
        // Final step of the load chain: it hides the checking label, sets the button and empty
        // state from the count, rebuilds the list, and closes the progress dialog.
        mContactsCheck.setVisibility(View.GONE);
        // The button is enabled only when at least one contact is missing from the backup, so a
        // fully backed-up phone cannot start a new backup from here.
        if(mNoBackContacts != null && mNoBackContacts.size() > 0){
            mContactsBackup.setEnabled(true);
            mContactsEmpty.setVisibility(View.GONE);

        }else{
            mContactsBackup.setEnabled(false);
            mContactsEmpty.setVisibility(View.VISIBLE);
        }

        mContactsNeedbackup.setText(Strings.getString(R.string.Contacts_Need_Backup,ContactsBackupActivity.this)
                + " (" + mNoBackContacts.size() + ")");
        // The backed-up count is updated only when a backup was parsed; otherwise the label keeps
        // its last text, "(0)" at first.
        if(mFileContacts != null && mFileContacts.size() > 0){
            mContactsAlreadyBackup.setText(Strings.getString(R.string.Contacts_Already_Backup,ContactsBackupActivity.this)
                    + " (" + mFileContacts.size() + ")");
        }


        mContactsListView.setVisibility(View.VISIBLE);
        // A new adapter on each refresh binds the list to the freshly rebuilt mNoBackContacts.
        NoBackupContactsAdapter noBackupContactsAdapter = new NoBackupContactsAdapter(ContactsBackupActivity.this, mNoBackContacts);
        mContactsListView.setAdapter(noBackupContactsAdapter);


        // Closes the dialog opened by a backup tap or by loading, since this is the end of both
        // paths that reach it.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
    }


    /**
     * 根路径取得回调
     * @param isSuccessful
     */
    @Override
    public void acceptRootDirFinish(boolean isSuccessful) {
        // The directory saved under DEFAULT_BACKUP_PATH, or "" when none is stored, decides
        // whether the user is asked to choose one.
        String lastBackupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH,"");

        boolean isExisit = mAcceptRootDir.checkLastBackDirExist(lastBackupPath);
        if(!isExisit) {
            // The storage list is built here and sent in the message, so the dialog is created on
            // the handler's thread.
            List<StorageCardInfoBean> list = mAcceptRootDir.converDirList();
            Message message = Message.obtain();
            message.what = 52;
            message.obj = list;
            mHandler.sendMessage(message);
        }else{
            mHandler.sendEmptyMessage(51);
        }
    }


    private void showChooseBackupDirDialog(List<StorageCardInfoBean> list) {
        // Gets mHandler so that the dialog can post its result back into the same message switch.
        ChooseBackupDirDialog dialog = new ChooseBackupDirDialog(this,
                list,mHandler);
        // Touching outside the dialog does not dismiss it, so the user must pick a directory or
        // dismiss it explicitly.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    private OfflineRegisterReceiver mRegisterBoadcastReceiver;

    /**
     * Closes the screen on the offline notice; any other action is ignored.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY"://设备已经不在线
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 绑定广播收取器
     */
    public void registerBoadcastReceiverHandle() {
        // Only the DEVICE_OFFLINE_NOTIFY action is registered, so this receiver gets no other
        // broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");// 设备已经不在线
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // The same instance is kept in mRegisterBoadcastReceiver, because onDestroy must pass it
        // back to unregisterReceiver.
        this.registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }


}
