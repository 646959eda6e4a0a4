/*
 * Keeps one lazily created instance that owns seven store objects, all built together on first
 * access. The user, transfer, backup and music stores are handed out directly through getters.
 * Search history, quick links and recent items are reached only through wrapper methods that log
 * and then delegate. If the store is missing, these wrappers return false or null instead of
 * calling it.
 */
package com.valsadex.logicrelated.database;

import com.valsadex.logicrelated.database.audioplay.MusicSQLManager;
import com.valsadex.logicrelated.database.backup.BackupDataBaseManager;
import com.valsadex.logicrelated.database.quicklink.QuickLinkDataOpt;
import com.valsadex.logicrelated.database.recent.RecentDataOpt;
import com.valsadex.logicrelated.database.searchhistory.SearchHistoryOpt;
import com.valsadex.logicrelated.database.transfer.TransferDataBaseManager;
import com.valsadex.logicrelated.database.user.RegistUserDataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataBaseManager {
	
	/**
	 * volatile makes a fully constructed instance visible to threads that read it in the unlocked
	 * first check.
	 */
	private static volatile DataBaseManager instance;
	private static Lock mLock = new ReentrantLock();
	
	private RegistUserDataBaseManager mRegistUserDataBaseManager;
	private TransferDataBaseManager mTransferDataBaseManager;
	private BackupDataBaseManager mBackupDataBaseManager;
	private MusicSQLManager mMusicSQLManager;
	private SearchHistoryOpt mSearchHistoryOpt;
	private QuickLinkDataOpt mQuickLinkDataOpt;
	private RecentDataOpt mRecentDataOpt;

	
	public static DataBaseManager getInstance(){
		
		// The outer check skips the lock once the instance exists. The inner check, under the
		// lock, stops two racing threads from each building an instance.
		if(instance==null){
			
			mLock.lock();
			
			if(instance==null){
				instance = new DataBaseManager();
			}
			
			mLock.unlock();
		}
		
		return instance;
		
	}
	
	/**
	 * Private, so getInstance is the only way in, and all seven stores are created before the
	 * instance is published.
	 */
	private DataBaseManager(){
		
		mRegistUserDataBaseManager = new RegistUserDataBaseManager();
		mTransferDataBaseManager = new TransferDataBaseManager();
		mBackupDataBaseManager = new BackupDataBaseManager();
		mMusicSQLManager = new MusicSQLManager();
		mSearchHistoryOpt = new SearchHistoryOpt();
		mQuickLinkDataOpt = new QuickLinkDataOpt();
		mRecentDataOpt = new RecentDataOpt();

	}

	/**
	 * Returns whatever the search-history store reports, or false when there is no store.
	 */
	public boolean saveSearchKeyInfoBean(SearchKeyInfoBean infoBean) {
		LogWD.writeMsg(this, 32, "保存当前SearchHistory记录");
		if(mSearchHistoryOpt!=null){
			boolean fg = mSearchHistoryOpt.saveSearchKeyInfoBean(infoBean);
			return fg;
		}
		return false;
	}

	/**
	 * A null result means no store. Callers must handle null as well as an empty list.
	 */
	public List<SearchKeyInfoBean> acceptSearchKeyInfoBean(String devSN) {
		LogWD.writeMsg(this, 32, "获取当前SearchHistory记录");
		if(mSearchHistoryOpt!=null){
			List<SearchKeyInfoBean> mList = mSearchHistoryOpt.acceptSearchKeyInfoBeanFromTaskType(devSN);
			return mList;
		}
		return null;
	}

	/**
	 * Deletion is keyed by both device serial and search key, so the same key saved under another
	 * device is untouched.
	 */
	public boolean deleteSearchRecordFromDevsnAndKey(String devSN, String key) {
		LogWD.writeMsg(this, 32, "devSn = " + devSN + "  key: " + key);
		if(mSearchHistoryOpt!=null){
			boolean fg = mSearchHistoryOpt.deleteSearchRecordFromDevsnAndKey(devSN,key);
			return fg;
		}
		return false;
	}

	public boolean clearSearchTableDataForDevSn(String devSN) {
		LogWD.writeMsg(this, 32, "清除当前SearchHistory记录");
		if(mSearchHistoryOpt!=null){
			boolean fg = mSearchHistoryOpt.clearTableDataForDevSn(devSN);
			return fg;
		}
		return false;
	}

	/**
	 * Delegates to the quick-link store and returns its result, or false with no store.
	 */
	public boolean saveQuickLinkInfoBean(String devSN, FileNode fileNode) {
		LogWD.writeMsg(this, 32, "保存当前快捷访问记录");
		if(mQuickLinkDataOpt!=null){
			boolean fg = mQuickLinkDataOpt.saveQuickLinkInfoBean(devSN,fileNode);
			return fg;
		}
		return false;
	}

	/**
	 * Returns null when there is no quick-link store, not an empty list.
	 */
	public List<FileNode> acceptQuickLinkBeanFromSn(String devSN) {
		LogWD.writeMsg(this, 32, "获取当前SearchHistory记录");
		if(mQuickLinkDataOpt!=null){
			List<FileNode> mList = mQuickLinkDataOpt.acceptQuickLinkBeanFromSn(devSN);
			return mList;
		}
		return null;
	}

	public boolean deleteQuickLinkFromDevsnAndPath(String devSN, String path) {
		LogWD.writeMsg(this, 32, "devSn = " + devSN + "  path: " + path);
		if(mQuickLinkDataOpt!=null){
			boolean fg = mQuickLinkDataOpt.deleteQuickLinkFromDevsnAndPath(devSN,path);
			return fg;
		}
		return false;
	}

	/**
	 * Same pattern as the quick-link save, but against the recent-items store.
	 */
	public boolean saveRecentInfoBean(String devSN, FileNode fileNode) {
		LogWD.writeMsg(this, 32, "保存当前快捷访问记录");
		if(mRecentDataOpt!=null){
			boolean fg = mRecentDataOpt.saveRecentInfoBean(devSN,fileNode);
			return fg;
		}
		return false;
	}

	public List<FileNode> acceptRecentBeanFromSn(String devSN) {
		LogWD.writeMsg(this, 32, "获取当前SearchHistory记录");
		if(mRecentDataOpt!=null){
			List<FileNode> mList = mRecentDataOpt.acceptRecentBeanFromSn(devSN);
			return mList;
		}
		return null;
	}

	/**
	 * Removes the recent entry matching both device serial and path, or returns false with no
	 * store.
	 */
	public boolean deleteRecentFromDevsnAndPath(String devSN, String path) {
		LogWD.writeMsg(this, 32, "devSn = " + devSN + "  path: " + path);
		if(mRecentDataOpt!=null){
			boolean fg = mRecentDataOpt.deleteRecentFromDevsnAndPath(devSN,path);
			return fg;
		}
		return false;
	}

	/**
	 * Returns the shared store itself, so every caller works on the same object.
	 */
	public RegistUserDataBaseManager getmRegistUserDataBaseManager(){
		return mRegistUserDataBaseManager;
	}

	public TransferDataBaseManager getmTransferDataBaseManager(){
		return mTransferDataBaseManager;
	}

	public BackupDataBaseManager getmBackupDataBaseManager(){
		return mBackupDataBaseManager;
	}

	public MusicSQLManager getmMusicSQLManager(){
		return mMusicSQLManager;
	}

}
