package com.valsadex.uirelated.otherabout.valsadexUtil;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import java.util.Comparator;

/**
 * 联系人按拼音排序
 * By first letter A-Z with "#" (and contacts without a letter) last, then by the pinyin of the
 * whole name.
 */
public class PinyinComparator implements Comparator<UserBean> {

	@Override
	public int compare(UserBean o1, UserBean o2) {
		int rank1 = letterRank(o1.getSortLetters());
		int rank2 = letterRank(o2.getSortLetters());
		if (rank1 != rank2) {
			return rank1 < rank2 ? -1 : 1;
		}
		return pinyin(o1.getUserName()).compareTo(pinyin(o2.getUserName()));
	}

	// "A" to "Z" give 0 to 25, "#" 26, no letter 27
	private static int letterRank(String letters) {
		if (letters == null || letters.length() == 0) {
			return 27;
		}
		char c = Character.toUpperCase(letters.charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}
		return 26;
	}

	private static String pinyin(String name) {
		if (name == null) {
			return "";
		}
		return CharacterParser.getSelling(name).toLowerCase();
	}
}
