package com.valsadex.logicrelated.function.backupandrestore.restore;

import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;

import java.util.HashMap;
import java.util.List;

/**
 * 备份数据检查完成: the backed-up data found on the device, by phone.
 */
public interface IAcceptPhoneDelegate {

    void checkBackupDirFinish(HashMap<String, List<RestoreDataBean>> restoreData);
}
