package com.valsadex.uirelated.otherabout.Language;

import android.content.Context;

import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

/**
 * 语言选择记录
 * The language the user chose is kept in the app's preferences: "" (never chosen), "auto" (follow
 * the system) or a language code of Strings ("schinese", "tchinese", "english", ...).
 */
public class LanguageInfo {

	private static final String SET_LANGUAGE = "SET_LANGUAGE";

	// whether the language follows the system
	public static boolean isAUTO = false;

	private static LanguageInfo instance;

	private LanguageInfo() {
	}

	public static synchronized LanguageInfo getInstance() {
		if (instance == null) {
			instance = new LanguageInfo();
		}
		return instance;
	}

	public String getSetLanguage(Context context) {
		return new SpUtils(context).getString(SET_LANGUAGE, "");
	}

	public void setSetLanguage(Context context, String language) {
		new SpUtils(context).putString(SET_LANGUAGE, language);
	}
}
