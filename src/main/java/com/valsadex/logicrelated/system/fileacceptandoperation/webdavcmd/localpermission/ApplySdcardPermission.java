package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission;

import android.content.Context;
import android.content.UriPermission;
import android.support.v4.provider.DocumentFile;

import java.util.List;

/**
 * 外置SD卡写权限: since Android 5 a removable card is written through the document tree that the
 * user granted to the app; this hands out the root of that tree.
 */
public class ApplySdcardPermission {

    private static ApplySdcardPermission mInstance;
    private Context mContext;

    public static synchronized ApplySdcardPermission getInstance() {
        if (mInstance == null) {
            mInstance = new ApplySdcardPermission();
        }
        return mInstance;
    }

    public void initApplySdcardPermission(Context context) {
        this.mContext = context;
    }

    /**
     * The root of the granted tree with write access, or null when none is granted.
     */
    public DocumentFile getRootDocumentFile() {
        if (mContext == null || !SystemUtil.isAndroid5()) {
            return null;
        }
        List<UriPermission> permissions = mContext.getContentResolver().getPersistedUriPermissions();
        for (UriPermission permission : permissions) {
            if (permission.isWritePermission()) {
                return DocumentFile.fromTreeUri(mContext, permission.getUri());
            }
        }
        return null;
    }
}
