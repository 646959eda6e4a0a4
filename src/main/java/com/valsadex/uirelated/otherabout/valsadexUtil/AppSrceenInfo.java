package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕信息
 */
public class AppSrceenInfo {

	private static AppSrceenInfo instance;

	private AppSrceenInfo() {
	}

	public static synchronized AppSrceenInfo getInstance() {
		if (instance == null) {
			instance = new AppSrceenInfo();
		}
		return instance;
	}

	/**
	 * @return true on a phone, false on a tablet (smallest width 600dp and more)
	 */
	public boolean isPhoneVersion() {
		return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
	}

	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
