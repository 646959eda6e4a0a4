/*
 * Turns Chinese text into pinyin with pinyin4j in three ways. getSelling spells out every
 * character, and getFirstSpell keeps the first letter of each character's pinyin.
 * getOnlyFirstSpell reduces the first character to one upper-case letter, or "#" when that is not
 * possible. Where a character has several readings, each method takes the first one pinyin4j
 * returns.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成汉语拼音的工具类，依赖 pinyin4j
 */
public class CharacterParser {

    public static String getSelling(String chinese) {
        HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();//创建汉语拼音处理类
        //输出设置，大小写，音标方式等
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

        String pinyinStr = "";
        // Leading and trailing whitespace is dropped, and chinese must be non-null.
        char[] newChar = chinese.trim().toCharArray();  //转为单个字符
        try {
            for (int i = 0; i < newChar.length; i++) {
                // Only characters in the CJK range U+4E00 to U+9FA5 are converted; everything else
                // takes the other branches.
                if (java.lang.Character.toString(newChar[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(newChar[i], pinyinFormat);
                    pinyinStr += pinyin[0];      //如果字符是中文,则将中文转为汉语拼音
                } else if (newChar[i] >= 'A' && newChar[i] <= 'Z') {
                    pinyinStr += java.lang.Character.toString(newChar[i]);
                    // Lower-cases the whole string built so far, so every A–Z letter ends up
                    // lower-case: "Li李" gives "lili".
                    pinyinStr = pinyinStr.toLowerCase();
                } else {
                    pinyinStr += java.lang.Character.toString(newChar[i]);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop early, and the partial string built so far is still
            // returned.
            Log.e("Exception", e.toString());
        }
        return pinyinStr;
    }


    /**
     * 汉字转换位汉语拼音首字母，英文字符不变
     *
     * @param chinese 汉字
     * @return 拼音
     */
    public static String getFirstSpell(String chinese) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char curchar : arr) {
            // Everything above code 128 is sent to pinyin4j; a character with no reading gives
            // null and is skipped.
            if (curchar > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                    if (temp != null) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(curchar);
            }
        }
        // \W strips anything that is not a letter, digit or underscore: "张 三!" builds "z s!" and
        // returns "zs".
        return pybf.toString().replaceAll("\\W", "").trim();
    }

    /**
     * 汉字转换位汉语拼音首字母 仅做首字大写子母
     *
     * @param chinese
     * @return
     */
    public static String getOnlyFirstSpell(String chinese) {
        StringBuffer pybf = new StringBuffer();
        // Only the first character is used, so chinese must be non-empty.
        char curchar = chinese.charAt(0);
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        if (curchar > 128) {
            try {
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                if (temp != null) {
                    pybf.append(temp[0].charAt(0));
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        } else {
            pybf.append(curchar);
        }

        String firstSpell = pybf.toString().replaceAll("\\W", "").trim().toUpperCase();
        Matcher matcher = p.matcher(firstSpell);
        // Anything that is not a single ASCII letter falls back to "#": "李四" gives "L", while "1号"
        // and "！" give "#".
        if("".equals(firstSpell) || !matcher.matches()){
            firstSpell = "#";
        }
        return firstSpell;
    }

    /**
     * matches() tests the whole string, so only a single letter passes.
     */
    public static Pattern p = Pattern.compile("[a-zA-Z]");
}
