/*
 * Opens the app's SQLite database and defines its schema, creating fourteen tables through eleven
 * private create methods when the database is first made. On a version change it drops three
 * tables and runs creation again. Every create statement uses IF NOT EXISTS, so rerunning creation
 * only adds the tables that are missing.
 */
package com.valsadex.logicrelated.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 项目的SQLiteOpenHelper,用以创建相应的数据库表格
 */
public class UniversalStorageOpenHelper extends SQLiteOpenHelper {

	/**
	 * 数据库版本
	 */
	private static final int VERSION = 2;

	/**
	 * 数据库名称
	 */
	public static final String DATABASE_NAME = "universalstorage.db";

	/**
	 * Every constructor funnels into the four-argument one. A missing name defaults to
	 * DATABASE_NAME, a missing version to VERSION, and the cursor factory to null.
	 */
	public UniversalStorageOpenHelper(Context context) {
		this(context, DATABASE_NAME, VERSION);
	}

	public UniversalStorageOpenHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public UniversalStorageOpenHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public UniversalStorageOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogWD.writeMsg(this, 32,"数据库creat");
		databaseCreateTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are ignored, so any version change takes the same path.
		LogWD.writeMsg(this, 32,"数据库升级 onUpgrade()");

		// Only deviceinfo, userinfo and registinfo are dropped and then recreated empty. Tables
		// created with IF NOT EXISTS keep their rows and their old columns through the upgrade.
		databaseDeleteTable(db);

		onCreate(db);
	}

	/**
	 * databaseCreateTable() - 创建数据库中的表格
	 *
	 * @param db
	 *            SQLiteDatabase实例对象
	 */
	private void databaseCreateTable(SQLiteDatabase db) {
		LogWD.writeMsg(this, 32,"databaseCreateTable()");

		// One try covers every create. An SQLException stops at the failing table, so later tables
		// in this sequence are not made. The exception is logged and not rethrown, so onCreate
		// still returns normally.
		try {
			LogWD.writeMsg(this, 32,"建设备信息表");
			creatDeviceInfoTable(db);
			LogWD.writeMsg(this, 32,"建用户信息表");
			creatUserInfoTable(db);
			LogWD.writeMsg(this, 32,"建注册信息表");
			creatRegistInfoTable(db);
			LogWD.writeMsg(this, 32,"建传输信息表");
			creatTransferTable(db);
			LogWD.writeMsg(this, 32,"建备份信息表");
			creatPhoneBacpupTable(db);
			LogWD.writeMsg(this, 32,"建传输历史路径信息表");
			creatTransferHistoryPathTable(db);
			LogWD.writeMsg(this, 32,"建视频播放保存信息表");
			creatVideoPlayReplayTable(db);
			LogWD.writeMsg(this, 32,"建搜索记录信息表");
			creatSearchHistoryTable(db);
			LogWD.writeMsg(this, 32,"建快捷访问信息表");
			creatQuickLinkTable(db);
			LogWD.writeMsg(this, 32,"建最近浏览信息表");
			creatRecentTable(db);
			LogWD.writeMsg(this, 32,"建音乐信息表");
			creatAudioTable(db);
		} catch (SQLException e) {
			LogWD.writeMsg(this, 32,"databaseCreateTable() Execption");
			LogWD.writeMsg(e);
		}

	}

	/**
	 * Creates four music tables. The link tables store song and group ids as text, not as integer
	 * foreign keys.
	 */
	private void creatAudioTable(SQLiteDatabase db) {

		String create_music_sql_group = "create table IF NOT EXISTS musicGroup(musicGroupId integer primary key autoincrement" +
				", grouptype text" +
				", groupname text" +
				", uuid text)";
		db.execSQL(create_music_sql_group);

		String create_music_sql_song = "create table IF NOT EXISTS songs(songId integer primary key autoincrement" +
				", songname text" +
				", path text" +
				", uuid text" +
				", filenode text)";
		db.execSQL(create_music_sql_song);

		String create_music_sql_group_song = "create table IF NOT EXISTS musicGroupWithSongs(_id integer primary key autoincrement" +
				", songid text" +
				", groupid text" +
				", uuid text)";
		db.execSQL(create_music_sql_group_song);

		String create_music_sql_currentPlay = "create table IF NOT EXISTS currentPlayMusic(_id integer primary key autoincrement" +
				", songid text" +
				", groupid text" +
				", uuid text)";
		db.execSQL(create_music_sql_currentPlay);
	}

	/**
	 * Recent items are keyed by device serial and file path, with the whole node saved as text in
	 * filenode.
	 */
	private void creatRecentTable(SQLiteDatabase db) {
		String create_sql = "create table IF NOT EXISTS recentInfo(recentId integer primary key autoincrement" +
				", recentDevSN text" +
				", recentFilePath text" +
				", filenode text)";
		db.execSQL(create_sql);
	}

	/**
	 * Has the same shape as recentInfo, but for quick links.
	 */
	private void creatQuickLinkTable(SQLiteDatabase db) {
		String create_sql = "create table IF NOT EXISTS quickLinkInfo(quickLinkId integer primary key autoincrement" +
				", quickLinkDevSN text" +
				", quickLinkFilePath text" +
				", filenode text)";
		db.execSQL(create_sql);
	}

	/**
	 * creatSearchHistoryTable - 最近搜索历史搜索保存表
	 */
	private void creatSearchHistoryTable(SQLiteDatabase db) {
		// The datetime type name gives the column NUMERIC affinity in SQLite, so stored values are
		// not forced to one type.
		String create_sql = "create table IF NOT EXISTS searchHistoryInfo(searchHistoryId integer primary key autoincrement" +
								", searchHistoryDevSN text" +
								", searchHistoryKEY text" +
								", searchHistoryPATH text" +
								", searchHistoryTIME datetime)";
		db.execSQL(create_sql);
	};
	
	/**
	 * creatVideoPlayReplayTable - 创建视频播放保存表
	 */
	private void creatVideoPlayReplayTable(SQLiteDatabase db) {
		String create_sql = "create table IF NOT EXISTS mediavideorecord(vprecordID integer primary key autoincrement" +
									",vprecordDevID integer" +
									",vprecordUserID integer" +
									",vprecordPlayPath text" +
									",vprecordPlayTime text" +
									",vprecordOpenTime datetime)";
		db.execSQL(create_sql);
	};

	/**
	 * creatTransferHistoryPathTable - 创建传输任务的历史操作路径保存表
	 */
	private void creatTransferHistoryPathTable(SQLiteDatabase db) {
		// The long type name contains no "INT", so SQLite gives historyPathTime NUMERIC affinity,
		// not INTEGER.
		String create_sql = "create table IF NOT EXISTS historyPathInfo(historyPathId integer primary key autoincrement" +
				", historyPathDevSN text" +
				", historyPathTaskType text" +
				", historyPathTime long" +
				",historyPath text)";
		db.execSQL(create_sql);
	}

	/**
	 * creatPhoneBacpupTable - 创建手机相册备份表
	 */
	private void creatPhoneBacpupTable(SQLiteDatabase db) {
		String create_sql = "create table IF NOT EXISTS phonebackup(phonebackupID integer primary key autoincrement" +
									",photoTd text" +
									",devSn text" +
									",fileName text" +
									",backupTime text" +
									",phoneSize text" +
									",defaultpath text" +
									",cameralist text" +
									",sourcePath text)";
		db.execSQL(create_sql);
	};

	/**
	 * creatTransferTable - 创建传输表
	 */
	private void creatTransferTable(SQLiteDatabase db) {
		// isFolder is an integer column, so it holds the folder flag as a number.
		String create_sql = "create table IF NOT EXISTS transferinfo(transferID integer primary key autoincrement" +
									",devSn text" +
									",operateType integer" +
									",taskType integer" +
									",fileFolder text" +
									",fileName text" +
									",saveFolder text" +
									",saveName text" +
									",fileSize text" +
									",fileTime text" +
									",fileTypeMarked integer" +
									",isFolder integer" +
									",errorCode integer)";
		db.execSQL(create_sql);
	};
	
	/**
	 * creatRegistInfoTable - 创建注册信息表
	 */
	private void creatRegistInfoTable(SQLiteDatabase db) {
		String create_sql = "create table IF NOT EXISTS registinfo(registId integer primary key autoincrement" +
											",registDeviceId integer" +
											",registUserId integer" +
											",registRegway integer" +
											",registTime datetime)";
		db.execSQL(create_sql);
	};

	/**
	 * creatUserInfoTable - 创建用户信息表
	 */
	private void creatUserInfoTable(SQLiteDatabase db) {
		String create_sql = "create table IF NOT EXISTS userinfo(userId integer primary key autoincrement" +
									", userName text" +
									", userPWD text" +
									", userDevSN text" +
									", userRemPWD integer)";
		db.execSQL(create_sql);
	};

	/**
	 * creatDeviceInfoTable - 创建设备信息表
	 */
	private void creatDeviceInfoTable(SQLiteDatabase db) {
		String create_sql = "create table IF NOT EXISTS deviceinfo(devID integer primary key autoincrement" +
										", deviceType integer" +
										", deviceSN text" +
										", deviceName text" +
										", deviceVendor text" +
										", deviceIP text" +
										", devicePort integer" +
										", deviceSSID text" +
										", deviceVersion text" +
										", deviceMac0 text" +
										", deviceMac1 text" +
										", deviceModules text" +
										", deviceXLSN text" +
										", deviceTypeLine text" +
										", deviceCompatibility text" +
										", deviceIMEI text" +
										", devicePin text" +
										", deviceUuid text" +
										", storageType integer" +
										", vendorId integer)";
		db.execSQL(create_sql);
	};

	/**
	 * databaseDeleteTable() - 删除库表中的表格
	 * 
	 * @param db
	 *            SQLiteDatabase特定对象
	 */
	public void databaseDeleteTable(SQLiteDatabase db) {
		LogWD.writeMsg(this, 32,"databaseDeleteTable()");

		// The drops run in their own transaction. If one fails, setTransactionSuccessful is
		// skipped and endTransaction rolls all of them back, so none of the three tables is
		// dropped.
		db.beginTransaction();

		try {
			db.execSQL("DROP TABLE IF EXISTS deviceinfo");
			db.execSQL("DROP TABLE IF EXISTS userinfo");
			db.execSQL("DROP TABLE IF EXISTS registinfo");

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			LogWD.writeMsg(this, 32,"databaseDeleteTable() Exception");
			LogWD.writeMsg(e);
		} finally {
			db.endTransaction();
		}
	}

}
