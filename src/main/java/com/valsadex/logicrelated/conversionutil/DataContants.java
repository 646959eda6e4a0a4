package com.valsadex.logicrelated.conversionutil;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.util.LinkedList;

/*
 * 全局数据: values that screens set and the data sources read.
 */
public class DataContants {

	/**
	 * Which storage cards the root list shows: 0 card 0, 1 card 1, 2 every card.
	 */
	public static int ACCEPT_ROOTDIR_CURRENT_MODE = 2;

	/**
	 * The sort code of the file lists (see ShowSortStyle); 201, newest first, until the saved one
	 * is read.
	 */
	public static int CURRENT_SORT_TYPE = 201;

	public enum IsConnect5GWiFi {
		IS_CONNECT_5G_WIFI,
		NO_CONNECT_5G_WIFI
	}

	public enum IsInto5GWiFiSetView {
		IS_INTO_5G_WIFI_SETVIEW
	}

	// 当前连接的是否为5G WiFi
	public static IsConnect5GWiFi isConnect5GWiFi = IsConnect5GWiFi.NO_CONNECT_5G_WIFI;

	// 是否进入的是5G WiFi设置界面
	public static IsInto5GWiFiSetView isInto5GWiFiSetView;

	// 最近一次备份或恢复中失败的任务, by type, for the failed task screen
	public static LinkedList<CopyTaskInfoBean> mPhototErrorTasks;
	public static LinkedList<CopyTaskInfoBean> mVideotErrorTasks;
	public static LinkedList<CopyTaskInfoBean> mAudiotErrorTasks;
	public static LinkedList<CopyTaskInfoBean> mDoctErrorTasks;
}
