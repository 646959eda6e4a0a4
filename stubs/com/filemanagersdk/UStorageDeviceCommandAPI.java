/*
 * Stand-in for the maker's file manager library (not available here): the file commands of the
 * USB disk. They are carried out on the stand-in device's folder (com.jni.UsbDiskDevice): device
 * paths "/card0/..." and "/card1/..." name files of its LUN folders. Integer results are 0 on
 * success or a UsbDiskDevice.ERR_ code (-3 missing path, -4 name exists, -5 locked LUN, -9 no
 * space, -11 cancelled); lists are null when the folder can not be read.
 */
package com.filemanagersdk;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import com.filemanagersdk.bean.FileInfo;
import com.filemanagersdk.bean.ProccessPointInfo;
import com.filemanagersdk.bean.UsbDiskInfo;
import com.filemanagersdk.httpserver.HttpserverInstanse;
import com.filemanagersdk.utils.Constants;
import com.filemanagersdk.utils.FileMimeType;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UStorageDeviceModule;
import com.jni.UstorageDevice.UstorageSearchInfo;
import com.jni.UsbDiskDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class UStorageDeviceCommandAPI {

    private static UStorageDeviceCommandAPI instance;

    private Context context;
    /** Name used when a read or write is given a folder instead of a file. */
    private String mCurrentFileName;
    private List<FileInfo> searchResults = new ArrayList<FileInfo>();

    public static synchronized UStorageDeviceCommandAPI getInstance() {
        if (instance == null) {
            instance = new UStorageDeviceCommandAPI();
        }
        return instance;
    }

    /** Loads the library: keeps the context and starts the HTTP server of the disk's files. */
    public int initiStorageDeviceManagerDll(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        HttpserverInstanse.getInstance();
        return 0;
    }

    public String getDeviceSN() {
        return UsbDiskDevice.SERIAL;
    }

    public void setmCurrentFileName(String name) {
        mCurrentFileName = name;
    }

    // ------------------------------------------------------------------ paths

    /** The file a device path names on a LUN that can be reached, else null. */
    private File reachable(String devPath) {
        int lun = UsbDiskDevice.lunOf(devPath);
        if (lun < 0 || UsbDiskDevice.checkLun(lun) != UsbDiskDevice.OK) {
            return null;
        }
        return UsbDiskDevice.fileOf(devPath);
    }

    /** 0 when the LUN of a device path can be reached, else the error code. */
    private int check(String devPath) {
        int lun = UsbDiskDevice.lunOf(devPath);
        if (lun < 0) {
            return UsbDiskDevice.ERR_NOT_FOUND;
        }
        return UsbDiskDevice.checkLun(lun);
    }

    private FileInfo info(int lun, File f) {
        return new FileInfo(f.getName(), UsbDiskDevice.devPathOf(lun, f), f.isDirectory() ? 0 : f.length(),
                f.lastModified(), f.isDirectory());
    }

    // ------------------------------------------------------------------ queries

    public boolean isFileExistAtPath(String devPath) {
        File f = reachable(devPath);
        return f != null && f.exists();
    }

    /** Information on one entry; its name is null when nothing is at the path. */
    public FileInfo getFileInfoForPath(String devPath) {
        File f = reachable(devPath);
        if (f == null || !f.exists()) {
            return new FileInfo();
        }
        return info(UsbDiskDevice.lunOf(devPath), f);
    }

    /**
     * One page of a folder: count entries from start (count -1 for all), in the given sort order;
     * skipHidden leaves out names starting with ".".
     */
    public List<FileInfo> getFileListForPath(String devPath, int start, int count, int sortType, boolean skipHidden) {
        List<FileInfo> all = listFolder(devPath, skipHidden);
        if (all == null) {
            return null;
        }
        sort(all, sortType);
        return page(all, start, count);
    }

    /** Every entry of a folder, folders first, by name. */
    public List<FileInfo> getFileDirListForPath(String devPath) {
        List<FileInfo> all = listFolder(devPath, false);
        if (all != null) {
            sort(all, Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType());
        }
        return all;
    }

    private List<FileInfo> listFolder(String devPath, boolean skipHidden) {
        File dir = reachable(devPath);
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        int lun = UsbDiskDevice.lunOf(devPath);
        File[] children = dir.listFiles();
        List<FileInfo> list = new ArrayList<FileInfo>();
        if (children != null) {
            for (File c : children) {
                if (!skipHidden || !c.getName().startsWith(".")) {
                    list.add(info(lun, c));
                }
            }
        }
        return list;
    }

    /**
     * One page of the files of a class (1 pictures, 2 videos, 3 music, 4 documents) on every LUN
     * that can be reached; class 5 pages through the results of the last vsSearch.
     */
    public List<FileInfo> getFileListForType(int fileType, int start, int count, int sortType, boolean skipHidden) {
        List<FileInfo> all = new ArrayList<FileInfo>();
        if (fileType == Constants.FileClassifiesType.FileTypeWithAll.getFileType()) {
            synchronized (this) {
                all.addAll(searchResults);
            }
        } else {
            for (int lun = 0; lun < 2; lun++) {
                if (UsbDiskDevice.checkLun(lun) == UsbDiskDevice.OK) {
                    collect(lun, UsbDiskDevice.lunDir(lun), null, fileType, skipHidden, all);
                }
            }
        }
        sort(all, sortType);
        return page(all, start, count);
    }

    /**
     * Searches the folder devPath and everything below it ("/" for the whole disk) for names that
     * hold key (any letter case) and are of the class fileType (5 for any entry). The results are
     * read with getFileListForType(5, ...).
     */
    public int vsSearch(String key, int fileType, String devPath, UstorageSearchInfo searchInfo) {
        List<FileInfo> found = new ArrayList<FileInfo>();
        String needle = key == null ? "" : key.toLowerCase(Locale.ROOT);
        if (devPath == null || devPath.replace("/", "").isEmpty()) {
            for (int lun = 0; lun < 2; lun++) {
                if (UsbDiskDevice.checkLun(lun) == UsbDiskDevice.OK) {
                    collect(lun, UsbDiskDevice.lunDir(lun), needle, fileType, false, found);
                }
            }
        } else {
            int err = check(devPath);
            if (err != UsbDiskDevice.OK) {
                return err;
            }
            File dir = UsbDiskDevice.fileOf(devPath);
            if (!dir.isDirectory()) {
                return UsbDiskDevice.ERR_NOT_FOUND;
            }
            collect(UsbDiskDevice.lunOf(devPath), dir, needle, fileType, false, found);
        }
        synchronized (this) {
            searchResults = found;
        }
        return UsbDiskDevice.OK;
    }

    /** Adds the entries below dir that match: files of class fileType, or any entry for class 5. */
    private void collect(int lun, File dir, String needle, int fileType, boolean skipHidden, List<FileInfo> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File c : children) {
            if (skipHidden && c.getName().startsWith(".")) {
                continue;
            }
            boolean nameOk = needle == null || c.getName().toLowerCase(Locale.ROOT).contains(needle);
            boolean typeOk = fileType == Constants.FileClassifiesType.FileTypeWithAll.getFileType()
                    || (c.isFile() && classOf(c.getName()) == fileType);
            if (nameOk && typeOk) {
                out.add(info(lun, c));
            }
            if (c.isDirectory()) {
                collect(lun, c, needle, fileType, skipHidden, out);
            }
        }
    }

    /** Class of a file from its MIME type: 1 picture, 2 video, 3 music, 4 document, 0 other. */
    private static int classOf(String name) {
        String mime = FileMimeType.getMIMEType(name);
        if (mime.startsWith("image/")) {
            return Constants.FileClassifiesType.FileTypeWithPic.getFileType();
        }
        if (mime.startsWith("video/")) {
            return Constants.FileClassifiesType.FileTypeWithVideo.getFileType();
        }
        if (mime.startsWith("audio/")) {
            return Constants.FileClassifiesType.FileTypeWithMusic.getFileType();
        }
        if (mime.startsWith("text/") || mime.startsWith("application/pdf") || mime.startsWith("application/msword")
                || mime.startsWith("application/vnd.ms-") || mime.startsWith("application/vnd.openxmlformats")) {
            return Constants.FileClassifiesType.FileTypeWithDoc.getFileType();
        }
        return 0;
    }

    private static void sort(List<FileInfo> list, int sortType) {
        final int key = sortType / 2;
        final boolean descending = sortType % 2 == 1;
        Collections.sort(list, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo a, FileInfo b) {
                if (a.isFolder() != b.isFolder()) {
                    return a.isFolder() ? -1 : 1;
                }
                int c;
                if (key == 1) {
                    c = Long.compare(a.getFileMotifyTime(), b.getFileMotifyTime());
                } else if (key == 2) {
                    c = Long.compare(a.getFileSize(), b.getFileSize());
                } else if (key == 3) {
                    c = extension(a.getFileName()).compareTo(extension(b.getFileName()));
                } else {
                    c = 0;
                }
                if (c == 0) {
                    c = a.getFileName().compareToIgnoreCase(b.getFileName());
                }
                return descending ? -c : c;
            }
        });
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static List<FileInfo> page(List<FileInfo> all, int start, int count) {
        int from = Math.max(0, Math.min(start, all.size()));
        int to = count < 0 ? all.size() : (int) Math.min((long) from + count, all.size());
        return new ArrayList<FileInfo>(all.subList(from, to));
    }

    // ------------------------------------------------------------------ partitions and disks

    /** The partition of a card (LUN); the device has one per LUN. */
    public int getPartInfoList(int card, List<AOADevicePartInfo> list, int flags) {
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsAcceptPartInfoList(card, list, flags);
    }

    /** The partition a device path lies on. */
    public int vsGetPartInfo(String devPath, AOADevicePartInfo info) {
        int err = check(devPath);
        if (err != UsbDiskDevice.OK) {
            return err;
        }
        List<AOADevicePartInfo> list = new ArrayList<AOADevicePartInfo>();
        err = getPartInfoList(UsbDiskDevice.lunOf(devPath), list, 0);
        if (err != UsbDiskDevice.OK) {
            return err;
        }
        AOADevicePartInfo p = list.get(0);
        info.mountDir = p.mountDir;
        info.volumeName = p.volumeName;
        info.readonly = p.readonly;
        info.mAvailSize = p.mAvailSize;
        return UsbDiskDevice.OK;
    }

    /** Size of a card (LUN), bytes its files use, and bytes free (at most what the folder's disk has free). */
    public int getDiskInfo(UsbDiskInfo info, int card) {
        int err = UsbDiskDevice.checkLun(card);
        if (err != UsbDiskDevice.OK) {
            return err;
        }
        info.setDiskAllSize(UsbDiskDevice.lunSectors(card) * 512L);
        info.setDiskUsedSize(UsbDiskDevice.usedBytes(card));
        info.setDiskAvailSize(UsbDiskDevice.availBytes(card));
        return UsbDiskDevice.OK;
    }

    /** Formats a card (LUN): every file on it is erased. */
    public int formDiskInfo(int fsType, int mode, String label, int card) {
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsFormatDisk(card, fsType, label);
    }

    /** Stops the file system of a card before it is taken away. */
    public int stopFileSystem(int card) {
        return UsbDiskDevice.stopLun(card);
    }

    // ------------------------------------------------------------------ file operations

    /** Makes a folder (isFolder) or an empty file, with its parent folders; an existing entry of that kind is kept. */
    public int createFile(String devPath, boolean isFolder, long time) {
        int err = check(devPath);
        if (err != UsbDiskDevice.OK) {
            return err;
        }
        File f = UsbDiskDevice.fileOf(devPath);
        if (f.exists()) {
            return f.isDirectory() == isFolder ? UsbDiskDevice.OK : UsbDiskDevice.ERR_EXISTS;
        }
        try {
            boolean made;
            if (isFolder) {
                made = f.mkdirs();
            } else {
                f.getParentFile().mkdirs();
                made = f.createNewFile();
            }
            if (!made) {
                return UsbDiskDevice.ERR_IO;
            }
            if (time > 0) {
                f.setLastModified(time);
            }
            return UsbDiskDevice.OK;
        } catch (IOException e) {
            return UsbDiskDevice.ERR_IO;
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public int deleteFile(String devPath, boolean isFolder) {
        int err = check(devPath);
        if (err != UsbDiskDevice.OK) {
            return err;
        }
        File f = UsbDiskDevice.fileOf(devPath);
        if (!f.exists() || UsbDiskDevice.lunDir(UsbDiskDevice.lunOf(devPath)).equals(f)) {
            return UsbDiskDevice.ERR_NOT_FOUND;
        }
        return UsbDiskDevice.deleteTree(f) ? UsbDiskDevice.OK : UsbDiskDevice.ERR_IO;
    }

    /** Renames (or moves) an entry to a new device path; a name that exists is refused. */
    public int renameFile(String oldDevPath, String newDevPath) {
        int err = check(oldDevPath);
        if (err == UsbDiskDevice.OK) {
            err = check(newDevPath);
        }
        if (err != UsbDiskDevice.OK) {
            return err;
        }
        File from = UsbDiskDevice.fileOf(oldDevPath);
        File to = UsbDiskDevice.fileOf(newDevPath);
        if (!from.exists()) {
            return UsbDiskDevice.ERR_NOT_FOUND;
        }
        if (to.exists()) {
            return UsbDiskDevice.ERR_EXISTS;
        }
        if (to.getParentFile() == null || !to.getParentFile().isDirectory()) {
            return UsbDiskDevice.ERR_NOT_FOUND;
        }
        return from.renameTo(to) ? UsbDiskDevice.OK : UsbDiskDevice.ERR_IO;
    }

    /** Moves an entry into the folder destFolder, keeping its name. */
    public int moveFile(String devPath, String destFolder) {
        File to = UsbDiskDevice.fileOf(destFolder);
        if (to == null || !to.isDirectory()) {
            return UsbDiskDevice.ERR_NOT_FOUND;
        }
        File from = UsbDiskDevice.fileOf(devPath);
        if (from == null) {
            return UsbDiskDevice.ERR_NOT_FOUND;
        }
        String target = destFolder.endsWith("/") ? destFolder + from.getName() : destFolder + "/" + from.getName();
        return renameFile(devPath, target);
    }

    // ------------------------------------------------------------------ reading and writing

    /**
     * Copies a file of the disk to the phone. offset skips that many bytes (and appends to the
     * local file), length 0 copies to the end. A local folder gets the file under the current
     * file name (setmCurrentFileName) or the device name. Blocks until done; progress goes to
     * point, which also carries the cancel flag.
     */
    public int readFileFromPath(String devPath, String localPath, long offset, long length, ProccessPointInfo point) {
        int err = check(devPath);
        if (err != UsbDiskDevice.OK) {
            return err;
        }
        File src = UsbDiskDevice.fileOf(devPath);
        if (!src.isFile()) {
            return UsbDiskDevice.ERR_NOT_FOUND;
        }
        File dest = target(localPath, src.getName());
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try {
            return copy(new FileInputStream(src), src.length(), new FileOutputStream(dest, offset > 0), offset, length,
                    point, dest);
        } catch (IOException e) {
            return UsbDiskDevice.ERR_IO;
        }
    }

    /** As readFileFromPath, to a file below a removable card reached through its document tree. */
    public int readFileFromPath2ExtendSD(DocumentFile root, String devPath, String localPath, long offset, long length,
                                         ProccessPointInfo point) {
        int err = check(devPath);
        if (err != UsbDiskDevice.OK) {
            return err;
        }
        File src = UsbDiskDevice.fileOf(devPath);
        if (!src.isFile() || context == null || root == null) {
            return UsbDiskDevice.ERR_NOT_FOUND;
        }
        DocumentFile dest = documentFor(root, localPath, src.getName());
        if (dest == null) {
            return UsbDiskDevice.ERR_IO;
        }
        try {
            OutputStream out = context.getContentResolver().openOutputStream(dest.getUri(), offset > 0 ? "wa" : "w");
            if (out == null) {
                return UsbDiskDevice.ERR_IO;
            }
            int result = copy(new FileInputStream(src), src.length(), out, offset, length, point, null);
            if (result == UsbDiskDevice.ERR_CANCELLED && offset == 0) {
                dest.delete();
            }
            return result;
        } catch (IOException e) {
            return UsbDiskDevice.ERR_IO;
        }
    }

    /**
     * Copies a phone file to the disk. A folder on either side stands for the current file name
     * (setmCurrentFileName) or the source's name. Refused with -9 when the LUN lacks the space.
     */
    public int writeFileFromPath(String localPath, String devPath, long offset, long length, ProccessPointInfo point) {
        File src = new File(localPath);
        if (localPath.endsWith("/") || src.isDirectory()) {
            src = new File(src, mCurrentFileName == null ? "" : mCurrentFileName);
        }
        if (!src.isFile()) {
            return UsbDiskDevice.ERR_NOT_FOUND;
        }
        int err = check(devPath);
        if (err != UsbDiskDevice.OK) {
            return err;
        }
        File dest = UsbDiskDevice.fileOf(devPath);
        if (devPath.endsWith("/") || dest.isDirectory()) {
            dest = new File(dest, mCurrentFileName == null ? src.getName() : mCurrentFileName);
        }
        long need = src.length() - Math.max(0, offset);
        if (need > UsbDiskDevice.availBytes(UsbDiskDevice.lunOf(devPath))) {
            return UsbDiskDevice.ERR_NO_SPACE;
        }
        dest.getParentFile().mkdirs();
        try {
            return copy(new FileInputStream(src), src.length(), new FileOutputStream(dest, offset > 0), offset, length,
                    point, dest);
        } catch (IOException e) {
            return UsbDiskDevice.ERR_IO;
        }
    }

    private File target(String path, String fallbackName) {
        File f = new File(path);
        if (path.endsWith("/") || f.isDirectory()) {
            f = new File(f, mCurrentFileName == null ? fallbackName : mCurrentFileName);
        }
        return f;
    }

    /** Copies in chunks, setting the percentage in point; a cancelled copy removes a new file. */
    private int copy(InputStream in, long size, OutputStream out, long offset, long length, ProccessPointInfo point,
                     File partial) {
        ProccessPointInfo p = point == null ? new ProccessPointInfo() : point;
        p.setProcess(0);
        long skip = Math.max(0, Math.min(offset, size));
        long total = length > 0 ? Math.min(length, size - skip) : size - skip;
        long done = 0;
        boolean cancelled = false;
        try {
            while (skip > 0) {
                long n = in.skip(skip);
                if (n <= 0) {
                    break;
                }
                skip -= n;
            }
            byte[] buf = new byte[64 * 1024];
            while (done < total) {
                if (p.isCancel()) {
                    cancelled = true;
                    break;
                }
                int n = in.read(buf, 0, (int) Math.min(buf.length, total - done));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                done += n;
                p.setProcess((int) Math.min(99, done * 100 / Math.max(1, total)));
            }
        } catch (IOException e) {
            closeQuietly(in);
            closeQuietly(out);
            return UsbDiskDevice.ERR_IO;
        }
        closeQuietly(in);
        try {
            out.close();
        } catch (IOException e) {
            return UsbDiskDevice.ERR_IO;
        }
        if (cancelled) {
            if (partial != null && offset == 0) {
                partial.delete();
            }
            return UsbDiskDevice.ERR_CANCELLED;
        }
        p.setProcess(100);
        return UsbDiskDevice.OK;
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // nothing more to do
        }
    }

    /**
     * The document for localPath below root: the path is walked from the segment after the
     * root's name (or from the first segment found under root), making missing folders and the file.
     */
    private static DocumentFile documentFor(DocumentFile root, String localPath, String fallbackName) {
        List<String> segs = new ArrayList<String>();
        for (String s : localPath.split("/")) {
            if (!s.isEmpty()) {
                segs.add(s);
            }
        }
        if (localPath.endsWith("/")) {
            segs.add(fallbackName);
        }
        if (segs.isEmpty()) {
            return null;
        }
        int from = segs.size() - 1;
        String rootName = root.getName();
        for (int i = 0; i < segs.size() - 1; i++) {
            if (segs.get(i).equals(rootName)) {
                from = i + 1;
                break;
            }
            if (root.findFile(segs.get(i)) != null) {
                from = i;
                break;
            }
        }
        DocumentFile cur = root;
        for (int i = from; i < segs.size() && cur != null; i++) {
            String name = segs.get(i);
            DocumentFile next = cur.findFile(name);
            if (next == null) {
                next = i == segs.size() - 1 ? cur.createFile(FileMimeType.getMIMEType(name), name) : cur.createDirectory(name);
            }
            cur = next;
        }
        return cur;
    }

    // ------------------------------------------------------------------ firmware

    public int getFirmwareInfo(AOADeviceFirmInfo info) {
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaGetFirmInfo(info);
    }

    public int upgradeFirmwareStart() {
        return UsbDiskDevice.updateStart();
    }

    /** Hands the whole firmware image to the device; 0 when it took all of it. */
    public int updateDeviceFirmware(byte[] image, int offset) {
        if (image == null || offset < 0 || offset > image.length) {
            return UsbDiskDevice.ERR_FAIL;
        }
        byte[] part = offset == 0 ? image : java.util.Arrays.copyOfRange(image, offset, image.length);
        return UsbDiskDevice.updateData(part, part.length) == part.length ? UsbDiskDevice.OK : UsbDiskDevice.ERR_FAIL;
    }

    public int upgradeFirmwareEnd() {
        return UsbDiskDevice.updateEnd();
    }
}
