/*
 * Keeps one process-wide list of storage volume roots. acceptMountDir rebuilds the list, and
 * getStorageDirList hands out a copy of it. Both methods are synchronized on the single instance,
 * so a reader never sees the list half rebuilt. Until acceptMountDir has run, the list is empty.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.localfilemanage;

import android.content.Context;
import android.os.Environment;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取手机的存储卷: the shared storage, then each removable volume that is mounted (found from
 * the app's external files directories, whose part before "/Android/" is the volume's root).
 */
public class GetFinalStorageForLocal {

    private static GetFinalStorageForLocal mInstance;
    private final List<MountFileBean> mStorageDirList = new ArrayList<>();

    public static synchronized GetFinalStorageForLocal getInstance() {
        if (mInstance == null) {
            mInstance = new GetFinalStorageForLocal();
        }
        return mInstance;
    }

    public synchronized void acceptMountDir() {
        mStorageDirList.clear();
        Context context = WDApplication.getInstance();
        String primaryPath = Environment.getExternalStorageDirectory().getPath();
        mStorageDirList.add(new MountFileBean(primaryPath, Strings.getString(R.string.App_Storage_Internal, context)));
        // Returns one app directory per volume; entries are null for volumes that are not
        // currently available, which the loop skips.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            String path = dir.getPath();
            // For "/storage/sdcard1/Android/data/app/files" pos points at "/Android/" and the root
            // becomes "/storage/sdcard1"; pos 0 or -1 would leave no usable root.
            int pos = path.indexOf("/Android/");
            if (pos <= 0) {
                continue;
            }
            String rootPath = path.substring(0, pos);
            // The primary volume's own directory leads back to primaryPath and is skipped so it is
            // not listed twice; roots that cannot be read are left out.
            if (!rootPath.equals(primaryPath) && new File(rootPath).canRead()) {
                mStorageDirList.add(new MountFileBean(rootPath, Strings.getString(R.string.App_Storage_Extraposition, context)));
            }
        }
    }

    public synchronized List<MountFileBean> getStorageDirList() {
        // A copy, so callers can iterate while another thread rebuilds the list.
        return new ArrayList<>(mStorageDirList);
    }
}
