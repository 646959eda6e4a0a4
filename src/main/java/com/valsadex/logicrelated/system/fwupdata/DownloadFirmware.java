/*
 * Copies the firmware image bundled in the app's assets to a file in the temporary download
 * folder, on a background thread. downloadFirmware() starts that thread, and the thread calls
 * writeFileFromPath(). writeFileFromPath() reports to the optional ProgressCallBackInterface in
 * order: startTransmission, then inTransmission, then transmissionEnd. cancel() can stop the copy
 * between chunks through the shared isRun flag.
 */
package com.valsadex.logicrelated.system.fwupdata;

import android.content.Context;

import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadFirmware{

    private Context mContext;
    private Thread mDownloadThread;
    private ProgressCallBackInterface mCallBackInterface;

    /**
     * Written by cancel() on the caller's thread and read by the copy loop on the download thread.
     * Nothing here sets it back to true.
     */
    private volatile boolean isRun=true;

    public DownloadFirmware(Context context) {
        mContext = context;
    }

    public DownloadFirmware(Context context, ProgressCallBackInterface callBackInterface) {
        mContext = context;
        mCallBackInterface = callBackInterface;
    }

    /**
     * Returns at once. All callbacks for the copy run on the new thread, not on the caller's.
     */
    public void downloadFirmware() {
        mDownloadThread = new Thread(new Runnable() {
            @Override
            public void run() {

                UtilTools.createFolderInSdcard(AppPathInfo.getTempTransferDownloadPath());
                String desPath = AppPathInfo.getTempTransferDownloadPath() + FirmwareUtils.THE_FIRMWARE_FILE_NAME;
                writeFileFromPath(FirmwareUtils.THE_FIRMWARE_FILE_NAME, desPath);
            }
        });
        mDownloadThread.start();
    }

    /**
     * Does nothing if downloadFirmware() was never called. The copy loop checks the flag only
     * after each read, and a cancelled copy returns without calling transmissionEnd.
     */
    public void cancel(){
        if (mDownloadThread!=null){
            isRun=false;
            mDownloadThread.interrupt();
        }

    }

    /**
     * filePath names an asset and desPath is a file-system path. This is public and runs on the
     * calling thread when called directly. The size passed to startTransmission is available() on
     * the asset stream.
     */
    public void writeFileFromPath(String filePath, String desPath){
        LogWD.writeMsg(this,512,"文件路径: "+filePath+"    目标路径: "+desPath);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = mContext.getAssets().open(filePath);
            if (mCallBackInterface!=null)
                mCallBackInterface.startTransmission(inputStream.available());

            fileOutputStream = new FileOutputStream(desPath);
            // Buffer of 8 * 3 * 1024 = 24576 bytes.
            byte[] buff = new byte[8 * 3 * 1024];
            int len = 0;
            int percent=0;
            LogWD.writeMsg(this,512,"下载固件  开始");
            while ((len = inputStream.read(buff)) != -1) {
                if (!isRun){
                    LogWD.writeMsg(this,512,"下载固件 取消");
                    inputStream.close();
                    fileOutputStream.close();
                    return;
                }

                fileOutputStream.write(buff, 0, len);
                // Holds the cumulative byte count, not a percentage. For a 60000-byte asset the
                // callback sees 24576, then 49152, then 60000.
                percent += len;
                if (mCallBackInterface!=null){
                    mCallBackInterface.inTransmission(percent);
                }
            }

            fileOutputStream.flush();

            inputStream.close();
            fileOutputStream.close();
            LogWD.writeMsg(this,512,"下载固件完成");
            endCallback(true);

        } catch (IOException e) {
            LogWD.writeMsg(this,512,"下载固件失败");
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
            endCallback(false);
            e.printStackTrace();
        }

    }

    private void endCallback(boolean isSuccess){
        if (mCallBackInterface!=null){
            mCallBackInterface.transmissionEnd(isSuccess);
        }
    }

    private static void closeQuietly(Closeable closeable){
        if (closeable!=null){
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
