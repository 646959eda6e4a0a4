/*
 * Copies a local file or folder tree to another local folder for one transfer task, or moves it
 * when the task type is 8, and reports the outcome to the delegate. startCopyTaskCommand starts a
 * 200 ms timer and then runs the copy. The timer compares the size of the destination with the
 * source total measured by getAllFileSize. The copy uses plain java.io, or on Android 5 the
 * DocumentFile tree for destinations outside AppPathInfo.app_sdcard. A volatile cancel flag set by
 * sendCancelTaskCommand is checked after each buffer is written. The size accumulator and the file
 * counters are static, so every instance shares them.
 */
package com.valsadex.logicrelated.system.transfer.filetransferhandle;

import android.content.ContentResolver;
import android.support.v4.provider.DocumentFile;

import com.filemanagersdk.utils.FileMimeType;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 复制本地底层命令处理(sd->内存 或 inside<->outside)
 */
public class LocalCopyTaskTransferHandle extends CopyTaskTransferHandle {
	private Timer mTimer;
	/**
	 * Static and reset to zero on each progress poll, so two handles polling at once would
	 * overwrite each other's sum.
	 */
	private static long mCurFolderSize;
	/**
	 * Source total in bytes, filled once by getAllFileSize; progress is skipped while it is zero.
	 */
	private long mTotalSize = 0;
	/**
	 * Volatile, so a write from any thread is seen by the read/write loops, which stop on the next
	 * chunk.
	 */
	private volatile boolean isCancel = false;

	/** 总任务数 */
	private static int mTotalNum = 0;
	/** 当前已下载任务数 */
	private static int mFinishDownloadNum = 0;

	public LocalCopyTaskTransferHandle(CopyTaskInfoBean task_item,ISingleTaskTransferDelegate dlgHandle) {
		super(task_item,dlgHandle);
	}

	@Override
	public void startCopyTaskCommand() {
		// The timer starts before the source size is known; requestCopyProgress does nothing until
		// mTotalSize becomes non-zero.
		LogWD.writeMsg(this, 256, "startCopyTaskCommand() 开始传输_文件判断完成开始传输_本地到本地");
		this.beginRequestCopyProgressHandle();
		boolean finishFlag = this.sendLocalCopyFileCommand();
		// The timer is stopped on both branches before the delegate is told, so no progress update
		// follows the finish report.
		if (finishFlag) {
			this.endRequestCopyProgressHandle();
			// Only on success is the media database refreshed, for the decoded save folder plus
			// save name.
			OperateLocalMedia.getInstance().updateMediaSqlite(
					WDApplication.getInstance().getApplicationContext(),
					UtilTools
							.getInfoUTF8toStr(mCurTransferFile.getSaveFolder()
									+ "/" + mCurTransferFile.getSaveName()));
			this.delegate.finishCopyTaskCommandHandle(0,
					mCurTransferFile);
		} else {
			this.endRequestCopyProgressHandle();
			// Result code 1 means failure; it is skipped after a cancel because
			// sendCancelTaskCommand already reported code 4.
			if (!isCancel)
				this.delegate.finishCopyTaskCommandHandle(1,
						mCurTransferFile);
		}
	}

	@Override
	public void sendCancelTaskCommand() {
		// Acts only when the inherited mIsCancelTask flag is already set; otherwise the call does
		// nothing.
		if (mIsCancelTask) {
			isCancel = true;
			/** 取消传输事件处理 */
			this.delegate.finishCopyTaskCommandHandle(4,
					mCurTransferFile);
		}
	}

	/**
	 * 发送复制到本地命令
	 */
	private boolean sendLocalCopyFileCommand() {
		LogWD.writeMsg(this, 256, "sendLocalCopyFileCommand()");
		mCopyTaskTransferSpeed = 0;
		String fromFilePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
		String toFilePath = mCurTransferFile.getSaveFolder();
		String utf8ToEncodeToFile = UtilTools.getUTF8CodeInfoFromURL(fromFilePath);
		// Despite its name this holds the decoded save folder, the destination.
		String fromFile_name = UtilTools.getUTF8CodeInfoFromURL(toFilePath);

		// A source folder equal to the save folder is refused; the caller then reports failure
		// code 1.
		if (mCurTransferFile.getFileFolder().equals(mCurTransferFile.getSaveFolder())) {
			return false;
		}
		// Adds to mTotalSize rather than resetting it, so the instance's field must start at zero
		// for one run.
		getAllFileSize(utf8ToEncodeToFile);
		// When the destination is outside AppPathInfo.app_sdcard on Android 5, writing goes
		// through the DocumentFile tree from ApplySdcardPermission. The target path passed here
		// already ends with the task's save name.
		if (!fromFile_name.contains(AppPathInfo.app_sdcard) && SystemUtil.isAndroid5()) {
			return copyFileOrFolderExtend(utf8ToEncodeToFile,
					fromFile_name + File.separator + UtilTools.getUTF8CodeInfoFromURL(mCurTransferFile.getSaveName()),
					mCurTransferFile.getTaskType());
		}
		return copyFileOrFolder(utf8ToEncodeToFile, fromFile_name, mCurTransferFile.getTaskType());
	}

	/**
	 * 针对android5.0sd卡文件操作的功能扩展
	 */
	private boolean copyFileOrFolderExtend(String fromFile, String toFile, int opt) {
		DocumentFile documentFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
		if (documentFile == null) {
			return false;
		}

		File fromFiles = new File(fromFile);
		if (!fromFiles.exists())
			return false;

		if (fromFiles.isFile()) {
			// The EXTENDSD_PATH prefix is cut off and the rest walked one segment at a time under
			// the permission root. Each segment is reused if found; otherwise a directory is
			// created, or for the last segment a file with the source's MIME type.
			String[] paths = toFile.substring(AppPathInfo.EXTENDSD_PATH.length()).split("/");
			for (int i = 0; i < paths.length; i++) {
				DocumentFile fileTmp = documentFile.findFile(paths[i]);
				if (fileTmp != null) {
					documentFile = fileTmp;
				} else {
					DocumentFile documentFileTmp = i < paths.length - 1 ? documentFile.createDirectory(paths[i])
							: documentFile.createFile(FileMimeType.getMIMEType(fromFiles), paths[i]);
					if (documentFileTmp != null) {
						documentFile = documentFileTmp;
					} else {
						return false;
					}
				}
			}
			return writeFileExtendSD(documentFile, fromFiles, opt);

		} else {
			// For a folder source every missing segment, the last one included, becomes a
			// directory, and the contents are written into it.
			String[] paths = toFile.substring(AppPathInfo.EXTENDSD_PATH.length()).split("/");
			for (int i = 0; i < paths.length; i++) {
				DocumentFile fileTmp = documentFile.findFile(paths[i]);
				if (fileTmp != null) {
					documentFile = fileTmp;
				} else {
					DocumentFile documentFileTmp = documentFile.createDirectory(paths[i]);
					if (documentFileTmp != null) {
						documentFile = documentFileTmp;
					} else {
						return false;
					}
				}
			}

			return writeFolderExtendSD(documentFile, fromFiles, opt);
		}
	}

	private boolean writeFolderExtendSD(DocumentFile documentFile, File fromFiles, int opt) {
		boolean ret = false;
		// Files found by name in the target are reused and overwritten, and missing ones are
		// created, so a second copy into the same tree replaces matching entries.
		for (File file : fromFiles.listFiles()) {
			if (file.isFile()) {
				DocumentFile fileTmp = documentFile.findFile(file.getName());
				if (fileTmp == null) {
					fileTmp = documentFile.createFile(FileMimeType.getMIMEType(file), file.getName());
				}
				// The first entry that fails stops the walk, and a folder with no entries returns
				// false.
				ret = writeFileExtendSD(fileTmp, file, opt);
			} else {
				// Subfolders recurse depth-first with the matching target directory, created when
				// absent.
				DocumentFile documentFileTmp = documentFile.findFile(file.getName());
				if (documentFileTmp == null) {
					documentFileTmp = documentFile.createDirectory(file.getName());
				}
				ret = writeFolderExtendSD(documentFileTmp, file, opt);
			}
			if (!ret) {
				return false;
			}
		}
		return ret;
	}

	private boolean writeFileExtendSD(DocumentFile documentFile, File fromFiles, int opt) {
		ContentResolver cr = WDApplication.getInstance().getContentResolver();
		OutputStream out = null;
		FileInputStream fileInput = null;
		try {
			try {
				fileInput = new FileInputStream(fromFiles);
				out = cr.openOutputStream(documentFile.getUri());
				// Copies in 16 KB chunks. A cancel returns false after the current chunk and
				// leaves the partly written target; the finally block still closes both streams.
				byte[] buffer = new byte[16 * 1024];
				int len = 0;
				while ((len = fileInput.read(buffer)) > 0) {
					if (out != null)
						out.write(buffer, 0, len);
					if (isCancel)
						return false;
				}
			} finally {
				if (fileInput != null)
					fileInput.close();
				if (out != null)
					out.close();
			}
			// Type 8 deletes the source only after the copy finished. A source outside app_sdcard
			// on Android 5 is deleted through the DocumentFile tree, and any other source through
			// java.io.
			if (opt == 8) {
				String fileFolder = fromFiles.getPath();
				if (!fileFolder.contains(AppPathInfo.app_sdcard) && SystemUtil.isAndroid5()) {
					DocumentFile documentFileTmp = ApplySdcardPermission.getInstance().getRootDocumentFile();
					if (documentFileTmp == null) {
						return false;
					}
					// A non-empty segment that is not found fails the move, so only the source
					// itself is deleted.
					String[] paths = fileFolder.substring(AppPathInfo.EXTENDSD_PATH.length()).split("/");
					for (int i = 0; i < paths.length; i++) {
						DocumentFile fileTmp = documentFileTmp.findFile(paths[i]);
						if (fileTmp != null) {
							documentFileTmp = fileTmp;
						} else if (paths[i].length() > 0) {
							return false;
						}
					}
					return documentFileTmp.delete();
				} else {
					return fromFiles.delete();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 复制文件和文件夹 */
	private boolean copyFileOrFolder(String fromFile, String toFile, int opt) {
		LogWD.writeMsg(this, 256, "copyFileOrFolder() fromFile = " + fromFile + " toFile = " + toFile
				+ " opt = " + opt);
		File fromFiles = new File(fromFile);
		if (!fromFiles.exists())
			return false;
		if (fromFiles.isFile()) {
			// saved under the task's save name (the judge renames it when the name is taken)
			return CopyDeviceFile(fromFile, toFile + "/" + UtilTools.getUTF8CodeInfoFromURL(mCurTransferFile.getSaveName()), opt);
		} else {
			// The same-name folder is created only when it is missing; a folder that is there
			// already takes the copied contents.
			File toFiles1 = new File(toFile + "/" + fromFiles.getName());
			if (!toFiles1.exists()) {
				toFiles1.mkdir(); // 在目标目录下新建一个同名文件夹
			}
			toFile = toFile + "/" + fromFiles.getName();
			return copy(fromFile, toFile, opt);
		}
	}

	/** copy文件实现 */
	private boolean copy(String fromFile, String toFile, int opt) {
		LogWD.writeMsg(this, 256, "copy() fromFile = " + fromFile + " toFile = " + toFile + " opt = " + opt);
		File fromFiles = new File(fromFile);
		if (!fromFiles.exists()) {
			return false;
		}
		File[] currentFiles;
		// listFiles is assumed non-null here because the caller passes an existing folder.
		currentFiles = fromFiles.listFiles();
		boolean bRet = false;
		File toFiles = new File(toFile);
		if (!toFiles.exists()) {
			// This mkdirs result is overwritten by the first entry's copy result, so it only
			// decides the outcome when there are no entries.
			bRet = toFiles.mkdirs();
		}
		// An empty source folder returns here; with opt 8 it is deleted first.
		if (currentFiles.length == 0) {
			return opt != 8 || fromFiles.delete();
		}
		for (File currentFile : currentFiles) {
			if (currentFile.isDirectory()) {
				// 如果当前项为文件夹,进行递归
				bRet = copy(currentFile.getPath() + "/", toFile + "/" + currentFile.getName() + "/", opt);
			} else {
				// 如果当前项为文件则进行文件拷贝
				bRet = CopyDeviceFile(currentFile.getPath(), toFile + "/" + currentFile.getName(), opt);
				if (bRet) {
					// Counts finished files in the shared static counter; it is logged against
					// mTotalNum.
					mFinishDownloadNum++;
					LogWD.writeMsg(this, 256, "per " + Integer.toString(mFinishDownloadNum) + " Tools "
							+ Integer.toString(mTotalNum));
				}
			}
			if (!bRet) {
				return false;
			}
		}
		// With type 8 a folder is deleted only after all its entries were copied, and by then they
		// have been deleted too, so the folder is empty.
		if (bRet && opt == 8) {
			return fromFiles.delete();
		}
		return bRet;
	}

	/** 文件读取实现 */
	private boolean CopyDeviceFile(String fromFile, String toFile, int opt) {
		LogWD.writeMsg(this, 256, "CopyDeviceFile() fromFile = " + fromFile + " toFile = " + toFile + " opt = "
				+ opt);
		try {
			InputStream fosfrom = null;
			OutputStream fosto = null;
			try {
				fosfrom = new FileInputStream(fromFile);
				fosto = new FileOutputStream(toFile);
				// Uses a 1 KB buffer. FileOutputStream creates or truncates the target, so an
				// existing file of that name is overwritten.
				byte[] bt = new byte[1024];
				int c;
				while((c = fosfrom.read(bt)) > 0) {
					fosto.write(bt,0,c); //将内容写到新文件当中
					if(isCancel) {
						break;
					}
				}
			} finally {
				if (fosfrom != null)
					fosfrom.close();
				if (fosto != null)
					fosto.close();
			}
			// A cancel breaks out of the loop; the streams are closed first and then false is
			// returned, skipping the type 8 delete.
			if (isCancel) {
				return false;
			}
			if (opt == 8) {
				File fromFiles = new File(fromFile);
				String fileFolder = fromFiles.getPath();
				if (!fileFolder.contains(AppPathInfo.app_sdcard) && SystemUtil.isAndroid5()) {
					DocumentFile documentFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
					if (documentFile == null) {
						return false;
					}
					// A segment that is not found fails the delete unless it is empty; the delete
					// acts on the last segment reached.
					String[] paths = fileFolder.substring(AppPathInfo.EXTENDSD_PATH.length()).split("/");
					for (int i = 0; i < paths.length; i++) {
						DocumentFile fileTmp = documentFile.findFile(paths[i]);
						if (fileTmp != null) {
							documentFile = fileTmp;
						} else if (paths[i].length() > 0) {
							return false;
						}
					}
					return documentFile.delete();
				} else {
					return fromFiles.delete();
				}
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/** 执行开始计时获取复制进度命令 */
	private void beginRequestCopyProgressHandle() {
		LogWD.writeMsg(this, 256, "beginRequestCopyProgressHandle()");
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// 此处执行查询复制进度命令
				LocalCopyTaskTransferHandle.this.requestCopyProgress();
			}
		};
		// Runs on the Timer's own thread, first immediately and then every 200 ms until
		// endRequestCopyProgressHandle cancels it.
		mTimer.schedule(task, 0, 200);
	}

	/** 执行结束计时获取复制进度命令 */
	private void endRequestCopyProgressHandle() {
		LogWD.writeMsg(this, 256, "endRequestCopyProgressHandle()");
		// The null check lets the stop be called more than once.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/** 执行获取复制进度命令 */
	private void requestCopyProgress() {
		LogWD.writeMsg(this, 256, "requestCopyProgress()");
		String downLoadFileName = UtilTools.getUTF8CodeInfoFromURL(
				mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName());
		// Measures the destination path, not the source, so progress rises as bytes arrive there.
		if (mTotalSize != 0) {
			mCurFolderSize = 0;
			getFileSize(downLoadFileName);
			// The product is formed in long before division, so large sizes do not overflow; for
			// example, 300 bytes copied of 1200 gives 300*100/1200 = 25.
			mCurTransferFile.setProgerss((int) ((mCurFolderSize * 100) / mTotalSize));
			setTaskProgress((int) ((mCurFolderSize * 100) / mTotalSize));
		}
	}

	/** 获取文件夹文件个数 */
	private void getFileNumber(String filePath) {
		LogWD.writeMsg(this, 256, "getFileNumber() filePath = " + filePath);
		File downLoadFileName = new File(filePath);
		File[] files = downLoadFileName.listFiles();
		if (files == null) {
			mTotalNum += 1;
		} else {
			for (File file : files) {
				if (file.isDirectory()) {
					getFileNumber(file.getPath());
				} else {
					mTotalNum += 1;
				}
			}
		}
	}

	/** 获取已传输文件大小 */
	public void getFileSize(String filePath) {
		LogWD.writeMsg(this, 256, "getFileSize() filePath = " + filePath);
		File downLoadFileName = new File(filePath);
		File[] files = downLoadFileName.listFiles();
		// listFiles returns null for a plain file or a missing path; a missing path adds zero
		// because File.length returns 0.
		if (files == null) {
			mCurFolderSize += downLoadFileName.length();
		} else {
			for (File file : files) {
				if (file.isDirectory()) {
					getFileSize(file.getPath());
				} else {
					mCurFolderSize += file.length();
				}
			}
		}
	}

	/** 获取本地要传输文件大小 */
	private void getAllFileSize(String filePath) {
		LogWD.writeMsg(this, 256, "getAllFileSize() filePath = " + filePath);
		File downLoadFileName = new File(filePath);
		File[] files = downLoadFileName.listFiles();
		// A single file contributes its own length; for a folder only the regular files at any
		// depth are summed.
		if (files == null) {
			mTotalSize += downLoadFileName.length();
		} else {
			for (File file : files) {
				if (file.isDirectory()) {
					getAllFileSize(file.getPath());
				} else {
					mTotalSize += file.length();
				}
			}
		}
	}

}
