/*
 * Scans the device's MediaStore images, splits them into backed-up and not-yet-backed-up sets, and
 * groups the latter into albums by parent folder. Call getAllPicData first, then
 * distinguishBetweenIsBackup, then acceptAlbumBackupData, since each step reads the list the one
 * before it filled. These three methods and cancelAccept's clearing share the object's monitor.
 * The size and delete workers run on their own threads under the static lock instead. cancelAccept
 * raises a volatile flag that the scan loops poll so they can stop early.
 */
package com.valsadex.logicrelated.function.phonebackup.datahandler;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 手机备份数据的单例类
 *
 */
public class PhoneBackupDataInstance
{
	private static volatile PhoneBackupDataInstance instance;
	/**
	 * Used both to guard singleton creation and to serialize the size and delete worker threads.
	 */
	private static Lock mLock = new ReentrantLock();
	private final String CAMERA = "Camera";
	
	//手机内部所有的保存
	private List<FileNode> mAllBackupData = new ArrayList<FileNode>();
	
	//手机内已经备份的数据的集合
	private List<FileNode> mHasBackupData = new ArrayList<FileNode>();
	//手机内未经备份数据的集合
	private List<FileNode> mNoBackupData = new ArrayList<FileNode>();
	//手机内未经备份数据的相册封面的集合
	private LinkedList<FileNode> mNoBackupAlbumList = new LinkedList<FileNode>();
	//手机内未经备份数据的相册存放路径的集合
	private LinkedList<String> mAlbumList = new LinkedList<String>();
	
	//当前设备的根目录
	private String mDeviceRootDir;
	
	//被扫描到的图片数量
	private int mDistinguishNumber = 0;
	
	/**
	 * Set by cancelAccept and reset only by getAllPicData, so distinguishBetweenIsBackup returns
	 * at once if a cancel came after the last scan.
	 */
	private volatile boolean isClear = false;
	
	//标记正在清除计算的相关数据的时候可以迅速跳出数据解析的循环体
	public void cancelAccept(){
		// The flag is raised before taking the monitor so a running synchronized scan sees it,
		// leaves its loop and frees the monitor for the clearing below.
		isClear = true;
		synchronized (this) {
			mAllBackupData.clear();
			mHasBackupData.clear();
			mNoBackupData.clear();
			mNoBackupAlbumList.clear();
			mAlbumList.clear();
			mDistinguishNumber = 0;
		}
	}
	
	private PhoneBackupDataInstance() {
		
	}
	
	/**
	 * 获取单例对象
	 * @return
	 */
	public static PhoneBackupDataInstance getInstance()
	{
		// Double-checked creation; the volatile field makes the fully built instance visible to
		// threads that skip the lock.
		if (instance == null) {
			mLock.lock();
			if (instance == null) {
				instance = new PhoneBackupDataInstance();
			}
			mLock.unlock();
		}
		return instance;
	}
	
	/**
	 * 获取手机内部的所有媒体数据集合
	 * @param context
	 */
	public synchronized void getAllPicData(Context context)
	{
		// Clears any earlier cancel so a new scan can run to completion.
		isClear = false;
		mAllBackupData.clear();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		while(cursor.moveToNext()){
			FileNode node = new FileNode();
			//图片名称
			String name = cursor.getString(cursor.getColumnIndex(MediaColumns.DISPLAY_NAME));
			// Rows without a display name are skipped; a name holding '/' is cut to the part after
			// the last slash.
			if (name == null) {
				continue;
			}
			
			if (name.contains("/")) {
				name = name.substring(name.lastIndexOf("/")+1);
			}
			//图片路径
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.DATA));
			//获取图片的后缀名
			String houZhui = name.substring(name.lastIndexOf(".")+1);
			AdapterType.getFileTypeMarked(houZhui);
			
			// Only files still present on disk become nodes, so stale MediaStore rows are dropped.
			File picFile = new File(path);
			if(picFile.exists())
			{
				LocalConversionUtil.file2FileNode(picFile, node);
				mAllBackupData.add(node);
			}
			// Checked once per row so a cancel stops the scan within one iteration, closing the
			// cursor on the way out.
			if(isClear){
				cursor.close();
				return;
			}
		}
		cursor.close();
	}
	
	/**
	 * 区分手机内部图片是否得到了备份
	 */
	public synchronized void distinguishBetweenIsBackup(Handler mHandle,String defaultBackupPath){
		
		mHasBackupData.clear();
		mNoBackupData.clear();
		mDistinguishNumber = 0;
		
		String deviceSN="";
		// Device type 2 reads the serial from the storage API; any other type uses the stored
		// serial.
		if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2){
			deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
		}else{
			deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
		}
		
		for (int i = 0; i < mAllBackupData.size(); i++) {
			if(isClear){
				return;
			}
			FileNode fNode = mAllBackupData.get(i);
			String fileName = fNode.getmFileName();
			long fileTime = UtilTools.getPaserTime(fNode.getmFileTime());
			LogWD.writeMsg(this, 512, "deviceSN: "+deviceSN+"  fileName: "+fileName+"  sizw: "+fNode.getmFileSizeLong()+" fileTime: "+fileTime+" defaultBackupPath: "+defaultBackupPath);
			// A file counts as backed up only if a record matches this serial, name, size, parsed
			// time and backup path together.
			boolean isExistBackupRecord = DataBaseManager.getInstance().getmBackupDataBaseManager().isExistBackupRecord(deviceSN, fileName, fNode.getmFileSizeLong(), fileTime+"", defaultBackupPath);
			LogWD.writeMsg(this, 512, "existBackupRecord: "+isExistBackupRecord);
			if (isExistBackupRecord) {
				mHasBackupData.add(fNode);
			}else{
				mNoBackupData.add(fNode);
			}
			// Counts every file classified so far, including those already sorted when a cancel
			// stops the loop.
			mDistinguishNumber ++;
		}
	}
	
	
	
	/**
	 * 获取相册的集合
	 */
	public synchronized void acceptAlbumBackupData(){
		mAlbumList.clear();
		mNoBackupAlbumList.clear();
		for (int i = 0; i < mNoBackupData.size(); i++) {
			FileNode fileNode = mNoBackupData.get(i);
			String albumPath = fileNode.getmParentPath();
			// mAlbumList and mNoBackupAlbumList stay parallel: index i in the path list locates
			// the album node at index i, so both must always be inserted at the same end.
			if(mAlbumList.contains(albumPath)){
				int index = mAlbumList.indexOf(albumPath);
				FileNode albumNode = mNoBackupAlbumList.get(index);
				albumNode.getmNoBackupList().add(fileNode);
			}else{
				List<FileNode> noBackupList = new ArrayList<FileNode>();
				noBackupList.add(fileNode);
				
				FileNode albumNode = new FileNode();
				albumNode.setmFileDevPath(albumPath);
				albumNode.setmFileName(fileNode.getmParentName());
				albumNode.setmNoBackupList(noBackupList);
				albumNode.setLocal(true);
				
				// A folder named Camera is preselected and put first. For example, files in Other
				// then Camera give [Camera, Other], and indexOf still finds each path because both
				// lists shifted together.
				if(CAMERA.equals(albumNode.getmFileName())){
					albumNode.setmFileIsSelected(true);
					mNoBackupAlbumList.addFirst(albumNode);
					mAlbumList.addFirst(albumPath);
				}else{
					mNoBackupAlbumList.addLast(albumNode);
					mAlbumList.addLast(albumPath);
				}
			}
		}

	}
	
	public static final int ACCEPT_HAS_BACKUP_SIZE = 0X49;
	/**
	 * 获取已经备份的数据大小
	 */
	public void getmHasBackupDataSize(final Handler handler){
		new Thread(){
			public void run() {
				mLock.lock();
				if(null!=handler){
					// Nothing is sent when the list is empty, so the handler gets no message in
					// that case. For example, sizes "100" and "250" are summed to 350 before
					// formatting.
					if(null!=mHasBackupData&&mHasBackupData.size()>0){
						long size=0;
						for (int i = 0; i < mHasBackupData.size(); i++) {
							FileNode node=mHasBackupData.get(i);
							size +=Long.parseLong(node.getmFileSizeLong());
						}
						String sizeString = UtilTools.FormetFileSize(size+"");
						Message msg = Message.obtain();
						msg.obj =sizeString;
						msg.what = ACCEPT_HAS_BACKUP_SIZE;
						handler.sendMessage(msg);
					}
				}
				mLock.unlock();
			};			
		}.start();
		
	}
	public static final int DELETE_HAS_BACKUP=0X4A;
	/**
	 * 删除已经备份的数据来
	 */
	public void deleteHasBackupData(final Handler handler){
		new Thread(){
			public void run() {
				mLock.lock();
				// The loop walks a copy, so removing deleted nodes from mHasBackupData does not
				// shift the indices being iterated.
				List<FileNode> tempList=new ArrayList<FileNode>();
				tempList.addAll(mHasBackupData);
				if(null!=handler){
					if(null!=tempList&&tempList.size()>0){
						for (int i = 0; i < tempList.size(); i++) {
							FileNode node=tempList.get(i);
							// Only nodes whose file was actually deleted leave the backed-up list;
							// failed deletions stay listed.
							if(FileUtil.deleteFile(node.getmFileDevPath())){
								//筛选去已经备份里面的集合里面删掉
								mHasBackupData.remove(node);
							}
						}
						// Sent once after the whole loop, and only when there was something to
						// delete.
						handler.sendEmptyMessage(DELETE_HAS_BACKUP);
					}
				}
				mLock.unlock();
			};
		}.start();
		
	}
	
	//------------------get和set方法------------------
	public List<FileNode> getmAllBackupData() {
		// Returns the live internal list, so callers see later clears and refills.
		return mAllBackupData;
	}

	public List<FileNode> getmHasBackupData() {
		return mHasBackupData;
	}

	public List<FileNode> getmNoBackupData() {
		return mNoBackupData;
	}

	public int getmDistinguishNumber() {
		return mDistinguishNumber;
	}

	public LinkedList<String> getmAlbumList() {
		return mAlbumList;
	}

	public LinkedList<FileNode> getmNoBackupAlbumList() {
		return mNoBackupAlbumList;
	}

	public String getmDeviceRootDir() {
		return mDeviceRootDir;
	}

	public void setmDeviceRootDir(String mDeviceRootDir) {
		this.mDeviceRootDir = mDeviceRootDir;
	}
	
	
}
