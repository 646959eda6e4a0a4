/*
 * A test runs as a chain of callbacks: getSpeed asks the WifiDeviceHandle for the root list, reply
 * 410 leads to a one-level listing of the first entry's path, reply 2101 picks the largest file,
 * and a background thread downloads it. The handler is also the WifiDeviceHandle's callback, so
 * its replies and failures arrive in successRecall and errorRecall. Each ending tells the view
 * errorRecall(3), with errorRecall(2) before it on failure; the no-file case reports speed 0
 * instead.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures how fast files come from the WiFi device: it lists the first folder of the device,
 * downloads its largest file for at most TEST_MILLIS and tells the view the speed in KB/s as it
 * goes. errorRecall(2) means the device could not be reached or read, errorRecall(3) that the test
 * has ended.
 */
public class DeviceSpeedTestHandler implements WiFiCmdRecallHandle {

    /**
     * The download stops at the first chunk read after this many milliseconds, so a test can run a
     * little longer.
     */
    private static final long TEST_MILLIS = 5000L;
    /**
     * At most one speed report per this interval while reading.
     */
    private static final long REPORT_MILLIS = 500L;

    private IDeviceCheckView mView;
    private WifiDeviceHandle mWifiDeviceHandle;

    public DeviceSpeedTestHandler(IDeviceCheckView view) {
        this.mView = view;
        this.mWifiDeviceHandle = new WifiDeviceHandle(this);
    }

    /**
     * Starts one test.
     */
    public void getSpeed() {
        LogWD.writeMsg(this, 64, "getSpeed()");
        // Offline, the view gets the failure pair without any request being sent, and the progress
        // bar is never shown.
        if (!SearchAndRegistHandlerInstance.getInstance().ismIsOnline()) {
            mView.errorRecall(2);
            mView.errorRecall(3);
            return;
        }
        mView.showConnectDevicePB(true);
        mWifiDeviceHandle.sendGetRootArray();
    }

    @Override
    public void successRecall(int cmdTag) {
        if (cmdTag == 410) {
            AclDirList dirList = mWifiDeviceHandle.getAdlist();
            if (dirList == null || dirList.getListAclInfo() == null || dirList.getListAclInfo().isEmpty()) {
                endWithError();
                return;
            }
            // Only the first entry of the root list is searched, one level deep.
            mWifiDeviceHandle.getFileListWithDepth(dirList.getListAclInfo().get(0).getPath(), 1);
        } else if (cmdTag == 2101) {
            ReceiveWebdavProfindFileList fileList = mWifiDeviceHandle.getReceiveFileInfo();
            ReceiveWebdavProfindFileInfo largest = null;
            // Starting at -1 with a strict > means a file whose size fails to parse (-1) is never
            // chosen, and the first of equal sizes wins; if no size parses, largest stays null.
            long largestSize = -1L;
            if (fileList != null) {
                for (ReceiveWebdavProfindFileInfo info : fileList.getListAppInfo()) {
                    long size = parseSize(info.getFileSize());
                    if (size > largestSize) {
                        largestSize = size;
                        largest = info;
                    }
                }
            }
            mView.showConnectDevicePB(false);
            if (largest == null) {
                // Nothing to read: the speed stays 0.
                mView.showInternetSpeed(0);
                mView.errorRecall(3);
                return;
            }
            // The file path is opened as a URL, so it must be a full address that new URL accepts;
            // otherwise the exception is caught in download and reported as a failure.
            final String url = largest.getFilePath();
            // Android does not allow network reads on the main thread, so the download runs here,
            // and the view's methods are then called from this thread.
            new Thread("device-speed-test") {
                @Override
                public void run() {
                    download(url);
                }
            }.start();
        }
    }

    @Override
    public void errorRecall(int cmdTag) {
        LogWD.writeMsg(this, 64, "errorRecall() cmdTag = " + cmdTag);
        endWithError();
    }

    private void endWithError() {
        mView.showConnectDevicePB(false);
        mView.errorRecall(2);
        mView.errorRecall(3);
    }

    private void download(String fileUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[32 * 1024];
            long start = System.currentTimeMillis();
            long lastReport = start;
            long total = 0L;
            int read;
            while ((read = in.read(buffer)) != -1) {
                total += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= REPORT_MILLIS) {
                    lastReport = now;
                    // The speed is the running average since the start, not the rate over the last
                    // interval.
                    mView.showInternetSpeed(speedKB(total, now - start));
                }
                if (now - start >= TEST_MILLIS) {
                    break;
                }
            }
            in.close();
            mView.showInternetSpeed(speedKB(total, System.currentTimeMillis() - start));
            mView.errorRecall(3);
        } catch (Exception e) {
            LogWD.writeMsg(this, 64, "download() " + e);
            mView.errorRecall(2);
            mView.errorRecall(3);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private int speedKB(long bytes, long millis) {
        // A zero elapsed time is raised to 1 ms so the division cannot fail.
        if (millis <= 0) {
            millis = 1;
        }
        // Integer KB/s: 2,560,000 bytes in 5000 ms gives 2,560,000 × 1000 / 5000 = 512,000 bytes
        // per second, and / 1024 = 500.
        return (int) (bytes * 1000L / millis / 1024L);
    }

    private long parseSize(String size) {
        try {
            return Long.parseLong(size);
        } catch (Exception e) {
            return -1L;
        }
    }
}
