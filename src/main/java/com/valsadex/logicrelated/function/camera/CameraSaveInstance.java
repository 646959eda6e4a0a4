/*
 * Uploads one photo or video file from the phone to the registered device, under a chosen
 * partition's Camera/Photo or Camera/Video folder. Each missing folder level is created first,
 * then success or an error code goes to the caller's delegate. A run starts in
 * checkCameraSaveEnvironment, requests the partition list and picks one partition in
 * acceptRootDirFinish. Storage devices (device type 2) then finish with blocking SDK calls in one
 * pass. Other devices go through a chain of asynchronous commands whose replies arrive in
 * recallHandleSuccess and recallHandleError, with mCurrentCheckDir recording which folder level a
 * reply belongs to. Most success and error endings also empty the temporary download folder.
 */
package com.valsadex.logicrelated.function.camera;

import android.content.Context;
import android.text.TextUtils;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

//拍照拍视频备份
//拍视频流程
//checkCameraSaveEnvironment()-> acceptRootDir()-> judgeBackupPathExist() ->
// judgeCameraPathExist2WiFiDisk()->judgeCameraSavePathExist2WiFiDisk()->uploadCameraFile2WifiDisk()
//拍照流程
//checkCameraSaveEnvironment()-> acceptRootDir()-> judgeBackupPathExist() ->
// judgeCameraPathExist2WiFiDisk()->judgeCameraSavePathExist2WiFiDisk()->uploadCameraFile2WifiDisk()
public class CameraSaveInstance implements IRecallHandle
{
    /**
     * Created lazily by getInstance under the lock. It is volatile so the unlocked first null
     * check sees a fully built object.
     */
    private static volatile CameraSaveInstance instance;
    private static Lock reentantLock = new ReentrantLock();

    /**
     * Address and port are read from the registration at the start of each save and used for every
     * command sent afterwards.
     */
    private DeviceInfoBean  mDeviceInfoBean;
    private String mLocalPath;
    //存储当前类型
    private int mType;
    private Context mContext;
    private SpUtils mSpUtils;
    private ICameraSaveDelegate iCameraSaveDelegate;
    /**
     * Set to null before each choice. It stays null when the device reports no partitions, which
     * stops the chain after the 410 reply.
     */
    private String mDeviceRootDir;

    //camera
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
    /**
     * CAMERA_DIR and CHECK_CAMERA_TYPE_DIR are the two values of mCurrentCheckDir. They tell the
     * WiFi reply handlers whether the Camera level or the type level is being checked or created.
     */
    private final int CAMERA_DIR = 0;
    private final int CHECK_CAMERA_TYPE_DIR = 1;
    private int mCurrentCheckDir = 0;
    /**
     * URL-encoded path of the level being checked. It is reused as the path to create when the
     * check reply is an error.
     */
    private String mCurrentCheckDirPath;


    public static CameraSaveInstance getInstance()
    {
        if(instance == null)
        {
            try
            {
                reentantLock.lock();
                // The second null check, made while holding the lock, keeps two threads that both
                // passed the first check from each building an instance.
                if(instance == null)
                {
                    instance = new CameraSaveInstance();
                }
            }finally
            {
                reentantLock.unlock();
            }
        }

        return instance;
    }
    //存储类型
    public final static int PHOTO_TYPE =  0;
    public final static int VIDEO_TYPE =  1;

    //检测存储环境 目标文件存在则开始获取根目录
    public void checkCameraSaveEnvironment(Context context, String path, int type, ICameraSaveDelegate iCameraSaveDelegate)
    {
        // All state for a save lives in the fields of the single instance, so a new call replaces
        // what callbacks of an earlier save still read. Resetting mCurrentCheckDir makes the WiFi
        // chain start at the Camera level.
        this.mContext = context;
        this.mLocalPath = path;
        this.mType = type;
        this.iCameraSaveDelegate = iCameraSaveDelegate;
        mCurrentCheckDir = CAMERA_DIR;
        mSpUtils = new SpUtils(mContext);

        File localFile = new File(mLocalPath);

        // A missing local file ends the save with -1 before any command is sent, and the temp
        // folder is left as it is.
        if(localFile.exists())
        {
            LogWD.writeMsg(this, 2,"获取根目录");

            mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();

            acceptRootDir();
        }else
        {
            LogWD.writeMsg(this, 2,"目标路径不存在");
            iCameraSaveDelegate.cameraSaveError(-1);
        }

    }

    //获取所有分区
    private void acceptRootDir()
    {
        // Requests the partition list for the registered user. The reply returns through
        // recallHandleSuccess or recallHandleError as command 410.
        GetUserDirList getUserDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance()
                .getmRegistUserDeviceInfo().getUserInfo().getUserName(),
                mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());

        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, getUserDirList);
    }

    //获取到所有分区 配置备份路径
    private void acceptRootDirFinish(AclDirList aclDirList)
    {
        List<AclPathInfo> listAclDirPathInfo = aclDirList.getListAclInfo();
        mDeviceRootDir = null;
        // An absent or empty list reports -1 without emptying the temp folder. mDeviceRootDir then
        // stays null, so the 410 handler goes no further.
        if (listAclDirPathInfo != null && listAclDirPathInfo.size() > 0)
        {
            if (listAclDirPathInfo.size() == 1)
            {//wifi设备或者只有一个盘设置备份路径第一个盘
                mDeviceRootDir = listAclDirPathInfo.get(0).getPath();
                LogWD.writeMsg(this, 2, "wifi设备或者只有一个盘设置备份路径第一个盘 mDeviceRootDir： " + mDeviceRootDir);
            } else
            {//多分区 未备份过 选择第一个盘 备份过 选择上次的盘
                // The saved path is matched by exact string. With partitions /a and /b, a saved /b
                // gives /b, while a saved /c or no saved value gives /a. This method only reads
                // the preference and never writes it.
                String latelyPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");

                //为空表示未备份过
                if (!TextUtils.isEmpty(latelyPath))
                {
                    for (AclPathInfo aclPathInfo : listAclDirPathInfo)
                    {
                        if (latelyPath.equals(aclPathInfo.getPath()))
                        {
                            LogWD.writeMsg(this, 2, "找到之前保存的备份路径");
                            mDeviceRootDir = aclPathInfo.getPath();
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(mDeviceRootDir))
                    {
                        LogWD.writeMsg(this, 2, "未找到之前保存的备份路径 默认设置第一个");
                        mDeviceRootDir = listAclDirPathInfo.get(0).getPath();
                    }
                } else
                {
                    mDeviceRootDir = listAclDirPathInfo.get(0).getPath();
                    LogWD.writeMsg(this, 2, "没有备份过 默认第一个盘");
                    return;
                }
            }

        }else
        {
            LogWD.writeMsg(this, 2,"获取磁盘分区为0");
            iCameraSaveDelegate.cameraSaveError(-1);
        }
    }

    //上传文件--camera/Photo|Video/某个文件
    private void uploadCameraFile()
    {
        // Any type other than PHOTO_TYPE maps to Video. With root /sda1 and a video named
        // clip.mp4, the folder is /sda1/Camera/Video. Storage receives the full target
        // /sda1/Camera/Video/clip.mp4; WiFi receives folder and name separately.
        String cameraType = mType == PHOTO_TYPE ? "Photo" : "Video";
        String backupPath = mDeviceRootDir+"/Camera"+File.separator+cameraType;
        File localFile = new File(mLocalPath);

        //设备类型2为存储设备 其余为WIFI设备
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2)
        {
            String uploadFilePath = backupPath+File.separator+localFile.getName();

            uploadCameraFile2Stroage(mLocalPath,uploadFilePath);
        }else
        {
            uploadCameraFile2WifiDisk(mLocalPath,backupPath,localFile.getName());
        }
    }

    //上传文件--camera/Photo|Video/某个文件 到存储
    private void uploadCameraFile2Stroage(String localFilePath,String uploadFilePath)
    {
        //文件传输进度信息结构体
        ProccessPointInfo proccessPointInfo = new ProccessPointInfo();
        //单个文件上传
        int errCode = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(localFilePath, uploadFilePath, 0,
                0, proccessPointInfo);

        // Both outcomes empty the temp folder before the delegate is told, and any nonzero SDK
        // code is passed on as the error.
        if(errCode == 0)
        {
            clearTempSaveFile();
            iCameraSaveDelegate.cameraSaveSuccessful();
        }else
        {
            clearTempSaveFile();
            iCameraSaveDelegate.cameraSaveError(errCode);
        }

    }
    //上传文件--camera/Photo|Video/某个文件 到WIFI
    private void uploadCameraFile2WifiDisk(String localFilePath,String uploadFileDirPath,String fileName)
    {
        // All three strings pass through UtilTools.getURLCodeInfoFromUTF8 before sending. The
        // upload reply arrives as command 2120.
        String fileInfoPath = UtilTools.getURLCodeInfoFromUTF8(localFilePath);
        uploadFileDirPath = UtilTools.getURLCodeInfoFromUTF8(uploadFileDirPath);
        fileName = UtilTools.getURLCodeInfoFromUTF8(fileName);
        wifiDJniDaoImpl.sendUploadRangeFile(this, fileInfoPath, uploadFileDirPath, fileName, 0l, 1, 19);
    }


    //判断camera/Photo|Video目录是否存在 存在直接上传，不存在先创建目录   备份类型 Photo/Video
    private void judgeBackupPathExist()
    {
        // Runs on the pool thread started by the 410 handler. Type 2 takes the storage route,
        // where each step calls the next directly. Any other type takes the WiFi route, where each
        // step waits for a command reply.
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2)
        {
            judgeCameraPathExist2Storage();
        }else
        {
            judgeCameraPathExist2WiFiDisk();
        }
    }

    //判断camera目录是否存在 存在直接上传，不存在先创建目录  --2存储
    private void judgeCameraPathExist2Storage()
    {
        // Storage route, first level: Camera under the chosen partition. A failed creation ends
        // the save with the SDK error code; otherwise the type folder is checked next.
        String cameraPath = mDeviceRootDir+"/Camera";

        boolean isExist = isFolderExist2Storage(cameraPath);

        LogWD.writeMsg(this, 2, cameraPath+" 是否存在 "+isExist);
        if(isExist)
        {
            judgeCameraSavePathExist2Stroage(cameraPath);
        }else
        {
            int errCode = creatFolder2Storage(cameraPath);
            LogWD.writeMsg(this, 2, cameraPath+" 创建 "+errCode);
            if(errCode == 0)
            {
                judgeCameraSavePathExist2Stroage(cameraPath);
            }else
            {
                LogWD.writeMsg(this, 2," 获取失败 ");
                clearTempSaveFile();
                iCameraSaveDelegate.cameraSaveError(errCode);
            }

        }
    }

    //判断camera\(Photo|Video)目录是否存在  --2存储
    private void judgeCameraSavePathExist2Stroage(final String cameraPath)
    {
        // Storage route, second level. Upload starts once the type folder exists or its creation
        // returned 0.
        String cameraType = mType == PHOTO_TYPE ? "Photo" : "Video";
        final String cameraSavePath = cameraPath+File.separator+cameraType;

        boolean isExist = isFolderExist2Storage(cameraSavePath);

        LogWD.writeMsg(this, 2, cameraSavePath+" 是否存在 "+isExist);
        if(isExist)
        {
            uploadCameraFile();
        }else
        {
            int errCode = creatFolder2Storage(cameraSavePath);
            LogWD.writeMsg(this, 2, cameraSavePath+" 创建 "+errCode);
            if(errCode == 0)
            {
                uploadCameraFile();
            }else
            {
                LogWD.writeMsg(this, 2," 获取失败 ");
                clearTempSaveFile();
                iCameraSaveDelegate.cameraSaveError(errCode);

            }
        }
    }

    //判断文件夹是否存在 返回是否存在
    private boolean isFolderExist2Storage(String filePath)
    {
        // Paths on the storage route are passed as plain strings, without the URL encoding used on
        // the WiFi route.
        boolean isExist = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(filePath);

        return isExist;
    }
    //创建文件夹 返回错误码
    private int creatFolder2Storage(String filePath)
    {
        // Creates with the flag true and the current time in milliseconds. Callers treat only 0 as
        // success.
        int errorCode = UStorageDeviceCommandAPI.getInstance().createFile(filePath, true, System.currentTimeMillis());
        LogWD.writeMsg(this, 2, "创建文件夹 errCode： "+errorCode);
        return errorCode;
    }

    //判断camera目录是否存在 存在直接上传，不存在先创建目录  --3wifi
    private void judgeCameraPathExist2WiFiDisk()
    {
        //string --> URLCode
        String cameraPath = mDeviceRootDir+"/Camera";
        // The encoded path is kept in mCurrentCheckDirPath so a failed check can create this same
        // folder.
        String      backupPath = UtilTools.getURLCodeInfoFromUTF8(cameraPath);
        mCurrentCheckDir = CAMERA_DIR;
        mCurrentCheckDirPath = backupPath;

        LogWD.writeMsg(this, 2,"检测备份路径是否存在 backupPath = "+backupPath);
        isExistFolder2WifiDisk(backupPath);
    }

    //判断camera\(Photo|Video)目录是否存在  --3wifi
    private void judgeCameraSavePathExist2WiFiDisk()
    {
        // Moves the state to the type level before sending, so the next reply is read as belonging
        // to Camera/Photo or Camera/Video.
        String cameraType = mType == PHOTO_TYPE ? "Photo" : "Video";
        String photoPath = mDeviceRootDir+"/Camera"+File.separator+cameraType;
        //string --> URLCode
        String phoneBackupPath = UtilTools.getURLCodeInfoFromUTF8(photoPath);
        mCurrentCheckDir = CHECK_CAMERA_TYPE_DIR;
        mCurrentCheckDirPath = phoneBackupPath;

        LogWD.writeMsg(this, 2,"检测手机备份路径是否存在 phoneBackupPath = "+phoneBackupPath);
        isExistFolder2WifiDisk(phoneBackupPath);
    }

    //判断文件夹是否存在 存在直接跳转，不存在创建
    private void isExistFolder2WifiDisk(String folderPath)
    {
        // Depth 0 asks about the folder itself, not its children. A success reply means it exists;
        // any error reply to 2101 is taken to mean it is missing.
        PropFindFile propFindFile = new PropFindFile(folderPath, mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort());
        propFindFile.setDepth(0);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, propFindFile);
    }

    //创建文件夹
    private void creatFolder2WiFiDisk()
    {
        // Creates the folder whose check just failed. Its reply is handled as command 2115.
        LogWD.writeMsg(this, 2, "创建文件夹 filepath = "+mCurrentCheckDirPath);
        wifiDJniDaoImpl.sendMkcolFolderCommand(mCurrentCheckDirPath, this);
    }
    /**
     * Replies are routed by the command ID of the request. IDs not listed here are ignored.
     */
    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive)
    {
        int commandID = taskSend.getTaskSendInfo().getTaskTypeID();
        switch(commandID)
        {
            //获取分区列表
            case 410:{
                LogWD.writeMsg(this, 2, "acceptRootFileList successful()");

                // Partition choice and the following steps run on a pool thread. On storage
                // devices the blocking checks, folder creation and file write therefore run there
                // and not in this callback.
                final AclDirList adlist = (AclDirList) taskReceive.getReceiveData();

                //放到子线程里面处理
                ThreadManager.getThreadPollProxy().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        acceptRootDirFinish(adlist);
                        if (!TextUtils.isEmpty(mDeviceRootDir))
                        {
                            judgeBackupPathExist();
                        }
                    }
                });
            }
            break;
            //检测文件夹
            case 2101:{
                porpfindFileListSuccessfulHandler();
            }
            break;
            //创建文件夹
            case 2115:{
                creatFolderSuccessfulhandler();
            }
            break;
            //上传文件
            case 2120:{
                // Upload finished. The temp folder is emptied before success is reported.
                clearTempSaveFile();
                iCameraSaveDelegate.cameraSaveSuccessful();
            }
            break;
        }
    }

    /**
     * Progress and exception replies, handled here and in recallHandleException, are ignored, so
     * no delegate call comes from them.
     */
    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }

    /**
     * Apart from the folder check, each listed command ends the save on error with the reply's
     * error code cast to int.
     */
    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive)
    {
        int commandID = taskSend.getTaskSendInfo().getTaskTypeID();
        int errCode = (int)taskReceive.getErrorinfo().getErrCode();
        switch(commandID)
        {
            case 410:{
                clearTempSaveFile();
                iCameraSaveDelegate.cameraSaveError(errCode);
            }
            break;
            //文件夹不存在 创建
            case 2101:{
                // Whatever the error code, a failed check is read as a missing folder and leads to
                // creating the folder at mCurrentCheckDirPath.
                creatFolder2WiFiDisk();
            }
            break;
            case 2115:{
                clearTempSaveFile();
                iCameraSaveDelegate.cameraSaveError(errCode);
            }
            break;
            case 2120:{
                clearTempSaveFile();
                iCameraSaveDelegate.cameraSaveError(errCode);
            }
            break;
        }
    }

    /**
     * Called on a passed check. After the Camera level the type folder is checked; after the type
     * level the upload starts.
     */
    private void porpfindFileListSuccessfulHandler()
    {
        if(mCurrentCheckDir == CAMERA_DIR)
        {
            LogWD.writeMsg(this, 2, "检测 Camera 目录存在");

            judgeCameraSavePathExist2WiFiDisk();
        }else if(mCurrentCheckDir == CHECK_CAMERA_TYPE_DIR)
        {
            LogWD.writeMsg(this, 2, "检测 Camera/... 目录存在 开始上传");

            uploadCameraFile();
        }
    }

    /**
     * Takes the same next step as a passed check, since the folder created at that level now
     * exists.
     */
    private void creatFolderSuccessfulhandler()
    {
        if(mCurrentCheckDir == CAMERA_DIR)
        {
            LogWD.writeMsg(this, 2, "创建 backup 目录成功");

            judgeCameraSavePathExist2WiFiDisk();
        }else if(mCurrentCheckDir == CHECK_CAMERA_TYPE_DIR)
        {
            LogWD.writeMsg(this, 2, "创建 contacts backup  开始上传");

            uploadCameraFile();
        }
    }


    //清除缓存文件
    private void clearTempSaveFile()
    {
        // Deletes each direct entry of the temp download folder. File.delete does not remove a
        // subfolder that still has content.
        String tempPath = AppPathInfo.getTempTransferDownloadPath();
        File tempFile = new File(tempPath);
        if (tempFile.exists())
        {
            File tempfiles[] =  tempFile.listFiles();
            for (File file: tempfiles)
                file.delete();
        } else {
            // A missing temp folder is created here with mkdir, which makes only the last path
            // level.
            tempFile.mkdir();
        }

    }

}
