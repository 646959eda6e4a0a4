/*
 * Installs itself as the process-wide handler for uncaught exceptions once init gets a context,
 * and keeps whichever handler was there before. On a crash it logs the exception through LogWD,
 * writes a report file, then passes the exception on. getInstance and init must therefore run
 * before any crash that should be recorded.
 */
package com.valsadex.uirelated.otherabout.logmanage;

import android.content.Context;
import android.os.Build;

import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志处理
 * Writes an uncaught exception with its stack trace to a file in the log folder, then hands it on
 * to the handler that was installed before, so the crash itself goes on as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Comparing with this keeps a repeated init from storing this object as its own previous
		// handler, which would make uncaughtException call itself.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogWD.writeMsg(ex);
		saveCrashInfo2File(thread, ex);
		// Null when no handler was set before init; then nothing follows the file write.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo2File(Thread thread, Throwable ex) {
		String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date());
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("time: " + time);
		printWriter.println("thread: " + thread.getName());
		printWriter.println("model: " + Build.MODEL + "  sdk: " + Build.VERSION.SDK_INT);
		// mContext stays null until init runs, and the package line is left out then.
		if (mContext != null) {
			printWriter.println("package: " + mContext.getPackageName());
		}
		ex.printStackTrace(printWriter);
		printWriter.close();

		FileOutputStream fos = null;
		try {
			String logPath = AppPathInfo.getLogPath();
			UtilTools.createFolderInSdcard(logPath);
			fos = new FileOutputStream(new File(logPath, "crash-" + time + ".log"));
			fos.write(writer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			// Write errors are only printed, so the exception still reaches the previous handler.
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
