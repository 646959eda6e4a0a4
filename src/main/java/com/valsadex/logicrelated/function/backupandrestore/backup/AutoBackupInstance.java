/*
 * Runs an automatic backup as a chain of steps: video first, then album, then contacts. Each step
 * starts from the callback that the previous step delivers, and each step's begin, progress and
 * finish are reported to one IBackupOrRestoreDelegate. autoBackupDataBegin must be called first,
 * because it stores the Context, the delegate and the settings reader that every later callback
 * uses. cancelBackup sets mIsCancel, and the callbacks check it so a cancelled run stops moving to
 * the next step. The contacts step checks permission and environment, may download and parse a
 * stored vCard, merges it with phone contacts, then writes a local vCard and uploads it.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup;

import android.content.Context;
import android.os.Build;

import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup.IMediaFileUpload;
import com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup.MediaFileBackupInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.IUploadOrDownloadDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupUploadInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.BaseBackupOrRestoreActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Passes itself as the listener to every collaborator it starts, so all results come back to this
 * one object, which picks the next step.
 */
public class AutoBackupInstance implements
        IMediaFileUpload,
        PhoneBackupDeviceAlbumDataHandler.IAcceptAlbumListFinish,
        IUploadOrDownloadDelegate,
        IReadOrWritePhoneContactsDelegate,
        PhoneBackupUploadInstance.IAlbumBackupFinish,
        CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate
{
    private static Lock reentantLock = new ReentrantLock();
    /**
     * Used with double-checked locking; volatile means a thread that reads a non-null value also
     * sees the finished construction.
     */
    public static volatile AutoBackupInstance transFHInStance=null;
    private Context mContext;

    private IBackupOrRestoreDelegate iAutoBackupDelegate;

    /**
     * Settings reader, created anew on each run; it decides whether the album and contacts steps
     * run.
     */
    private SpUtils mSpUtils;

    /*************         相册部分        ***************/
    private String mPhoneBackupDir;
    private boolean mAlbumIsFinish;         //相册备份是否完成

    /*************         联系人部分      ***************/
    protected List<UserBean> mFileContacts;     //当前文件中的联系人信息
    protected List<UserBean> mPhoneContacts;    //当前手机中的联系人信息
    /**
     * Created once and cleared at each compare, so its contents carry over only until the next
     * run's compare.
     */
    protected List<UserBean> mNoBackContacts=new ArrayList<>();   //未备份的联系人信息

    /**
     * Reset by autoBackupDataBegin. Callbacks that arrive after a cancel return early, though some
     * store their data before checking.
     */
    private boolean mIsCancel=false;                                        //当前功能点是否取消

    public static  AutoBackupInstance getInstance() {
        if (transFHInStance==null){
            try {
                reentantLock.lock();
                // Checked again under the lock so two threads racing past the first check create
                // only one instance.
                if (transFHInStance == null) {
                    transFHInStance=new AutoBackupInstance();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return transFHInStance;
    }

    public AutoBackupInstance() {

    }

    public void autoBackupDataBegin(Context context, IBackupOrRestoreDelegate iAutoBackupManagerDelegate) {
        this.mContext = context;
        this.iAutoBackupDelegate = iAutoBackupManagerDelegate;
        mSpUtils=new SpUtils(mContext);
        mIsCancel=false;
        // A null value means no stored backup was read, so the compare treats every phone contact
        // as new; resetting it stops a previous run's file contacts from being reused.
        mFileContacts=null;

        videoBackupBegin();
    }

    public void cancelBackup()
    {
        // Set before the collaborators are cancelled, so any finish callback fired during their
        // cancel already sees it and does not start the next step.
        mIsCancel=true;
        MediaFileBackupInstance.getInstance().cancelBackup();
        PhoneBackupUploadInstance.getInstance().cancelBackup();
    }

    private void videoBackupBegin()
    {
        // The uploader reports back through mediaBackupFinish, disketteCapacity and
        // updataMediaBackupProcess.
        MediaFileBackupInstance.getInstance().backupVideoBegin(this,mSpUtils);
    }

    @Override
    public void mediaBackupFinish(int successfulNum, int errorNum, int backupOrRetoreType, LinkedList<CopyTaskInfoBean> errTaskBean) {
        LogWD.writeMsg(this,512,"typeBackupOrRestoreFinish"+
                "  successfulNum: "+successfulNum+
                "  errorNum: "+errorNum);

        // After a cancel even the finish report is dropped. Only type 2 continues the chain; other
        // types are just reported.
        if (!mIsCancel)
        {
            iAutoBackupDelegate.typeBackupOrRestoreFinish(backupOrRetoreType,errTaskBean);
            // 视频备份结束后继续相册备份
            if (backupOrRetoreType==2)
            {
                mediaBackupFinishHandler();
            }
        }
    }

    @Override
    public void disketteCapacity() {
        LogWD.writeMsg(this,512,"容量不足");
        iAutoBackupDelegate.disketteCapacity();
    }

    @Override
    public void updataMediaBackupProcess(int successfulNum, int errorNum, int allBackupProcess, int singleFileFrocess, FileNode currentBackupFileNode, int backupOrRetoreType) {

        LogWD.writeMsg(this,512,
                "updataBackupOrRestoreProcess"+
                "  allBackupProcess: "+allBackupProcess+
                "  singleFileFrocess: "+singleFileFrocess);

        iAutoBackupDelegate.updataBackupOrRestoreProcess(successfulNum,errorNum,allBackupProcess,singleFileFrocess,currentBackupFileNode,backupOrRetoreType);
    }

    private void mediaBackupFinishHandler()
    {
        // The setting counts as on when it was never saved.
        if (mSpUtils.getBoolean(Constant.BACKUP_PHOTO,true))
        {
            mAlbumIsFinish=false;
            albumBackupBegin();
        }
        else
        {
            LogWD.writeMsg(this,512,"图片设置项设置项未打开");
            contactBackupBegin();
        }
    }

    /**
     * 相册备份
     */
    private void albumBackupBegin() {

        // Runs on the thread pool. On any exception the album step is finished and, unless
        // cancelled, the chain moves on to contacts.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                  try {
                      // Code 3 marks the album step and code 4 the contacts step in every delegate
                      // call here.
                      iAutoBackupDelegate.typeBackupOrRestoreBegin(3);

                      LogWD.writeMsg(this, 512, "获取本机图片数据");
                      PhoneBackupDataInstance.getInstance().getAllPicData(mContext);

                      LogWD.writeMsg(this, 512, "区分是否已备份");
                      String defaultBackupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                      // Uses the saved default backup path, or an empty string when none is saved.
                      PhoneBackupDataInstance.getInstance().distinguishBetweenIsBackup(null, defaultBackupPath);

                      List<FileNode> mNoBackupPhotosData = PhoneBackupDataInstance.getInstance().getmNoBackupData();
                      // The notification shows how many photos were found not yet backed up.
                      UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext(), BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, WDApplication.getInstance().getApplicationContext()), Strings.getString(R.string.App_AutoBackup_Tip_Message_First, WDApplication.getInstance().getApplicationContext()) + mNoBackupPhotosData.size() + Strings.getString(R.string.App_AutoBackup_Tip_Message_End, WDApplication.getInstance().getApplicationContext()));

                      LogWD.writeMsg(this, 512, "相册分类");
                      PhoneBackupDataInstance.getInstance().acceptAlbumBackupData();

                      LogWD.writeMsg(this, 512, "获取设备相册数据");
                      // The chain continues from acceptAlbumListFinish or acceptAlbumListError.
                      new PhoneBackupDeviceAlbumDataHandler(mContext,AutoBackupInstance.this).startAcceptAlbumData();
                  }catch (Exception e)
                  {
                      e.printStackTrace();
                      if (!mIsCancel)
                      {
                          mAlbumIsFinish=true;
                          iAutoBackupDelegate.typeBackupOrRestoreFinish(3,null);
                          contactBackupBegin();
                      }
                  }
            }
        });
    }

    @Override
    public void acceptAlbumListFinish(String phoneBackupDir) {
        this.mPhoneBackupDir=phoneBackupDir;
        // The directory is stored before the cancel check, so it is kept even when the run stops
        // here.
        if (mIsCancel)
        {
            return;
        }

        PhoneBackupUploadInstance.getInstance().startBackupAction(this,mPhoneBackupDir,mSpUtils);
    }

    /**
     * An error skips the album finish report and goes straight to the contacts step.
     */
    @Override
    public void acceptAlbumListError() {
        if (!mIsCancel)
        {
            contactBackupBegin();
        }
    }

    @Override
    public void albumBackupFinish() {
        if (!mIsCancel)
        {
            mAlbumIsFinish=true;
            // The uploader's failed tasks are passed with the finish so the delegate can show
            // them.
            LinkedList<CopyTaskInfoBean> copyTaskInfoBeen = PhoneBackupUploadInstance.getInstance().getmErrorTasks();
            iAutoBackupDelegate.typeBackupOrRestoreFinish(3,copyTaskInfoBeen);
            contactBackupBegin();
        }
    }

    @Override
    public void updataBackupProcess(int successfulNum, int errorNum, int allBackupProcess, int singleFileFrocess, FileNode currentBackupFileNode) {
        // Drops progress that arrives after the album step has finished or after the exception
        // path has closed it.
        if (!mAlbumIsFinish)
        {
            List<FileNode> mAllPhotoBackupData=PhoneBackupDataInstance.getInstance().getmAllBackupData();
            List<FileNode> mAllPhotosAlreadyBackedUp=PhoneBackupDataInstance.getInstance().getmHasBackupData();
            // The helper is given the backed-up count, the total count and 3; its result is scaled
            // by 100 and truncated by the int cast.
            int albumBackupProcess = (int) (UtilTools.getRoundDecimal(mAllPhotosAlreadyBackedUp.size(),mAllPhotoBackupData.size(),3)*100);
            // The album percentage fills the overall slot and the uploader's own overall value
            // fills the single-file slot.
            iAutoBackupDelegate.updataBackupOrRestoreProcess(successfulNum,errorNum,albumBackupProcess,allBackupProcess,currentBackupFileNode,3);
        }
    }

    /**
     * 联系人备份
     */
    private void contactBackupBegin() {
        // Begin is reported before the setting check, so the delegate gets begin then finish even
        // when contacts backup is off.
        iAutoBackupDelegate.typeBackupOrRestoreBegin(4);

        if (mSpUtils.getBoolean(Constant.BACKUP_CONTACTS,true))
        {
            LogWD.writeMsg(this,512,"检查通讯录权限");
            // Request code 120 is matched in checkPermissionsFinish.
            CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext, 120,this);
        }
        else
        {
            LogWD.writeMsg(this,512,"联系人设置项设置项未打开");
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4,null);
        }
    }

    @Override
    public void checkPermissionsFinish(boolean checkIsSuccessful, int permissionRequestCode) {
        LogWD.writeMsg(this,512,"检查通讯录权限回来"+
                                 " isSuccessful: "+checkIsSuccessful);
        if (mIsCancel)
        {
            return;
        }
        // The grant and the code 120 are both needed; otherwise the contacts step finishes with
        // nothing backed up.
        if (checkIsSuccessful&&permissionRequestCode==120)
        {
            ContactsBackupPathInstance.getInstance().checkContactsBackupEnvironment(mContext,this);
        }
        else
        {
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4,null);
        }
    }

    @Override
    public void checkContactsBackupEnvironment(boolean isSuccessful) {
        LogWD.writeMsg(this,512,"设备路径环境"+
                " isSuccessful: "+isSuccessful);
        if (mIsCancel)
        {
            return;
        }
        if (isSuccessful)
        {
            LogWD.writeMsg(this,512,"环境检测成功 开始下载");
            ContactsBackupPathInstance.getInstance().downLoadBackupContacts(mContext,this);
        }
        else
        {
            // If the environment check fails, the download is skipped and mFileContacts stays
            // null, so every phone contact is treated as not yet backed up.
            ContactHelperInstance.getInstance().acceptPhoneContacts(mContext,this);
        }
    }

    @Override
    public void uploadOrDownloadSuccessful(int type,String pullFilePath, FileNode currentTaskNode) {
        if (mIsCancel)
        {
            return;
        }
        // type 1 为下载
        if (type==1)
        {
            LogWD.writeMsg(this,512,"下载成功 开始读取备份信息");
            VCardHelperInstance.getInstance().acceptContacts2File(pullFilePath,this);
        }
        else
        {
            LogWD.writeMsg(this,512,"上传成功");
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4,null);
        }
    }

    @Override
    public void uploadOrDownloadError(int type) {
        if (mIsCancel)
        {
            return;
        }
        // A failed download is handled as having no stored backup. A failed upload ends the step
        // the same way a successful upload does.
        if (type==1)
        {
            LogWD.writeMsg(this,512,"下载失败 不存在");
            ContactHelperInstance.getInstance().acceptPhoneContacts(mContext,this);
        }
        else
        {
            LogWD.writeMsg(this,512,"上传失败");
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4,null);
        }
    }

    @Override
    public void acceptPhoneContactsFinish(List<UserBean> phoneUserBeans) {
        LogWD.writeMsg(this,512,"读取手机联系人数据成功");
        // Stored before the cancel check, unlike the file contacts in acceptContacts2FileFinish.
        mPhoneContacts=phoneUserBeans;
        if (mIsCancel)
        {
            return;
        }
        comparePhoneAndFileConacts();
    }

    @Override
    public void acceptContacts2FileFinish(List<UserBean> fileUserBeans) {
        LogWD.writeMsg(this,512,"读取文件联系人数据成功");
        if (mIsCancel)
        {
            return;
        }
        mFileContacts=fileUserBeans;
        // Phone contacts are read after the file is parsed, so the compare reached through
        // acceptPhoneContactsFinish sees both lists.
        ContactHelperInstance.getInstance().acceptPhoneContacts(mContext,this);
    }

    @Override
    public void writeContacts2FileFinish(boolean isSuccessful) {
        LogWD.writeMsg(this,512,"联系人写入本地结束 isSuccessful："+isSuccessful);
        if (mIsCancel)
        {
            return;
        }
        if (isSuccessful)
        {
            // The upload result returns through uploadOrDownloadSuccessful or
            // uploadOrDownloadError with a type other than 1.
            ContactsBackupPathInstance.getInstance().uploadBackupContacts(mContext,this);
        }
        else
        {
            LogWD.writeMsg(this,512,"写入失败");
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4,null);
        }

    }

    @Override
    public void writeContacts2FileProcess(int index) {
        if (mIsCancel)
        {
            return;
        }
        int allBackupCount;
        // If the list were null, the total would equal the index, making every report look
        // complete.
        if (mNoBackContacts==null)
        {
            allBackupCount=index;
        }
        else
        {
            allBackupCount=mNoBackContacts.size();
        }
        int allBackupProcess= (int) (UtilTools.getRoundDecimal(index,allBackupCount,3)*100);
        LogWD.writeMsg(this,512,"updataAlbumBackupProcess"+
                "  allBackupProcess: "+allBackupProcess+
                "  singleFileFrocess: "+allBackupProcess);
        // The index and the total fill the first two count slots, and the same percentage fills
        // both progress slots.
        iAutoBackupDelegate.updataBackupOrRestoreProcess(index,allBackupCount,allBackupProcess,allBackupProcess,null, 4);
    }

    /**
     * Required by the implemented interface; nothing happens on these results in this flow.
     */
    @Override
    public void writePhoneContactsFinish(boolean isSuccessful) { }
    @Override
    public void deleteContactsFinsish(boolean isSuccessful) {}

    /**
     * 手机与文件相关联系人对比
     */
    private void comparePhoneAndFileConacts() {
        // Cleared so that only this run's comparison result is written.
        mNoBackContacts.clear();
        if (mFileContacts==null||mFileContacts.size()==0)
        {
            LogWD.writeMsg(this,512,"未备份记录");
            mNoBackContacts.addAll(mPhoneContacts);
        }
        else
        {
            LogWD.writeMsg(this,512,"有备份过");
            // Every phone contact is included. File contacts are then added only if no phone
            // contact matches them. Example: file {A,B} and phone {A,C} give {A,C,B}.
            mNoBackContacts.addAll(mPhoneContacts);

            List<UserBean> noBackList=new ArrayList<>();

            noBackList.addAll(mFileContacts);
            // Compares each file contact with each phone contact, so the cost grows with the
            // product of the two list sizes.
            for (int i=0;i<mFileContacts.size();i++)
            {
                for (int j=0;j<mPhoneContacts.size();j++)
                {
                    // A cancel during the compare returns before the notification and before the
                    // upload start.
                    if (mIsCancel)
                    {
                        return;
                    }
                    boolean isEquals=mFileContacts.get(i).compare(mPhoneContacts.get(j));
                    if (isEquals)
                    {
                        // List.remove(Object) drops the first equal element from the copy, and
                        // break stops at the first phone contact that matches.
                        noBackList.remove(mFileContacts.get(i));
                        break;
                    }
                }
            }
            mNoBackContacts.addAll(noBackList);
        }
        LogWD.writeMsg(this,512,"未备份数量 mContacts.size():"+mNoBackContacts.size());
        // The notification reports how many contacts are about to be written.
        UtilTools.sendNotification(WDApplication.getInstance().getApplicationContext(), BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup,WDApplication.getInstance().getApplicationContext()), Strings.getString(R.string.App_AutoBackup_Tip_Message_First, WDApplication.getInstance().getApplicationContext())+mNoBackContacts.size()+Strings.getString(R.string.App_AutoBackup_Tip_Message_End, WDApplication.getInstance().getApplicationContext()));
        startUploadAction();
    }

    /**
     * 开始进行备份
     */
    private void startUploadAction() {
        try {
            LogWD.writeMsg(this,512,"备份联系人");
            // An empty result ends the contacts step without creating a file.
            if (mNoBackContacts!=null&&mNoBackContacts.size()>0)
            {
                // The colons are stripped from the MAC, so a MAC of 0A:1B gives the name
                // MODEL(0A1B).vcf in the temp transfer download path.
                String mac= GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":","");
                String disPlayName= Build.MODEL+"("+mac+")"+".vcf";
                String fileName=AppPathInfo.getTempTransferDownloadPath()+disPlayName;
                File fileContact=new File(fileName);
                // Any earlier file of the same name is deleted and recreated so the vCard is
                // written fresh. On IOException the contacts step is reported as finished.
                if (fileContact.exists())
                {
                    fileContact.delete();
                }
                fileContact.createNewFile();
                // Progress comes back through writeContacts2FileProcess and the result through
                // writeContacts2FileFinish.
                VCardHelperInstance.getInstance().writeContacts2File(fileName,mNoBackContacts,this);
            }
            else
            {
                LogWD.writeMsg(this,512,"无可备份联系人");
                iAutoBackupDelegate.typeBackupOrRestoreFinish(4,null);
            }

        } catch (IOException e) {
            // An IOException from createNewFile ends the contacts step with no error tasks.
            e.printStackTrace();
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4,null);
        }
    }
}
