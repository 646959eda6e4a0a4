/*
 * Holds one lazily created generator that owns at most one ThumbGenerateThread at a time. Starting
 * a pass flags any previous runner to stop after its current node and submits a new one to the
 * shared thread pool; ending a pass removes the runner from the pool, flags it and drops the
 * reference.
 */
package com.valsadex.logicrelated.function.thumbnail;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThumbImageGenerateInstance
{
    private static Lock        reentantLock = new ReentrantLock();
    private int THUMB_THREAD_NUMBER = 1;//缩略图制作线程数
    private static ThumbImageGenerateInstance thumbImageGenerateInstance;//自身实例
    private ThumbGenerateThread         mThumbGenerateThread;  //缩略图制作线程

   /*
    *获取实例
    */
    public static ThumbImageGenerateInstance getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check under the
        // lock keeps two first callers from both creating one.
        if (thumbImageGenerateInstance == null)
        {
            try {
                reentantLock.lock();
                if (thumbImageGenerateInstance == null)
                {
                    thumbImageGenerateInstance = new ThumbImageGenerateInstance();
                }
            } finally
            {
                reentantLock.unlock();
            }
        }
        return thumbImageGenerateInstance;
    }
    /* 开始或变更缩略图制作
     * fileNodes :文件集合
     * beginIndex :开始制作缩略图的初始值
     * delegate :制作完成后回调的代理接口
    */
    public void beginOrAlterFileArrayThumbImageAction(final List<FileNode> fileNodes, final int beginIndex, final IThumbGenerateReflashDelegate delegate)
    {
        LogWD.writeMsg(this, 8192,  "开始缩略图制作 fileNodes：" + fileNodes.size() + " beginIndex: " + beginIndex);
        try
        {
            if(mThumbGenerateThread != null)
            {
                // The old runner is not interrupted; it stops at its next
                // continueNextThumbGenerate call, so for a short time it can still work alongside
                // the new one.
                mThumbGenerateThread.setmCancelThread(true);
            }
            System.gc();
            System.gc();
            mThumbGenerateThread = new ThumbGenerateThread(fileNodes,beginIndex,delegate);
            ThreadManager.getThreadPollProxy().execute(mThumbGenerateThread);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        catch(OutOfMemoryError e)
        {
            e.printStackTrace();
        }
    }
    //取消缩略图制作
    public void endFileArrayThumbImageAction()
    {
        LogWD.writeMsg(this, 8192,  "取消缩略图制作");
        try
        {
            System.gc();
            System.gc();
            ThreadManager.getThreadPollProxy().removeTask(mThumbGenerateThread);
            // Setting the flag stops a runner that has already started, at its next step between
            // nodes.
            if(mThumbGenerateThread != null)
            {
                mThumbGenerateThread.setmCancelThread(true);
                mThumbGenerateThread = null;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }
}
