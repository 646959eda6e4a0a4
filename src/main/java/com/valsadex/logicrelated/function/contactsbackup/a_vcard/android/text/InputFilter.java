/*
 * Declares a hook that may replace text before it is put into a destination. Also provides a
 * filter that cuts new text so the destination never grows past a fixed length.
 */
package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text;

public abstract interface InputFilter
{
	/**
	 * 对传入的CharSequence进行过滤
	 */
	public abstract CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend);

	/**
	 * 实现了InputFilter接口，限制内容的最大长度
	 */
	public static class LengthFilter implements InputFilter
	{
		private int mMax;

		public LengthFilter(int max)
		{
			mMax = max;
		}

		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			/**
			 * dest为原来的字符串,source为需要加入的字符串;[dstart, dend)为dest中被替换的部分,[start, end)为source中要加入的部分。
			 * keep为在不超过mMax的前提下还能加入的字符数
			 */
			int keep = mMax - (dest.length() - (dend - dstart));
			// Example: mMax 10, dest length 8, replacing 2 chars, inserting 5 chars. keep = 10 -
			// (8 - 2) = 4, and 4 < 5, so only the first 4 source chars are returned.
			if (keep <= 0)
				return ""; // 已没有剩余空间,不加入任何字符
			else if (keep >= end - start)
				return null; // 剩余空间足够,保留原输入
			return source.subSequence(start, start + keep); // 只保留能放下的部分
		}
	}

}
