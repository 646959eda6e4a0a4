/*
 * Builds cached thumbnails for a list of file nodes, visiting them in a ring from a start index
 * until it comes back to that index or is cancelled. A node is skipped if it needs no thumbnail or
 * if a cache file named by the MD5 key of its device path already exists. Otherwise it renders a
 * video frame, copies a thumbnail stored on the device, or downloads the original file and decodes
 * it by type. The result is saved to the thumb cache and the delegate gets the index to redraw.
 * Each step ends in continueNextThumbGenerate, which runs the next node on a new thread; on the
 * network download path that call comes from the task callback, and mFileNode holds the node
 * between send and reply.
 */
package com.valsadex.logicrelated.function.thumbnail;

import android.graphics.Bitmap;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.ImgUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ThumbGenerateThread implements Runnable,IRecallHandle
{
    /**
     * Shared by every thread in the chain and read again at each step, so a list that shrinks is
     * caught only by the size check in continueNextThumbGenerate.
     */
    private List<FileNode> mFileNodes;
    /**
     * mThumbIndex is the node being processed and the value passed to reflashThumb; mBeginIndex
     * never changes and marks where the ring walk stops.
     */
    private int mThumbIndex,mBeginIndex;
    /**
     * Checked only in continueNextThumbGenerate, so a cancel takes effect after the current node
     * is done, not in the middle of a download or decode.
     */
    private boolean mCancelThread = false;
    private IThumbGenerateReflashDelegate delegate;
    private final int DOWNLOAD_TASK_COMMANDID = 201;
    /**
     * Set by downloadOriginalFile2WifiDisk and read in recallHandleSuccess to rebuild the cache
     * paths for the node whose download just replied.
     */
    private FileNode mFileNode;

    public ThumbGenerateThread(List<FileNode> fileNodes, int thumbIndex, IThumbGenerateReflashDelegate Obj)
    {
        this.mFileNodes = fileNodes;
        this.mBeginIndex = thumbIndex;
        this.delegate = Obj;
        this.mThumbIndex = mBeginIndex;
    }

    @Override
    public void run() {
        try
        {
           // A start index out of range throws from the first list lookup; the exception is caught
           // here and only printed, so the pass just ends.
           startThumbGenerate();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setmCancelThread(boolean enable)
    {
        this.mCancelThread = enable;
    }

    private void startThumbGenerate()
    {
        LogWD.writeMsg(this, 8192,  "制作缩略图 处理第一个");

        // An empty list ends the pass at once with nothing done.
        if(mFileNodes.size()>0)
            isNeedMakeThumbHandler(mFileNodes.get(mThumbIndex));
    }

    private void isNeedMakeThumbHandler(FileNode fileNode)
    {
        LogWD.writeMsg(this, 8192,  "是否需要制作缩略图 name：" + fileNode.getmFileName());
        if(fileNode.isFileNeedMakeThumb())
        {
            LogWD.writeMsg(this, 8192,  "需要制作缩略图 制作 判断本地是否有已经做好的");
            isLocalHasThumbHandler(fileNode);
        }
        else
        {
            LogWD.writeMsg(this, 8192,  "不需要制作缩略图 不制作 下一个");
            continueNextThumbGenerate();
        }
    }

    private void isLocalHasThumbHandler(FileNode fileNode)
    {
        String filePath = fileNode.getmFileDevPath();
        String cacheKey = UtilTools.cachePathMD5ValueForKey(filePath);
        // The same device path always gives the same key, so an existing file here means this node
        // was done on an earlier pass and is skipped.
        String thumbPath = AppPathInfo.getThumbCachePath() + cacheKey;
        LogWD.writeMsg(this, 8192,"isLocalHasThumbHandler");
        if(new File(thumbPath).exists())
        {
            LogWD.writeMsg(this, 8192,  "本地有缩略图 下一个");
            continueNextThumbGenerate();
        }
        else
        {
            LogWD.writeMsg(this, 8192,  "本地没有缩略图");
            makeThumbActionHandler(fileNode,filePath, thumbPath);
        }
    }
    private void makeThumbActionHandler(FileNode fileNode,String filePath,String thumbPath)
    {
        String urlPath = fileNode.getmFilePath();
        LogWD.writeMsg(this, 8192,  "缩略图制作 filePath: " + urlPath);

        int fileType = fileNode.getmFileTypeMarked();
        // Type 2 uses handleVideoThumb on the URL path unless the node reports a device-side
        // thumbnail (getmHasThumb() > 0), in which case that is fetched instead; types 3 and 1
        // always download the original and decode it through getBitmap2FileType.
        if(fileType == 2)
        {
            if(fileNode.getmHasThumb()>0)
            {
                downloadOriginalFile(fileNode, thumbPath);
            }
            else
                makeThumbFinishHandler(thumbPath, GenerateThumb.handleVideoThumb(urlPath,thumbPath));
        }
        else if(fileType == 3 || fileType == 1)
        {
            LogWD.writeMsg(this, 8192,  "音乐缩略图制作 下载原图");
            downloadOriginalFile(fileNode, thumbPath);
        }
    }

    private void makeThumbFinishHandler(String thumbPath,Bitmap bmpImage)
    {
        // A null bitmap from any decoder counts as failure: nothing is saved and the walk moves
        // on.
        if(bmpImage == null)
        {
            LogWD.writeMsg(this, 8192,  "缩略图制作失败 下一个");
            continueNextThumbGenerate();
        }
        else
            makeThumbSucessfulHandler(thumbPath, bmpImage);


    }

    private void makeThumbSucessfulHandler(String thumbPath,Bitmap bmpImage)
    {
        LogWD.writeMsg(this, 8192,  "缩略图制作成功 保存为文件至本地");

        // The delegate is told only when the save succeeds, using the index still pointing at this
        // node; the walk advances in both cases.
        if(ImgUtil.saveThumbImageFile(thumbPath, bmpImage))
        {
            LogWD.writeMsg(this, 8192,  "缩略图保存成功 回调刷新 下一个");
            this.delegate.reflashThumb(mThumbIndex);
        }
        else
        {
            LogWD.writeMsg(this, 8192,  "缩略图保存失败 下一个");
        }
        continueNextThumbGenerate();
    }

    private void downloadOriginalFile(FileNode fileNode,String thumbPath)
    {
        // Device type 2 reads synchronously through UStorageDeviceCommandAPI; any other type sends
        // an asynchronous task whose reply arrives in recallHandleSuccess or recallHandleError.
        if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2)
        {
            LogWD.writeMsg(this, 8192,  "Storage 设备下载");
            if(fileNode.getmHasThumb()>0)
                downloadOriginalFile2StroageMtp(fileNode, thumbPath);
            else
                downloadOriginalFile2Stroage(fileNode, thumbPath);
        }
        else
        {
            LogWD.writeMsg(this, 8192,  "wifi 设备下载");
            downloadOriginalFile2WifiDisk(fileNode, thumbPath);
        }
    }

    private void continueNextThumbGenerate()
    {
        // Example: with 3 nodes and begin index 1 the index goes 1, 2, 0, then 1 again and stops,
        // so each node is visited once. With a single node it wraps from 0 to 0 and the walk ends
        // right away.
        if(mThumbIndex == mFileNodes.size() - 1)
        {
            LogWD.writeMsg(this, 8192,  "上一个坐标为节点最后一个 下个变为第一个 mCancelThread：" + mCancelThread);
            mThumbIndex = 0;
        }
        else
            mThumbIndex++;

        LogWD.writeMsg(this, 8192,  "mThumbIndex: " + mThumbIndex + "  mBeginIndex: " + mBeginIndex);
        if(mThumbIndex == mBeginIndex || mCancelThread)
        {
            LogWD.writeMsg(this, 8192,  "全部缩略图制作完成或者取消");
        }
        else
        {
            // The next node runs on a new thread rather than as a nested call, so the call stack
            // does not grow with the list length.
            new Thread()
            {
                @Override
                public void run()
                {
                    // If the list has shrunk below the index since it was computed, the walk stops
                    // here without further notice.
                    if (mFileNodes.size() > mThumbIndex)
                    {
                        FileNode fileNode = mFileNodes.get(mThumbIndex);
                        isNeedMakeThumbHandler(fileNode);
                    }
                }
            }.start();
        }
    }

    private void downloadOriginalFile2StroageMtp(FileNode fileNode, String thumbPath)
    {
        String filePath = fileNode.getmFileDevPath();
        ProccessPointInfo ppInfo = new ProccessPointInfo();
        // The device file is read straight into thumbPath, so no decode or save step follows;
        // errCode 0 means success.
        int errCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath(filePath,thumbPath,0,0,ppInfo);
        if(errCode == 0)
        {
            LogWD.writeMsg(this, 8192,  "下载成功");
            this.delegate.reflashThumb(mThumbIndex);
            LogWD.writeMsg(this, 8192,  "缩略图保存成功 回调刷新 下一个");
            continueNextThumbGenerate();
        }
        else
        {
            LogWD.writeMsg(this, 8192,  "下载源文件 失败 errCode: " + errCode);
            continueNextThumbGenerate();
        }
    }

    private void downloadOriginalFile2Stroage(FileNode fileNode, String thumbPath)
    {
        String filePath = fileNode.getmFileDevPath();
        String filePathCacheDir = AppPathInfo.getOriginalCachePath();
        // The original first lands under its plain file name and is renamed to the MD5 key only
        // after decoding.
        String filePathCache = filePathCacheDir + fileNode.getmFileName();
        // A file name holding path parts such as "../" could resolve outside the cache directory;
        // such a node is skipped.
        if(!isPathInsideDir(filePathCacheDir, filePathCache))
        {
            LogWD.writeMsg(this, 8192,  "下载源文件 失败 name: " + fileNode.getmFileName());
            continueNextThumbGenerate();
            return;
        }
        ProccessPointInfo ppInfo = new ProccessPointInfo();
        int errCode = UStorageDeviceCommandAPI.getInstance().readFileFromPath(filePath,filePathCache,0,0,ppInfo);
        if(errCode == 0)
        {
            LogWD.writeMsg(this, 8192,  "下载成功");
            Bitmap bmpImage = getBitmap2FileType(fileNode,filePathCache);
            // makeThumbFinishHandler has already started the next node's thread when it returns,
            // so the rename below runs alongside that thread.
            makeThumbFinishHandler(thumbPath, bmpImage);
            renameOriginalFile(fileNode, filePathCacheDir, filePathCache);
        }
        else
        {
            LogWD.writeMsg(this, 8192,  "下载源文件 失败 errCode: " + errCode);
            continueNextThumbGenerate();
        }
    }

    private boolean isPathInsideDir(String dirPath, String filePath)
    {
        try
        {
            String dir = new File(dirPath).getCanonicalPath();
            String file = new File(filePath).getCanonicalPath();
            // Canonical paths resolve ".." and links first; the trailing separator keeps a sibling
            // like "/cache/orig2/a" from passing as inside "/cache/orig".
            String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
            return file.startsWith(prefix);
        }
        catch(IOException e)
        {
            // A path that cannot be resolved is treated as outside the directory.
            return false;
        }
    }

    private void renameOriginalFile(FileNode fileNode, String filePathCacheDir, String filePathCache)
    {
        File file = new File(filePathCache);
        if(file.exists())
        {
            String filePath = fileNode.getmFileDevPath();
            String cacheKey = UtilTools.cachePathMD5ValueForKey(filePath);
            File newFile = new File(filePathCacheDir + cacheKey);
            // Renaming to the MD5 key gives the cached original the same name the network download
            // path uses; renameTo's result is not checked.
            file.renameTo(newFile);
        }
        else
        {
            LogWD.writeMsg(this, 8192,  "renameOriginalFile: " + filePathCache);
        }
    }

    private void downloadOriginalFile2WifiDisk(FileNode fileNode,String thumbPath)
    {
        this.mFileNode = fileNode;
        String strFilePath = fileNode.getmFileDevPath();
        // Both the device path and the save path are URL-encoded through UtilTools before they go
        // into the command.
        strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
        String cacheKey = UtilTools.cachePathMD5ValueForKey(this.mFileNode.getmFileDevPath());
        String filePathCacheDir = AppPathInfo.getOriginalCachePath();
        String filePathCache = filePathCacheDir + cacheKey;
        String strSavePath = UtilTools.getURLCodeInfoFromUTF8(filePathCache);
        LogWD.writeMsg(this, 256,  "sendDownloadCommand() strFilePath = " + strFilePath + " strSavePath = " + strSavePath);
        // The target address and port are taken from the currently registered device.
        DownloadFile downloadCmd = new DownloadFile(strFilePath, SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
        downloadCmd.setSavePath(strSavePath);

        // Returns right after sending; the walk goes on from recallHandleSuccess or
        // recallHandleError, which match on task type 2111.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2111, DOWNLOAD_TASK_COMMANDID, downloadCmd);
    }

    private Bitmap getBitmap2FileType(FileNode fileNode,String filePathCache)
    {
        Bitmap bmpImage = null;
        // Only types 3 and 1 have decoders here; any other type returns null, which
        // makeThumbFinishHandler treats as a failure.
        int fileType = fileNode.getmFileTypeMarked();
        if(fileType == 3)
        {
            bmpImage = GenerateThumb.handleMusicThumb(filePathCache);
        }
        else if(fileType == 1)
        {
            bmpImage = GenerateThumb.handlePictureThumb(filePathCache);
        }
        return bmpImage;
    }

    @Override
    public void recallHandleSuccess(TaskSend arg0, TaskReceive arg1) {
        int successTypeID = arg0.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = " + successTypeID);
        // Replies for other task types are ignored; the paths are rebuilt from mFileNode in the
        // same way downloadOriginalFile2WifiDisk and isLocalHasThumbHandler built them.
        if (successTypeID == 2111)
        {
            String folderPath = AppPathInfo.getOriginalCachePath();
            String filePath = mFileNode.getmFileDevPath();
            String cacheKey = UtilTools.cachePathMD5ValueForKey(filePath);
            String filePathCache = folderPath + cacheKey;
            Bitmap bmpImage = getBitmap2FileType(mFileNode,filePathCache);
            String thumbPath = AppPathInfo.getThumbCachePath() + UtilTools.cachePathMD5ValueForKey(filePath);
            makeThumbFinishHandler(thumbPath,bmpImage);
        }
    }

    @Override
    public void recallHandleError(TaskSend arg0, TaskReceive arg1) {
        int errorTypeID = arg0.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleError() errorTypeID = " + errorTypeID);
        if (errorTypeID == 2111)
        {
            LogWD.writeMsg(this, 8192,  "下载源文件 失败");
            continueNextThumbGenerate();
        }
    }

    /**
     * Only the success and error replies move the walk forward; this and the progress callback
     * leave it where it is.
     */
    @Override
    public void recallHandleException(TaskSend arg0, TaskReceive arg1) {

    }

    @Override
    public void recallHandleProcess(TaskSend arg0, TaskReceive arg1) {

    }
}
