package com.valsadex.uirelated.otherabout.Language;

import android.content.Context;
import android.content.ContextWrapper;

import com.valsadex.uirelated.WDApplication;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;

import java.util.Locale;

/**
 * 多语言字符串
 * Texts are read in the app's current language. A language is a code: "schinese", "tchinese",
 * "english", or else the language tag of a locale (e.g. "de").
 */
public class Strings {

	public static final String SCHINESE = "schinese";
	public static final String TCHINESE = "tchinese";
	public static final String ENGLISH = "english";

	private static String sLanguage = ENGLISH;
	private static Locale sLocale = null;

	/**
	 * Takes the language of the system.
	 */
	public static void initLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		sLanguage = getLanguageCode(locale);
		sLocale = null;
	}

	public static String getLanguage() {
		return sLanguage;
	}

	/**
	 * Switches the app to a language: texts read from now on, and the app's configuration.
	 */
	public static void setLanguage(Context context, String language) {
		if (language == null || language.equals("")) {
			return;
		}
		Locale locale = getLocale(language);
		sLanguage = language;
		sLocale = locale;
		Locale.setDefault(locale);
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Resources resources = appContext.getResources();
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static String getString(int id, Context context) {
		// Screens also call this from field initialisers, before the activity has a base context.
		if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null) {
			context = WDApplication.getInstance();
		}
		if (sLocale == null) {
			return context.getResources().getString(id);
		}
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(sLocale);
		return context.createConfigurationContext(config).getResources().getString(id);
	}

	public static String getAppName(Context context) {
		return getString(R.string.app_name, context);
	}

	private static String getLanguageCode(Locale locale) {
		String language = locale.getLanguage();
		if ("zh".equals(language)) {
			String country = locale.getCountry();
			if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
					|| "Hant".equals(locale.getScript())) {
				return TCHINESE;
			}
			return SCHINESE;
		}
		if ("en".equals(language) || "".equals(language)) {
			return ENGLISH;
		}
		return locale.toLanguageTag();
	}

	private static Locale getLocale(String language) {
		if (SCHINESE.equals(language)) {
			return Locale.SIMPLIFIED_CHINESE;
		}
		if (TCHINESE.equals(language)) {
			return Locale.TRADITIONAL_CHINESE;
		}
		if (ENGLISH.equals(language)) {
			return Locale.ENGLISH;
		}
		return Locale.forLanguageTag(language);
	}
}
