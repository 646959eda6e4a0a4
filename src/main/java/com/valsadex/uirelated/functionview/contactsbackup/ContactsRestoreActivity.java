/*
 * Lists contacts from a vCard backup that have no match on the phone, and lets the user restore
 * checked ones to the phone or delete them from the backup. Loading is a chain of delegate
 * callbacks: an environment check or a direct download, then reading the downloaded file into
 * mFileContacts, then reading the phone contacts, then comparing both into mContacts. Restore
 * writes the checked entries to the phone, rewrites this device's backup with them merged in, and
 * uploads it; delete rewrites the backup without them and uploads it. Worker threads and callbacks
 * report through mHandler, which does the view updates. Tapping the title lists the backup files
 * so another device's backup can be loaded instead.
 */
package com.valsadex.uirelated.functionview.contactsbackup;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsadex.logicrelated.function.contactsbackup.AcceptContactsFileHandler;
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
import com.valsadex.uirelated.functionview.contactsbackup.adapter.ContactsRestoreAdapter;
import com.valsadex.uirelated.functionview.contactsbackup.adapter.SelectOtherContactAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.ValsadexPopupWindom;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the delegate for every helper it calls, so each helper's completion arrives in
 * one of the override methods below and starts the next step of the flow.
 */
public class ContactsRestoreActivity extends AppCompatActivity implements View.OnClickListener,IReadOrWritePhoneContactsDelegate,
            IUploadOrDownloadDelegate, AdapterView.OnItemClickListener,AcceptContactsFileHandler.IAcceptContactsFile,PopupWindow.OnDismissListener {
    protected TextView mTitle; //标题控件
    protected TextView mSelectAll; // 全选按钮
    protected ImageView mBack; // 返回按钮
    protected LinearLayout appTopBar;
    protected TextView mContactsEmpty; // 没有联系人备份；
    protected TextView mContactsRestore, mContactsDelete; // 恢复/删除按钮
    protected ListView mContactsListView;
    protected ContactsRestoreAdapter mContactsRestoreAdapter;

    protected List<UserBean> mPhoneContacts; // 手机联系人
    protected List<UserBean> mFileContacts; // 文件上的联系人

    // 存放需要操作的联系人
    protected List<UserBean> mContacts= new ArrayList<>();
    /**
     * Filled by acceptSelectItem from the checked rows of mContacts; restore writes these to the
     * phone and delete removes them from mFileContacts.
     */
    protected List<UserBean> mSelectContacts = new ArrayList<>();
    /**
     * Holds the unchecked rows of mContacts from the last acceptSelectItem pass.
     */
    protected List<UserBean> mUnselectContacts = new ArrayList<>();

    /**
     * This public code shares the dispatch switch with the private codes 0 to 3 below, so its
     * value must stay distinct from theirs.
     */
    public static final int GET_ALL_CONTACTS = 103;
    private static final int ACCEPT_CONSTACTS_COMPARE_FINISH = 0; // 接受完所有联系人，开始比较
    private static final int REFLASH_PAGE = 1; // 刷新页面
    private static final int REFALSH_BOTTOM_BTN_STATUS = 2; // 刷新底部按钮的状态
    private static final int INSERT_CONSTACTS_FINISH = 3; // 插入联系人

    protected FileNode mFileNode; // 当前备份文件
    /**
     * Backup files found at the contacts path; the one whose name equals mCurrentContactsFileName
     * is flagged selected before the picker popup shows them.
     */
    private List<FileNode> mContactsFileList;
    private String mCurrentContactsFileName = ""; /** mCurrentContactsFileName == mLocalPhoneName 判断是本机还是其他设备 */
    private String mLocalPhoneName = "";
    /**
     * Device path of the backup chosen in the picker; it is used only while
     * mCurrentContactsFileName differs from mLocalPhoneName.
     */
    private String mOtherPhonePath = "";
    private ValsadexPopupWindom mValsadexPopupWindom;
    private SelectOtherContactAdapter mSelectOtherContactAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_restore);
        // The progress dialog is set up before initData, because initData starts loading and shows
        // the dialog straight away.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this,Strings.getString(R.string.App_CenterProgress_Loading, this));
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
    }
    /**
     * 获取持有控件
     */
    private void initView() {
        mTitle = (TextView)findViewById(R.id.app_topbar_center_text);
        mSelectAll = (TextView)findViewById(R.id.app_topbar_right_text); // 全选按钮显示
        mBack = (ImageView )findViewById(R.id.app_topbar_left_image);
        appTopBar = (LinearLayout) findViewById(R.id.restore_backup_topbar);
        mContactsEmpty = (TextView)findViewById(R.id.restore_backup_empty);
        mContactsRestore = (TextView)findViewById(R.id.contacts_restore_action);
        mContactsDelete = (TextView)findViewById(R.id.contacts_delete_action);
        mContactsListView = (ListView)findViewById(R.id.restore_contacts_list);
    }
    /**
     * 初始化数据
     */
    private void initData() {
        mTitle.setText(Strings.getString(R.string.Contacts_Restore_Backup,this));
        mContactsRestore.setText(Strings.getString(R.string.Contacts_Restore_Backup,this));
        mContactsDelete.setText(Strings.getString(R.string.App_Button_Delete,this));
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
        mSelectAll.setVisibility(View.VISIBLE);
        // setCompoundDrawables uses the bounds already on the drawable, so they are set first,
        // here 60 by 60 pixels; the arrow marks the title as a tappable file picker.
        Drawable drawable= getResources().getDrawable(R.drawable.expand_arror_select);
        drawable.setBounds(0, 0, 60, 60);
        mTitle.setCompoundDrawablePadding(3);
        mTitle.setCompoundDrawables(null,null,drawable,null);
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mContactsEmpty.setText(Strings.getString(R.string.Contacts_No_Restore_Backup,this));
        //获取手机的Mac地址
        String macAddress = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
        // The local backup name is the model plus the MAC address with colons removed, e.g. model
        // X1 with MAC aa:bb:cc:dd:ee:ff gives X1(aabbccddeeff).vcf; both fields start equal, so
        // the first load reads this device's own backup.
        mCurrentContactsFileName = mLocalPhoneName= Build.MODEL+"("+macAddress+").vcf";
        checkDeviceBackupContacts();
    }
    /**
     * Reloads the backup now on screen: for the local file the environment is checked first and
     * the download follows only on success, for another device's file the download starts straight
     * from mOtherPhonePath. Both routes end in uploadOrDownloadSuccessful or
     * uploadOrDownloadError.
     */
    private void checkDeviceBackupContacts(){
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        if (mCurrentContactsFileName.equals(mLocalPhoneName)){
            ContactsBackupPathInstance.getInstance().checkContactsBackupEnvironment(this,this);
        }else {// 直接下载其他设备的备份
            ContactsBackupPathInstance.getInstance().downLoadOtherBackupContacts(this,mOtherPhonePath,this);
        }
    }
    /**
     * Runs after a successful restore: the new content of this device's backup is the restored
     * contacts followed by each entry of mLocalPhoneContacts not already present by equals, e.g.
     * restored A with local B, A gives A, B.
     */
    private void checkDeviceOtherBackupContacts(){
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread(){
            @Override
            public void run() {
                List<UserBean> resultContacts = new ArrayList<>();
                resultContacts.addAll(mSelectContacts);
                for (UserBean userBean :mLocalPhoneContacts){
                    if (!resultContacts.contains(userBean)){
                        resultContacts.add(userBean);
                    }
                }
                backupContacts(resultContacts);
            }
        }.start();
    }
    /**
     * The target name is rebuilt from the local model and MAC, so this always rewrites this
     * device's backup in the temporary download folder, even while another device's backup is
     * shown; completion arrives in writeContacts2FileFinish.
     */
    private void backupContacts(final List<UserBean> resultContacts){
        String macAddress = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
        String mContactsFileName = Build.MODEL+"("+macAddress+").vcf";
        String vcardFilePath = AppPathInfo.getTempTransferDownloadPath()+mContactsFileName;
        VCardHelperInstance.getInstance().writeContacts2File(vcardFilePath,resultContacts,this);
    }
    /**
     * 比较数据 手机 与 从文件读取的内容
     */
    private void comparePhoneAndFileConacts(){
        // Keeps each backup entry for which compare returns true against no phone contact, e.g.
        // backup A, B, C with phone B leaves A and C; with no phone contacts every backup entry is
        // kept.
        mContacts.clear();
        if (mPhoneContacts==null||mPhoneContacts.size()==0){
            LogWD.writeMsg(this, 2048,"未备份记录");
            mContacts.addAll(mFileContacts);
        }else {
            LogWD.writeMsg(this, 2048,"有备份过");
            mContacts.addAll(mFileContacts);
            for (int i =0;i<mFileContacts.size();i++){
                for (int j=0;j<mPhoneContacts.size();j++){
                    // The break stops at the first match, so each backup entry is removed at most
                    // once.
                    if (mFileContacts.get(i).compare(mPhoneContacts.get(j))){
                        mContacts.remove(mFileContacts.get(i));
                        break;
                    }
                }
            }
        }
        LogWD.writeMsg(this, 2048,"未备份数量 mContacts.size():"+mContacts.size());
        // The view update is posted to mHandler because this runs inside a helper callback.
        mHandler.sendEmptyMessage(ACCEPT_CONSTACTS_COMPARE_FINISH);
    }
    /**
     * 消息处理
     */
    private Handler mHandler = new Handler(){
        // The handler is created with the activity, so it runs on the main thread and each case
        // may touch views; msg.obj carries a Boolean for the status codes.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case ACCEPT_CONSTACTS_COMPARE_FINISH:
                    reflashPageView();
                    break;
                case REFLASH_PAGE:
                    boolean reflashstatus = (boolean) msg.obj;
                    reflashPage(reflashstatus);
                    break;
                case REFALSH_BOTTOM_BTN_STATUS:
                    boolean isEnable = (boolean) msg.obj;
                    mContactsRestore.setEnabled(isEnable);
                    if (mCurrentContactsFileName.equals(mLocalPhoneName)){ // 只有本机上的才开放删除功能
                        mContactsDelete.setEnabled(isEnable);
                    }else {
                        mContactsDelete.setEnabled(false);
                    }
                    break;
                case INSERT_CONSTACTS_FINISH:
                    boolean insertSuccessful = (boolean) msg.obj;
                    if (insertSuccessful){
                        checkDeviceOtherBackupContacts();// 重新写入备份文件 并刷新页面
                        UtilTools.showResultToast(ContactsRestoreActivity.this, true);
                    }else {
                        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                        UtilTools.showResultToast(ContactsRestoreActivity.this, false);
                    }
                    break;
                // Sent when the backup file list is ready; it opens the picker popup.
                case GET_ALL_CONTACTS:
                    showOtherContactsPop();
                    break;
            }
        }
    };
    /**
     * 初始化监听事件
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mContactsRestore.setOnClickListener(this);
        mContactsDelete.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mContactsListView.setOnItemClickListener(this);
    }

    /**
     * 点击按钮事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // A title tap opens the backup file picker; restore and delete do their work off the main
        // thread and report back through callbacks.
        switch (view.getId()) {
            case R.id.app_topbar_center_text:
                acceptContactsFile();
                break;
            case R.id.app_topbar_left_image:// 返回
                finish();
                break;
            case R.id.app_topbar_right_text:
                selectOrUnselectAll();
                break;
            case R.id.contacts_delete_action:
                deleteRestoreHandler();
                break;
            case R.id.contacts_restore_action:// 备份到手机
                contactsRestoreHandler();
                break;
        }
    }

    /**
     * 全选/取消全选
     */
    private void selectOrUnselectAll() {
        synchronized (this) {
            // With no rows there is nothing to select, and the button text is left unchanged.
            if ((mContacts==null)||(mContacts.size() == 0)) {
                return;
            }
            // The action is read from the button text: if it reads Select All, every row is
            // checked and the text flips to Unselect All, otherwise every row is unchecked.
            boolean isSelect = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All,this));
            if (isSelect){
                mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All,this));
            }else {
                mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
            }
            for(UserBean userBean: mContacts){
                userBean.setCheck(isSelect);
            }
            mContactsRestoreAdapter.notifyDataSetChanged();
            // Recomputes whether the bottom buttons are enabled from the new flags.
            checkHasSelectItem();
        }
    }
    /**
     * 读取挂载点并读取数据
     */
    private void acceptContactsFile(){
        // The list of backup files comes back through acceptContactsFileFinish.
        String mountPoint = ContactsBackupPathInstance.getInstance().getContactsPath();
        new AcceptContactsFileHandler(this).acceptAllContactsFile(mountPoint);
    }

    /**
     * 删除处理
     */
    private void deleteRestoreHandler(){
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread(){
            @Override
            public void run() {
                // Removal uses equals on the same objects that mContacts took from mFileContacts;
                // mSelectContacts is cleared before the write, so writeContacts2FileFinish has
                // nothing to uncheck or merge into mLocalPhoneContacts.
                acceptSelectItem();
                for (UserBean userBean :mSelectContacts){
                    mFileContacts.remove(userBean);
                }
                mSelectContacts.clear();
                // Rewrites the backup from the remaining file contacts; the upload follows in
                // writeContacts2FileFinish.
                backupContacts(mFileContacts);
            }
        }.start();
    }
    /**
     * 恢复按钮点击事件处理
     */
    private void contactsRestoreHandler(){
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread(){
            @Override
            public void run() {
                // Only the checked rows are written to the phone; completion arrives in
                // writePhoneContactsFinish.
                acceptSelectItem();
                ContactHelperInstance.getInstance().writePhoneContacts(ContactsRestoreActivity.this,mSelectContacts,ContactsRestoreActivity.this);
            }
        }.start();
    }

    /**
     * 获取需要操作的联系人 和不需要操作的联系人
     */
    private void acceptSelectItem(){
        // Both lists are cleared first so each action works from the current check flags only.
        mSelectContacts.clear();
        mUnselectContacts.clear();
        for (UserBean userBean : mContacts){
            if (userBean.isCheck()){
                mSelectContacts.add(userBean);
            }else {
                mUnselectContacts.add(userBean);
            }
        }
    }
    /**
     * 判断是否成功
     * @param isSuccessful true 检测成功 获取本机备份到本机路径环境
     */
    @Override
    public void checkContactsBackupEnvironment(boolean isSuccessful) {
        LogWD.writeMsg(this, 2048, "设备路径环境 isSuccessful: "+isSuccessful);
        if (isSuccessful){
            LogWD.writeMsg(this, 2048, "环境检测成功 开始下载");
            /** 检测成功 开始下载*/
            ContactsBackupPathInstance.getInstance().downLoadBackupContacts(this,this);
        }else {
            LogWD.writeMsg(this, 2048, "环境检测失败");
            // A failed check ends the load through reflashPage(false), which hides the progress
            // and shows a failure toast.
            Message msg = Message.obtain();
            msg.what = REFLASH_PAGE;
            msg.obj = false;
            mHandler.sendMessage(msg);
        }
    }
    /**
     *
     * @param uploadOrDownload 1是下载，其他是上传
     * @param backupContactsDownloadPath 下载到本机后备份的路径
     */
    @Override
    public void uploadOrDownloadSuccessful(int uploadOrDownload, String backupContactsDownloadPath,FileNode fileNode) {
        // A download leads to reading the vCard at the downloaded path; an upload is the last step
        // of restore or delete and triggers a full reload through REFLASH_PAGE with true.
        if (uploadOrDownload == 1) { // 下载成功
            LogWD.writeMsg(this, 2048, "下载成功 开始读取备份信息");
            mFileNode = fileNode;
            VCardHelperInstance.getInstance().acceptContacts2File(backupContactsDownloadPath,this);
        } else { // 上传成功
            LogWD.writeMsg(this, 2048, "上传成功");
            Message msg = Message.obtain();
            msg.what = REFLASH_PAGE;
            msg.obj = true;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void uploadOrDownloadError(int uploadOrDownload) {
        // Both download and upload failures take the same error path: the progress is hidden and a
        // failure toast shown.
        if (uploadOrDownload == 1) {
            // 下载失败
            LogWD.writeMsg(this, 2048, "下载失败 不存在");
            Message msg = Message.obtain();
            msg.what = REFLASH_PAGE;
            msg.obj = false;
            mHandler.sendMessage(msg);
        }else {
            LogWD.writeMsg(this, 2048, "上传失败");
            Message msg = Message.obtain();
            msg.what = REFLASH_PAGE;
            msg.obj = false;
            mHandler.sendMessage(msg);
        }
    }

    @Override // 手机联系人
    public void acceptPhoneContactsFinish(List<UserBean> phoneContacts) {
        LogWD.writeMsg(this, 2048, "读取手机联系人数据成功");
        // The last read of the load chain: the phone contacts are compared with the backup
        // contacts read just before.
        mPhoneContacts = phoneContacts;
        comparePhoneAndFileConacts();
    }
    // 写入手机联系人结束
    @Override
    public void writePhoneContactsFinish(boolean insertSuccessful) {
        LogWD.writeMsg(this, 2048, "插入联系人 isSuccessful："+insertSuccessful);
        // The result is posted rather than handled here so the follow-up work starts on the main
        // thread.
        Message msg = Message.obtain();
        msg.what = INSERT_CONSTACTS_FINISH;
        msg.obj = insertSuccessful;
        mHandler.sendMessage(msg);
    }
    // 用以修改
    @Override
    public void writeContacts2FileFinish(boolean isSuccessful){
        LogWD.writeMsg(this, 2048, "联系人写入本地结束 isSuccessful："+isSuccessful);
        // On success the restored contacts are unchecked and added to mLocalPhoneContacts before
        // the upload; after a delete mSelectContacts is empty, so only the upload happens.
        if (isSuccessful){
            for (UserBean userBean : mSelectContacts){
                userBean.setCheck(false);
            }
            mLocalPhoneContacts.addAll(mSelectContacts);
            ContactsBackupPathInstance.getInstance().uploadBackupContacts(this,this);
        }else {
            LogWD.writeMsg(this, 2048, "删除/写入 失败");
            Message msg = Message.obtain();
            msg.what = REFLASH_PAGE;
            msg.obj = false;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Progress counts are ignored; only the finish callback moves the flow on.
     */
    @Override
    public void writeContacts2FileProcess(int number) {

    }

    /**
     * This device's own backup entries; replaced only when the loaded file has the local name, so
     * it keeps the local backup while another device's file is shown and serves as the base when
     * the local backup is rewritten after a restore.
     */
    protected List<UserBean> mLocalPhoneContacts = new ArrayList<>(); // 从本地设备上获取的联系人备份
    // 用以获取
    @Override
    public void acceptContacts2FileFinish(List<UserBean> fileBackupContacts) {
        LogWD.writeMsg(this, 2048, "读取文件联系人数据成功");
        mFileContacts = fileBackupContacts; // 获取文件联系人
        // 判断是否是获取本机还是其他设备；
        String macAddress = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
        String localPhoneName = Build.MODEL+"("+macAddress+").vcf";
        if (localPhoneName.equals(mCurrentContactsFileName)){
            mLocalPhoneContacts = fileBackupContacts;
        }
        // Reads the phone's contacts next; acceptPhoneContactsFinish continues the chain.
        ContactHelperInstance.getInstance().acceptPhoneContacts(this,this);
    }

    /**
     * No step follows this callback; deleting here is done by rewriting and uploading the backup
     * file.
     */
    @Override
    public void deleteContactsFinsish(boolean deleteSuccessful) {

    }
    private void reflashPageView(){
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        LogWD.writeMsg(this, 2048, "需处理联系人 mContacts.size()："+mContacts.size());
        // With rows, a new adapter is bound and the buttons follow the check flags; with none, the
        // empty text shows and both buttons are disabled.
        if (mContacts.size()>0) {
            mContactsEmpty.setVisibility(View.GONE);
            mContactsListView.setVisibility(View.VISIBLE);
            // 设置列表数据
            mContactsRestoreAdapter = new ContactsRestoreAdapter(ContactsRestoreActivity.this, mContacts);
            mContactsListView.setAdapter(mContactsRestoreAdapter);
            checkHasSelectItem();
        } else {
            mContactsEmpty.setVisibility(View.VISIBLE);
            mContactsListView.setVisibility(View.GONE);
            mContactsRestore.setEnabled(false);
            mContactsDelete.setEnabled(false);
        }
    }
    /**
     * 刷新页面
     * @param refalshStatus
     */
    private void reflashPage(boolean refalshStatus){
        // Success reloads the current backup, whose load chain hides the progress dialog at its
        // end in reflashPageView; failure hides it here.
        if (refalshStatus){ // 刷新成功 重新获取备份
            checkDeviceBackupContacts();
            UtilTools.showResultToast(ContactsRestoreActivity.this, true);
        }else { //刷新失败 提示错误
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            UtilTools.showResultToast(ContactsRestoreActivity.this, false);
        }
    }

    /**
     * 检测列表
     */
    private void checkHasSelectItem(){
        // Scans on a worker thread and stops at the first checked row, then posts the result; e.g.
        // rows unchecked, checked, unchecked stop at the second row and enable the buttons.
        new Thread(){
            @Override
            public void run() {
                boolean hasSelectItem = false;
                for (UserBean userBean:mContacts){
                    if (userBean.isCheck()){
                        hasSelectItem = true;
                        break;
                    }
                }
                Message msg = Message.obtain();
                msg.obj = hasSelectItem;
                msg.what = REFALSH_BOTTOM_BTN_STATUS;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 列表条目点击事件
     *
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // One listener serves both the backup rows and the picker's file list, told apart by the
        // list's id.
        if (adapterView.getId() == R.id.restore_contacts_list){
            UserBean userBean = mContacts.get(i);
            // Tapping a row toggles its check flag, then the button state is recomputed.
            userBean.setCheck(!userBean.isCheck());
            mContactsRestoreAdapter.notifyDataSetChanged();
            checkHasSelectItem();
        }else if (adapterView.getId()==R.id.browse_phone_list){
            selectOtherContact(i);
        }
    }

    private void selectOtherContact(int i) {
        FileNode selectFileNode = mContactsFileList.get(i);
        if (selectFileNode.ismFileIsSelected()){ // 如果已被选中则不处理事件
            return;
        }
        // Selection is exclusive by file name: only entries with the tapped name stay flagged, and
        // the current name and device path follow that entry.
        for (FileNode fileNode : mContactsFileList){
            boolean selected = selectFileNode.getmFileName().equals(fileNode.getmFileName());
            fileNode.setmFileIsSelected(selected);
            if (selected){ // 更新当前文件名和路径
                mCurrentContactsFileName = fileNode.getmFileName();
                mOtherPhonePath = fileNode.getmFileDevPath();
            }
        }
        mSelectOtherContactAdapter.notifyDataSetChanged();
        mValsadexPopupWindom.dismiss();
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // Loads the chosen backup directly, without the environment check used for the local file
        // at startup.
        ContactsBackupPathInstance.getInstance().downLoadOtherBackupContacts(this,mOtherPhonePath,this);
    }

    /**
     * 获取所有联系人备份文件
     * @param contactsList
     */
    @Override
    public void acceptContactsFileFinish(List<FileNode> contactsList) {
        LogWD.writeMsg(this, 2048, "acceptContactsFileFinish contactsList.size()："+contactsList.size());
        // 选中当前的备份文件
        for (FileNode fileNode : contactsList){
            // Flags the file now shown so the picker marks it as current.
            if (mCurrentContactsFileName.equals(fileNode.getmFileName())){
                fileNode.setmFileIsSelected(true);
            }
        }
        mContactsFileList = contactsList;
        mHandler.sendEmptyMessage(GET_ALL_CONTACTS);
    }
    // 展示备份文件列表
    private void showOtherContactsPop(){
        LogWD.writeMsg(this, 512, "showOtherContactsPop()");
        // An empty list opens no popup, and the title stays unselected.
        if (mContactsFileList.size()<=0) {return;}
        // The title stays selected while the popup is open; onDismiss clears it.
        mTitle.setSelected(true);
        View relationTaskView = View.inflate(this, R.layout.browse_select_phone, null);
        ListView mPhoneContactsList = (ListView) relationTaskView.findViewById(R.id.browse_phone_list);
        mSelectOtherContactAdapter = new SelectOtherContactAdapter(this,mContactsFileList, mHandler);
        mPhoneContactsList.setAdapter(mSelectOtherContactAdapter);
        mValsadexPopupWindom = new ValsadexPopupWindom(relationTaskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mValsadexPopupWindom.setTouchable(true);
        mValsadexPopupWindom.setOutsideTouchable(true);
        mValsadexPopupWindom.setBackgroundDrawable(new BitmapDrawable());
        mValsadexPopupWindom.showAsDropDown(appTopBar);
        mValsadexPopupWindom.setOnDismissListener(this);
        // Item taps on the file list come back to onItemClick.
        mPhoneContactsList.setOnItemClickListener(this);
    }

    @Override
    public void onDismiss() {
        mTitle.setSelected(false);
    }
}
