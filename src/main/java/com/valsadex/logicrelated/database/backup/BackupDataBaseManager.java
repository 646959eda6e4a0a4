/*
 * Forwards each backup-record request to a single PhoneBackupOpt created in the constructor, after
 * writing a log line, and returns its result unchanged.
 */
package com.valsadex.logicrelated.database.backup;

import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

/** 备份数据库管理 */
public class BackupDataBaseManager {

    /**
     * The only collaborator; all table work and locking happen inside it.
     */
    private PhoneBackupOpt mPhoneBackupOpt;

    public BackupDataBaseManager() {
        mPhoneBackupOpt = new PhoneBackupOpt();
    }

    /**
     * True only when a row matches all five values; the same sn and name with a different time
     * counts as no record.
     */
    public boolean isExistBackupRecord(String sn,String name,String size,String time, String defaultPath){
        LogWD.writeMsg(this,32,"是否有备份记录");
        if(mPhoneBackupOpt!=null){
            return mPhoneBackupOpt.isExistRecord(sn,name,size,time,defaultPath);
        }else{
            return false;
        }
    }

    public boolean savePhoneBackupInfo(PhoneBackupInfo backupInfo){
        LogWD.writeMsg(this,32,"保存当前PhoneBackupInfo记录");
        if(mPhoneBackupOpt!=null){
            return mPhoneBackupOpt.savePhoneBackupInfo(backupInfo);
        }else{
            return false;
        }
    }

    public  boolean deletePhoneBackupInfoRecordFromPath(String defaultPath){
        LogWD.writeMsg(this,32,"保存当前PhoneBackupInfo记录");
        if(mPhoneBackupOpt!=null){
            return mPhoneBackupOpt.deletePhoneBackupInfoRecordFromPath(defaultPath);
        }else{
            return false;
        }
    }

    /**
     * Matches devsn against the sn column and path against the source path column, not the default
     * path one.
     */
    public boolean deleteBackupDataDevsnAndPath(String devsn , String path){
        LogWD.writeMsg(this,32,"保存当前PhoneBackupInfo记录");
        if(mPhoneBackupOpt!=null){
            return mPhoneBackupOpt.deleteBackupDataDevsnAndPath(devsn , path );
        }else{
            return false;
        }
    }
    /**
     * Rows for sn come back in reverse cursor order, and the list is empty when none match.
     */
    public List<PhoneBackupInfo> acceptRecentBeanFromSn(String sn){
        LogWD.writeMsg(this,32,"获取所有备份记录");
        if(mPhoneBackupOpt!=null){
            return mPhoneBackupOpt.acceptBackupDataFromSn(sn);
        }else{
            return null;
        }

    }
}
