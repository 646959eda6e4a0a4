/*
 * Finds or creates this phone's backup folder on the connected backup device, then collects the
 * album folders inside it, each paired with a cover file. Results go to mHandler as
 * ACCEPT_DEVICE_ALBUM_LIST_FINISH or ACCEPT_DEVICE_ALBUM_LIST_ERROR when a Handler was given, and
 * otherwise to the IAcceptAlbumListFinish callback. On storage-type devices the folder checks,
 * creation and listings run synchronously through UStorageDeviceCommandAPI. On other devices each
 * step is an asynchronous device command whose reply comes back through the IRecallHandle methods.
 * Those replies share mCurrentCheckDir and mCurrentCheckDirPath to know which step they answer, so
 * each step must set both before it sends its command.
 */
package com.valsadex.logicrelated.function.phonebackup.datahandler;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.FileInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own IRecallHandle, so every command it sends reports back to recallHandleSuccess or
 * recallHandleError, which branch on the task type ids 410 (partition list), 2101 (propfind) and
 * 2115 (folder creation).
 */
public class PhoneBackupDeviceAlbumDataHandler implements IRecallHandle {

    private Context mContext;

    private Handler mHandler;

    /**
     * Album folders found in the backup folder, each carrying its cover as child node; it is only
     * appended to here and is handed out by getmAlbumList.
     */
    private LinkedList<FileNode> mAlbumList;

    /**
     * Used as a FIFO on the asynchronous path: the head is the album whose cover request is in
     * flight, and it is removed once that reply or error arrives.
     */
    private LinkedList<FileNode> mTempList;// 临时表  待获取子目录的父目录

    /**
     * Re-read at each start call; it supplies the IP and port for every device command.
     */
    private DeviceInfoBean mDeviceInfoBean;// 查找到的备份设备信息

    private SpUtils mSpUtils;

    /**
     * Callback-style constructor: mHandler stays null, so every result goes to
     * iAcceptAlbumListFinish.
     */
    public PhoneBackupDeviceAlbumDataHandler(Context mContext,IAcceptAlbumListFinish iAcceptAlbumListFinish){
        this.mContext = mContext;
        this.iAcceptAlbumListFinish = iAcceptAlbumListFinish;
        mAlbumList = new LinkedList<>();
        mTempList = new LinkedList<>();
        mSpUtils = new SpUtils(mContext);
    }

    /**
     * Handler-style constructor: the Handler takes precedence, and a finish is reported only as a
     * message code without the backup dir, which callers can read through getmBackupDir.
     */
    public PhoneBackupDeviceAlbumDataHandler(Context mContext,Handler mHandler){
        this.mContext = mContext;
        this.mHandler = mHandler;
        mAlbumList = new LinkedList<>();
        mTempList = new LinkedList<>();
        mSpUtils = new SpUtils(mContext);
    }

    /**
     * Sends the folder-creation and child-listing requests on the asynchronous path, with this
     * object as reply handler.
     */
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

    /**
     * Raw, not URL-encoded, backup folder path; it is set before the listing starts, so it is
     * valid once a finish is reported.
     */
    public String getmBackupDir() {
        return mBackupDir;
    }

    private String mBackupDir = "";// 备份目录
    private final int CHECK_BACKUP_DIR = 0;// 检查 backup 目录是否存在  默认
    private final int CHECK_PHONE_BACKUP_DIR = 1;// 检查 phone backup 目录是否存在
    private final int CHECK_PHONE_NAME_DIR = 2;// 检查 phone name 目录是否存在
    private final int ACCEPT_ALBUM_LIST = 3;// 获取相册列表
    private final int ACCEPT_ALBUM_CHILD_LIST = 4;// 获取相册子列表  第一层
    /**
     * Step that the next propfind or folder-creation reply belongs to; the reply handlers advance
     * it in the order 0, 1, 2, 3, 4.
     */
    private int mCurrentCheckDir = CHECK_BACKUP_DIR;
    /**
     * URL-encoded path of the step in progress; creatFolder2WiFiDisk and
     * acceptDeviceAlbumList2WiFiDisk act on it without taking a parameter, so it must be set
     * before they run.
     */
    private String mCurrentCheckDirPath;

    private String mDeviceRootDir;// 备份设备 磁盘分区  挂载目录
    /**
     * Message codes sent to mHandler when a run ends.
     */
    public static final int ACCEPT_DEVICE_ALBUM_LIST_FINISH = 311;
    public static final int ACCEPT_DEVICE_ALBUM_LIST_ERROR = 10;

    private IAcceptAlbumListFinish iAcceptAlbumListFinish;

    public interface IAcceptAlbumListFinish{
        void acceptAlbumListError();
        void acceptAlbumListFinish(String backupDir);
    }

    /**
     * Lists albums under a known backup path and skips the partition choice and folder checks.
     * Devices of any type other than 1 are listed synchronously from devPath. Type 1 needs the
     * URL-encoded path in mCurrentCheckDirPath, because acceptDeviceAlbumList2WiFiDisk reads it
     * from there.
     */
    public void startAcceptAlbumData2Path(String devPath){
        LogWD.writeMsg(this, 2, "startAcceptAlbumData2Path devPath： "+devPath);
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // 设备类型 1：wifi设备
        if(FunctionSwitch.CURRENT_DEVICE_TYPE != 1 ){
            mBackupDir = devPath;
            acceptDeviceAlbumList2Storage(devPath);
        }else{
            mCurrentCheckDirPath = UtilTools.getURLCodeInfoFromUTF8(devPath);
            mBackupDir = devPath;
            acceptDeviceAlbumList2WiFiDisk();
        }
    }
    // 获取设备端备份目录
    public void startAcceptAlbumData(){
        LogWD.writeMsg(this, 2, "获取根目录");
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        acceptRootDir();
    }
    // 获取根目录 wifi设备下所有磁盘
    private void acceptRootDir(){
        // Asks the device for the partitions visible to the registered user, as task type 410.
        GetUserDirList jna = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(), mDeviceInfoBean.getmDeviceIP(),
                mDeviceInfoBean.getmDevicePort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(PhoneBackupDeviceAlbumDataHandler.this, 410, jna);
    }
    // 只读属性
    private final static String isReadonly = "r";
    // 获取根目录结果 选择设备备份路径
    private void acceptRootDirFinish(AclDirList aclDirList ){
        List<AclPathInfo> listAclInfo = aclDirList.getListAclInfo();
        if(listAclInfo!=null&&listAclInfo.size()>0){// 有目录  获取备份路径
            // 多分区 单分区
            if(listAclInfo.size()==1){// wifi设备  1、只有一个盘  或者 线下设备，默认取第一个盘
                mDeviceRootDir = listAclInfo.get(0).getPath();
                LogWD.writeMsg(this, 2, "wifi设备或者只有一个盘设置备份路径第一个盘 mDeviceRootDir： "+mDeviceRootDir);
            }else{// wifi设备 2、多个盘  优先取之前保存的备份路径  否则取第一个可写的盘
                String defaultBackupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                if(!TextUtils.isEmpty(defaultBackupPath)){
                    for (AclPathInfo aclPathInfo:listAclInfo){
                        if(defaultBackupPath.equals(aclPathInfo.getPath())){
                            LogWD.writeMsg(this, 2, "找到之前保存的备份路径");
                            mDeviceRootDir = aclPathInfo.getPath();
                            break;
                        }
                    }
                    // 之前保存的备份路径已经无了  重新判断是否有其他分区
                    if(TextUtils.isEmpty(mDeviceRootDir)){
                        LogWD.writeMsg(this, 2, "未找到之前保存的备份路径  判断哪个设备是否能写  不能写的不作为备份盘");
                        mDeviceRootDir = getBackUpPath(listAclInfo);
                    }
                }else{// 没有备份过
                    mDeviceRootDir = getBackUpPath(listAclInfo);
                    LogWD.writeMsg(this, 2, "没有备份过  判断哪个设备是否能写  不能写的不作为备份盘");
                }
            }
            // getBackUpPath returns null when every partition is read-only, so that case also ends
            // the run here with an error before any folder is checked.
            if(TextUtils.isEmpty(mDeviceRootDir)){// 没有可写的分区
                LogWD.writeMsg(this, 2, "没有可写的磁盘分区");
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PhoneBackupDeviceAlbumDataHandler.ACCEPT_DEVICE_ALBUM_LIST_ERROR);
                } else if (iAcceptAlbumListFinish != null) {
                    iAcceptAlbumListFinish.acceptAlbumListError();
                }
                return;
            }
            // Publishes the chosen partition through PhoneBackupDataInstance before the folder
            // checks start.
            PhoneBackupDataInstance.getInstance().setmDeviceRootDir(mDeviceRootDir);
            judgeBackupPathExist();
        }else{
            // 没有盘 分区 提示
            LogWD.writeMsg(this, 2, "获取磁盘分区为0");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(PhoneBackupDeviceAlbumDataHandler.ACCEPT_DEVICE_ALBUM_LIST_ERROR);
            } else if (iAcceptAlbumListFinish != null) {
                iAcceptAlbumListFinish.acceptAlbumListError();
            }
        }
    }
    // 获取可备份路径
    private String getBackUpPath(List<AclPathInfo> listAclInfo){
        // Returns the first partition whose limit is not "r", or null when all of them are
        // read-only.
        String backUpPath = null;
        for (AclPathInfo aclPathInfo:listAclInfo){
            if(!isReadonly.equals(aclPathInfo.getLimit())){// 可写
                backUpPath = aclPathInfo.getPath();
                break;
            }
        }
        return backUpPath;
    }
    // 判断手机端备份目录是否存在  wifi设备检测目录不存在会报错
    private void judgeBackupPathExist(){
        // 设备类型 2：存储设备
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
            // Type 2 runs the whole folder chain synchronously on the calling thread; any other
            // type goes through asynchronous propfind commands.
            judgeBackupPathExist2Storage();
        }else{
            judgeBackupPathExist2WiFiDisk();
        }
    }

    /**
     * First of three synchronous levels: <root>/Backup, then Phone Backup, then the per-phone
     * folder. Each level is checked, created if absent, and the run stops with an error if
     * creation fails.
     */
    private void judgeBackupPathExist2Storage(){
        String backupPath = mDeviceRootDir+"/Backup";
        boolean isExist = isFolderExist2Storage(backupPath);
        LogWD.writeMsg(this, 2, backupPath+" 是否存在 "+isExist);
        if(isExist){
            judgePhoneBackupPathExist2Stroage(backupPath);
        }else{// 创建目录
            boolean isSuc = creatFolder2Storage(backupPath);
            LogWD.writeMsg(this, 2, backupPath +" 创建 "+isSuc);
            if(isSuc){
                judgePhoneBackupPathExist2Stroage(backupPath);
            }else{
                LogWD.writeMsg(this, 2, " 获取失败 ");
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PhoneBackupDeviceAlbumDataHandler.ACCEPT_DEVICE_ALBUM_LIST_ERROR);
                } else if (iAcceptAlbumListFinish != null) {
                    iAcceptAlbumListFinish.acceptAlbumListError();
                }
            }
        }

    }

    /**
     * Second level, <root>/Backup/Phone Backup, reached only after Backup exists or was created.
     */
    private void judgePhoneBackupPathExist2Stroage(String backupPath){
        String phoneBackupPath = backupPath+"/Phone Backup";
        boolean isExist = isFolderExist2Storage(phoneBackupPath);
        LogWD.writeMsg(this, 2, phoneBackupPath+" 是否存在 "+isExist);
        if(isExist){
            judgePhoneNamePathExist2Stroage(phoneBackupPath);
        }else{// 创建目录
            boolean isSuc = creatFolder2Storage(phoneBackupPath);
            LogWD.writeMsg(this, 2, phoneBackupPath +" 创建 "+isSuc);
            if(isSuc){
                judgePhoneNamePathExist2Stroage(phoneBackupPath);
            }else{
                LogWD.writeMsg(this, 2, " 获取失败 ");
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PhoneBackupDeviceAlbumDataHandler.ACCEPT_DEVICE_ALBUM_LIST_ERROR);
                } else if (iAcceptAlbumListFinish != null) {
                    iAcceptAlbumListFinish.acceptAlbumListError();
                }
            }
        }
    }

    private void judgePhoneNamePathExist2Stroage(String phoneBackupPath){
        // Per-phone folder named after the model plus the MAC without colons, so model X with MAC
        // aa:bb:cc:dd:ee:ff gives "X(aabbccddeeff)". It is stored in mBackupDir before the check
        // so the finish report carries it.
        String backupNewPath = phoneBackupPath + File.separator + Build.MODEL + "(" + GetPhoneMac.recupAdresseMAC(mContext).replace(":", "") + ")";
        mBackupDir = backupNewPath;
        boolean isExist = isFolderExist2Storage(backupNewPath);
        LogWD.writeMsg(this, 2, backupNewPath+" 是否存在 "+isExist);
        if(isExist){
            acceptDeviceAlbumList2Storage(backupNewPath);
        }else{// 创建目录
            boolean isSuc = creatFolder2Storage(backupNewPath);
            LogWD.writeMsg(this, 2, backupNewPath +" 创建 "+isSuc);
            if(isSuc){
                acceptDeviceAlbumList2Storage(backupNewPath);
            }else{
                LogWD.writeMsg(this, 2, " 获取失败 ");
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PhoneBackupDeviceAlbumDataHandler.ACCEPT_DEVICE_ALBUM_LIST_ERROR);
                } else if (iAcceptAlbumListFinish != null) {
                    iAcceptAlbumListFinish.acceptAlbumListError();
                }
            }
        }
    }

    /**
     * Existence test through the storage SDK, used for each folder level.
     */
    private boolean isFolderExist2Storage(String path){
        boolean isFileExistAtPath = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(path);
        return isFileExistAtPath;
    }

    private boolean creatFolder2Storage(String path){
        // Only error code 0 counts as success; any other code makes the caller report an error.
        int errCode = UStorageDeviceCommandAPI.getInstance().createFile(path, true, System.currentTimeMillis());
        LogWD.writeMsg(this, 2, "创建文件夹 errCode： "+errCode);
        return (errCode==0);
    }

    private void acceptDeviceAlbumList2Storage(String backupNewPath){
        // 获取备份目录的相册列表
        LogWD.writeMsg(this, 2, " 获取设备相册数据 phoneNamePath: "+backupNewPath);
        // Each entry of the backup folder becomes an album node. The first entry listed inside it,
        // if any, becomes its cover, and an album with no entries gets a null child.
        List<FileInfo> fileInfoList = UStorageDeviceCommandAPI.getInstance().getFileListForPath(backupNewPath, 0, -1, 1, true);
        FileNode fileNodeAlbum = null;
        for(FileInfo fileInfo:fileInfoList){
            // 添加相册父目录
            fileNodeAlbum = new FileNode();
            StorageConversionUtil.fileInfo2FileNode(fileInfo,fileNodeAlbum);
            // 获取相册封面
            FileNode fileNodeAlbumCover = null;
            List<FileInfo> childFileInfoList = UStorageDeviceCommandAPI.getInstance().getFileListForPath(fileInfo.getFilePath(), 0, 2, 1, true);
            if(childFileInfoList!=null&&childFileInfoList.size()>=1){
                fileNodeAlbumCover = new FileNode();
                StorageConversionUtil.fileInfo2FileNode(childFileInfoList.get(0),fileNodeAlbumCover);
            }
            // add 相册封面
            fileNodeAlbum.setmChildFileNode(fileNodeAlbumCover);
            mAlbumList.add(fileNodeAlbum);
        }
        LogWD.writeMsg(this, 2, "获取相册目录 finsh");
        // Reports a finish once every album has been listed; with a Handler, only the message code
        // is sent.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(PhoneBackupDeviceAlbumDataHandler.ACCEPT_DEVICE_ALBUM_LIST_FINISH);
        } else if (iAcceptAlbumListFinish != null) {
            iAcceptAlbumListFinish.acceptAlbumListFinish(mBackupDir);
        }
    }

    /**
     * Starts the asynchronous chain: records step CHECK_BACKUP_DIR and its encoded path, then
     * sends a propfind. The reply handlers then move on to the next level or create the folder.
     */
    private void judgeBackupPathExist2WiFiDisk(){
        String backupPath = UtilTools.getURLCodeInfoFromUTF8(mDeviceRootDir+"/Backup");
        mCurrentCheckDir = CHECK_BACKUP_DIR;
        mCurrentCheckDirPath = backupPath;
        LogWD.writeMsg(this, 2, "检测备份路径是否存在 backupPath = "+backupPath);
        isExistFolder2WifiDisk(backupPath);
    }
    // 判断手机目录是否存在
    private void judgePhoneBackupPathExist2WiFiDisk() {
        // Second level, reached only after Backup was found or created.
        String phoneBackupPath = UtilTools.getURLCodeInfoFromUTF8(mDeviceRootDir + "/Backup/Phone Backup");
        mCurrentCheckDir = CHECK_PHONE_BACKUP_DIR;
        mCurrentCheckDirPath = phoneBackupPath;
        LogWD.writeMsg(this, 2, "检测手机备份路径是否存在 phoneBackupPath = "+phoneBackupPath);
        isExistFolder2WifiDisk(phoneBackupPath);
    }

    private void judgePhoneNamePathExist2WiFiDisk(){
        String phoneBackupPath = mDeviceRootDir + "/Backup/Phone Backup";
        // Sets mBackupDir to the raw per-phone path and then checks its URL-encoded form, which
        // also stays in mCurrentCheckDirPath as the path listed next.
        mBackupDir = phoneBackupPath + File.separator + Build.MODEL + "(" + GetPhoneMac.recupAdresseMAC(mContext).replace(":", "") + ")";
        String phoneNamePath = UtilTools.getURLCodeInfoFromUTF8(mBackupDir);
        mCurrentCheckDir = CHECK_PHONE_NAME_DIR;
        mCurrentCheckDirPath = phoneNamePath;
        LogWD.writeMsg(this, 2, "检测手机名路径是否存在 phoneNamePath = "+phoneNamePath);
        isExistFolder2WifiDisk(phoneNamePath);
    }

    /**
     * Sends a propfind as task 2101. Success means the folder exists, and recallHandleError treats
     * any error as absence and creates the folder.
     */
    private void isExistFolder2WifiDisk(String backupPath){
        PropFindFile prop = new PropFindFile(backupPath, mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        // 深度0  只检测目录本身
        prop.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(PhoneBackupDeviceAlbumDataHandler.this, 2101, 11, prop);
    }
    // 创建文件夹
    private void creatFolder2WiFiDisk(){
        LogWD.writeMsg(this, 2, "创建文件夹 filepath = "+mCurrentCheckDirPath);
        wifiDJniDaoImpl.sendMkcolFolderCommand(mCurrentCheckDirPath, this);
    }

    /**
     * Requests the children of mCurrentCheckDirPath; its success and error are expected under task
     * 2101, where the ACCEPT_ALBUM_LIST state routes them.
     */
    private void acceptDeviceAlbumList2WiFiDisk(){
        LogWD.writeMsg(this, 2, "获取相册目录 filepath = "+mCurrentCheckDirPath);
        mCurrentCheckDir = ACCEPT_ALBUM_LIST;
        wifiDJniDaoImpl.sendGetChildFileList(mCurrentCheckDirPath, this);
    }
    // 获取相册列表
    private void addData2AlbumList(List<ReceiveWebdavProfindFileInfo> listFileInfo) {
        String filePath;
        String fileName;
        String fileSize;
        String fileTime;
        String fileUserPerm;
        for (ReceiveWebdavProfindFileInfo fileInfo : listFileInfo) {
            filePath = fileInfo.getFilePath();
            fileName = fileInfo.getFileName();
            fileSize = fileInfo.getFileSize();
            fileTime = UtilTools.formatGMTDate(fileInfo.getFileTime());
            fileUserPerm = fileInfo.getFileUserPerm();
            FileNode fileNode = new FileNode();
            addFileNodeToArray(filePath, fileName, 5, fileSize, fileTime, fileUserPerm, "DIR", fileNode, false);
            mAlbumList.add(fileNode);// 添加至相册目录
            mTempList.addLast(fileNode);// 添加至临时目录  用于获取子目录
        }
    }
    // 获取相册子目录 第一张图
    private void acceptDeviceAlbumChildList2WiFiDisk() {
        // Handles one album at a time: each reply removes the head and calls back here, so covers
        // are fetched one after another. A finish is reported when the queue is empty, including
        // when there were no albums at all.
        if(mTempList!=null&&mTempList.size()>0){
            String path = UtilTools.getURLCodeInfoFromUTF8(mTempList.getFirst().getmFileDevPath());
            LogWD.writeMsg(this, 2, "获取相册子目录 filepath = "+path);
            mCurrentCheckDir = ACCEPT_ALBUM_CHILD_LIST;
            // Passes 2 together with the album path; only the first entry of the reply is used.
            wifiDJniDaoImpl.sendGetChildFileListWithNum(path, 2, this);
        }else{
            LogWD.writeMsg(this, 2, "获取相册目录 finsh");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(PhoneBackupDeviceAlbumDataHandler.ACCEPT_DEVICE_ALBUM_LIST_FINISH);
            } else if (iAcceptAlbumListFinish != null) {
                iAcceptAlbumListFinish.acceptAlbumListFinish(mBackupDir);
            }
        }
    }
    // 添加相册子目录
    private void addData2AlbumChildList(List<ReceiveWebdavProfindFileInfo> listFileInfo) {
        String filePath;
        String fileName;
        String fileSize;
        String fileTime;
        String fileUserPerm;
        String fileType;
        int fileTypeMarke;
        // The head of mTempList is the album this reply belongs to. Its first file entry becomes
        // the cover, with a type derived from the file name, and an empty reply leaves the album
        // without a cover.
        FileNode tempFileNode = mTempList.getFirst();
        if(listFileInfo!=null&&listFileInfo.size()>0){
            ReceiveWebdavProfindFileInfo fileInfo = listFileInfo.get(0);
            filePath = fileInfo.getFilePath();
            fileName = fileInfo.getFileName();
            fileSize = fileInfo.getFileSize();
            fileTime = UtilTools.formatGMTDate(fileInfo.getFileTime());
            fileUserPerm = fileInfo.getFileUserPerm();
            fileType = UtilTools.getFileTypeFromName(fileName);
            fileTypeMarke = AdapterType.getFileTypeMarked(fileType);
            FileNode fileNode = new FileNode();
            addFileNodeToArray(filePath, fileName, fileTypeMarke, fileSize, fileTime, fileUserPerm, fileType, fileNode, true);
            tempFileNode.setmChildFileNode(fileNode);
        }
        // 继续获取下一个父目录
        LogWD.writeMsg(this, 2, "继续获取相册子目录");
        // Removing the head before recursing is what advances the queue; without it the same album
        // would be requested again endlessly.
        mTempList.removeFirst();
        acceptDeviceAlbumChildList2WiFiDisk();
    }

    /**
     * Fills a remote FileNode. Name and device path are decoded from URL form, the size is stored
     * both formatted and raw, and isChildPath marks cover entries as files.
     */
    private void addFileNodeToArray(String filePath, String fileName,
                                       int fileTypeMark, String fileSize, String fileTime,
                                       String fileUserPerm, String fileType, FileNode fileNode, boolean isChildPath) {
        fileNode.setLocal(false);
        fileNode.setmFilePath(filePath);
        fileNode.setmFileDevPath(UtilTools.getUTF8CodeInfoFromURL(converToDevicePath(filePath, isChildPath)));
        fileNode.setmFileName(UtilTools.getUTF8CodeInfoFromURL(fileName));
        fileNode.setmFileType(fileType);
        fileNode.setmFileSize(UtilTools.FormetFileSize(fileSize));
        fileNode.setmFileSizeLong(fileSize);
        fileNode.setmFileTime(fileTime);
        fileNode.setmLimit(fileUserPerm);
        fileNode.setmFileTypeMarked(fileTypeMark);
        fileNode.setFile(isChildPath);
    }


    public String converToDevicePath(String filePath, boolean isChildPath) {
        int findIndex;
        String path = filePath;
        if (!isChildPath) {
            findIndex = filePath.indexOf("/data/");
            if(findIndex>-1){
                path = filePath.substring(findIndex);
            }
        }
        return path;
    }


    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        // Routes replies by task type; 2101 replies are routed further by mCurrentCheckDir in
        // porpfindFileListSuccessfulHandler.
        int taskTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        switch (taskTypeID) {
            case 410:// 获取根目录
                LogWD.writeMsg(this, 2, "acceptRootFileList successful()");
                AclDirList aclDirList = (AclDirList) taskReceive.getReceiveData();
                acceptRootDirFinish(aclDirList);
                break;
            case 2115:// 创建文件夹
                creatFolderSuccessfulhandler();
                break;
            case 2101:// propfind
                ReceiveWebdavProfindFileList porpfindFileList = (ReceiveWebdavProfindFileList) taskReceive.getReceiveData();
                porpfindFileListSuccessfulHandler(porpfindFileList);
                break;
            default:
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        int taskTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        switch (taskTypeID) {
            case 410:// 获取根目录
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PhoneBackupDeviceAlbumDataHandler.ACCEPT_DEVICE_ALBUM_LIST_ERROR);
                } else if (iAcceptAlbumListFinish != null) {
                    iAcceptAlbumListFinish.acceptAlbumListError();
                }
                break;
            case 2115:// 创建文件夹
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PhoneBackupDeviceAlbumDataHandler.ACCEPT_DEVICE_ALBUM_LIST_ERROR);
                } else if (iAcceptAlbumListFinish != null) {
                    iAcceptAlbumListFinish.acceptAlbumListError();
                }
                break;
            case 2101:// propfind
                // A failed album listing ends the run, a failed cover request skips that album,
                // and during the folder checks an error is read as a missing folder.
                if(mCurrentCheckDir == ACCEPT_ALBUM_LIST){
                    LogWD.writeMsg(this, 2, "ACCEPT_ALBUM_LIST error");
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(PhoneBackupDeviceAlbumDataHandler.ACCEPT_DEVICE_ALBUM_LIST_ERROR);
                    } else if (iAcceptAlbumListFinish != null) {
                        iAcceptAlbumListFinish.acceptAlbumListError();
                    }
                }else if(mCurrentCheckDir== ACCEPT_ALBUM_CHILD_LIST){// 相册子目录 获取不到 继续下一个
                    // Dropping the failed album keeps the queue moving, the same way a successful
                    // reply does.
                    mTempList.pollFirst();
                    acceptDeviceAlbumChildList2WiFiDisk();
                }else{// 检测目录不存在 创建
                    LogWD.writeMsg(this, 2, "检测目录不存在 创建");
                    creatFolder2WiFiDisk();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }

    /**
     * Advances the asynchronous chain one step per successful propfind: an existing folder leads
     * to the next level, the per-phone folder leads to the listing, and the listing leads to cover
     * fetching. Album folders are read from getListFolderInfo, and cover files from
     * getListAppInfo.
     */
    private void porpfindFileListSuccessfulHandler(ReceiveWebdavProfindFileList porpfindFileList){
        if(mCurrentCheckDir==CHECK_BACKUP_DIR){// 备份目录
            LogWD.writeMsg(this, 2, "检测 backup 目录存在");
            judgePhoneBackupPathExist2WiFiDisk();
        }else if(mCurrentCheckDir==CHECK_PHONE_BACKUP_DIR){// 手机备份目录
            LogWD.writeMsg(this, 2, "检测 phone backup 目录存在");
            judgePhoneNamePathExist2WiFiDisk();
        }else if(mCurrentCheckDir==CHECK_PHONE_NAME_DIR){// 手机命名目录
            LogWD.writeMsg(this, 2, "检测 phone name 目录存在 获取相册");
            acceptDeviceAlbumList2WiFiDisk();
        }else if(mCurrentCheckDir==ACCEPT_ALBUM_LIST){// 获取相册目录
            LogWD.writeMsg(this, 2, "ACCEPT_ALBUM_LIST successful");
            addData2AlbumList(porpfindFileList.getListFolderInfo());
            acceptDeviceAlbumChildList2WiFiDisk();
        }else if(mCurrentCheckDir == ACCEPT_ALBUM_CHILD_LIST){// 获取相册 子目录 第一张
            LogWD.writeMsg(this, 2, "获取相册子目录 ");
            addData2AlbumChildList(porpfindFileList.getListAppInfo());
        }
    }
    // 创建文件夹
    private void creatFolderSuccessfulhandler() {
        // After a successful creation, the same next step follows as if the folder had existed;
        // the listing states have no branch because no folder is created for them.
        if (mCurrentCheckDir == CHECK_BACKUP_DIR) {// 备份目录
            LogWD.writeMsg(this, 2, "创建 backup 目录成功");
            judgePhoneBackupPathExist2WiFiDisk();
        } else if (mCurrentCheckDir == CHECK_PHONE_BACKUP_DIR) {// 手机备份目录
            LogWD.writeMsg(this, 2, "创建 phone backup 目录成功");
            judgePhoneNamePathExist2WiFiDisk();
        } else if (mCurrentCheckDir == CHECK_PHONE_NAME_DIR) {// 手机命名目录
            LogWD.writeMsg(this, 2, "创建 phone name 目录成功 获取相册");
            acceptDeviceAlbumList2WiFiDisk();
        }
    }

    /**
     * Returns the field itself; nothing in this class clears it, so entries from earlier runs
     * remain.
     */
    public LinkedList<FileNode> getmAlbumList() {
        return mAlbumList;
    }
}
