/*
 * Stand-in for the maker's file manager library (not available here): the command handler of the
 * USB disk's local server. The app reaches a disk on the USB port at 127.0.0.1 and this server's
 * port, and sends it the device library's commands where its code has no USB branch of its own:
 * the list of the folders a user may reach (410: one root a reachable LUN, "/card0" named with
 * GetXmlData.USB as the disk's own storage, "/card1" with SD as the card in its slot), copy (2117)
 * and move (2116) on the disk with their progress (2121) and cancel (2123). The work is done on
 * the stand-in device com.jni.UsbDiskDevice; answers go back through the recall given, as the
 * WiFi disk's do. Paths arrive URL-encoded (a '+' stays a '+').
 */
package com.filemanagersdk.httpserver.commandhandler;

import com.jni.UsbDiskDevice;
import com.wd.jni.device.WiFiDiskDevice;
import com.wd.jni.device.WiFiDiskDevice.TaskRecall;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveCopyFileSpeed;
import com.wd.jnibean.sendstruct.sendwebdavstruct.CopyFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.CopyFileSpeed;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MoveFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.SetCancelTransport;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UsbDiskCommandHandler {

    private static final int ERR_NOT_FOUND = 404;
    private static final int ERR_CONFLICT = 409;
    private static final int ERR_DEST_EXISTS = 412;
    private static final int ERR_IO = 500;
    private static final int ERR_UNKNOWN_COMMAND = 501;

    private static UsbDiskCommandHandler instance;

    // copies and moves by source and destination: {status (2 running, 1 done, 0 stopped), percent}
    private final Map<String, int[]> jobs = new HashMap<String, int[]>();

    public static synchronized UsbDiskCommandHandler getInstance() {
        if (instance == null) {
            instance = new UsbDiskCommandHandler();
        }
        return instance;
    }

    /** True for the commands this handler answers. */
    public static boolean handles(int taskTypeId) {
        return taskTypeId == 410 || taskTypeId == 2116 || taskTypeId == 2117 || taskTypeId == 2121 || taskTypeId == 2123;
    }

    public void sendTask(TaskSend send, TaskRecall recall) {
        Object data = send.getSendData();
        switch (send.getTaskSendInfo().getTaskTypeID()) {
            case 410:
                answer(send, recall, userDirList());
                break;
            case 2116:
                move(send, recall, ((MoveFile) data).getPath(), ((MoveFile) data).getSavePath());
                break;
            case 2117:
                copy(send, recall, ((CopyFile) data).getPath(), ((CopyFile) data).getSavePath());
                break;
            case 2121: {
                CopyFileSpeed speed = (CopyFileSpeed) data;
                int[] job;
                synchronized (jobs) {
                    job = jobs.get(key(speed.getSrcPath(), speed.getDesPath()));
                }
                answer(send, recall, job == null ? new ReceiveCopyFileSpeed(0, 0) : new ReceiveCopyFileSpeed(job[0], job[1]));
                break;
            }
            case 2123: {
                SetCancelTransport cancel = (SetCancelTransport) data;
                synchronized (jobs) {
                    int[] job = jobs.get(key(cancel.getFilePath(), cancel.getSavePath()));
                    if (job != null && job[0] == 2) {
                        job[0] = 0;
                    }
                }
                answer(send, recall, null);
                break;
            }
            default:
                error(send, recall, ERR_UNKNOWN_COMMAND, "unknown command");
                break;
        }
    }

    private static AclDirList userDirList() {
        AclDirList list = new AclDirList();
        for (int lun = 0; lun < UsbDiskDevice.getLuns(); lun++) {
            if (UsbDiskDevice.checkLun(lun) != UsbDiskDevice.OK) {
                continue;
            }
            String label = UsbDiskDevice.label(lun);
            list.getListAclInfo().add(new AclPathInfo(label.isEmpty() ? "card" + lun : label, UsbDiskDevice.lunPath(lun), "rw",
                    lun == 0 ? GetXmlData.USB : "SD", "exFAT"));
        }
        return list;
    }

    /** The file of a URL-encoded device path on a reachable LUN, or null. */
    private static File file(String encoded) {
        String devPath = decode(encoded);
        int lun = UsbDiskDevice.lunOf(devPath);
        if (lun < 0 || UsbDiskDevice.checkLun(lun) != UsbDiskDevice.OK) {
            return null;
        }
        return UsbDiskDevice.fileOf(devPath);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String key(String src, String dst) {
        return decode(src) + "|" + decode(dst);
    }

    /** 0 when from can go to to, else the error code. */
    private static int check(File from, File to) {
        if (from == null || !from.exists() || from.getParentFile().equals(UsbDiskDevice.getDir())) {
            return ERR_NOT_FOUND;
        }
        if (to == null || !to.getParentFile().isDirectory()) {
            return ERR_CONFLICT;
        }
        if (to.exists()) {
            return ERR_DEST_EXISTS;
        }
        if (to.getAbsolutePath().startsWith(from.getAbsolutePath() + File.separator)) {
            return ERR_CONFLICT;
        }
        return 0;
    }

    private void move(TaskSend send, TaskRecall recall, String src, String dst) {
        File from = file(src);
        File to = file(dst);
        int code = check(from, to);
        if (code == 0 && !from.renameTo(to)) {
            code = ERR_IO;
        }
        synchronized (jobs) {
            jobs.put(key(src, dst), new int[]{code == 0 ? 1 : 0, code == 0 ? 100 : 0});
        }
        if (code == 0) {
            answer(send, recall, null);
        } else {
            error(send, recall, code, "cannot move");
        }
    }

    private void copy(TaskSend send, TaskRecall recall, String src, String dst) {
        final File from = file(src);
        final File to = file(dst);
        int code = check(from, to);
        final int[] job = new int[]{code == 0 ? 2 : 0, 0};
        synchronized (jobs) {
            jobs.put(key(src, dst), job);
        }
        if (code != 0) {
            error(send, recall, code, "cannot copy");
            return;
        }
        answer(send, recall, null);
        new Thread("usbdisk-copy") {
            @Override
            public void run() {
                long[] done = new long[]{0, Math.max(1, WiFiDiskDevice.size(from))};
                boolean ok;
                try {
                    ok = WiFiDiskDevice.copyTree(from, to, done, job, jobs);
                } catch (IOException e) {
                    ok = false;
                }
                synchronized (jobs) {
                    if (!ok) {
                        UsbDiskDevice.deleteTree(to);
                    }
                    job[0] = ok ? 1 : 0;
                    job[1] = ok ? 100 : job[1];
                }
            }
        }.start();
    }

    private static void answer(TaskSend send, TaskRecall recall, Object data) {
        recall.onRecall(send, new TaskReceive(TaskReceive.RECALL_SUCCESS, data, null));
    }

    private static void error(TaskSend send, TaskRecall recall, int code, String text) {
        recall.onRecall(send, new TaskReceive(TaskReceive.RECALL_ERROR, null, new RecErrorInfo(code, text)));
    }
}
