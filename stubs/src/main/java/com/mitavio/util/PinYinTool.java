/*
 * Stand-in for the maker's utility library (not available): pinyin ordering and search of Chinese
 * names, using pinyin4j.
 */
package com.mitavio.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinTool {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinYinTool() {
    }

    /**
     * Orders by the pinyin spelling (Chinese characters spelled out, other characters lower
     * case), then by the plain text. Neither argument may be null.
     */
    public static int compare(String s1, String s2) {
        int c = toPinyin(s1, false).compareTo(toPinyin(s2, false));
        return c != 0 ? c : s1.compareTo(s2);
    }

    /**
     * True when keywords (case ignored) appear in the value itself, in its full pinyin, or in its
     * pinyin initials; e.g. "zs", "zhangs" and "zhangsan" all match 张三. A null value or empty
     * keywords give false.
     */
    public static boolean match(String value, String keywords) {
        if (value == null || keywords == null || keywords.length() == 0) {
            return false;
        }
        String k = keywords.toLowerCase();
        return value.toLowerCase().contains(k) || toPinyin(value, false).contains(k)
                || toPinyin(value, true).contains(k);
    }

    /**
     * Spells each Chinese character in pinyin (its first reading), or only its first letter when
     * initialsOnly; other characters are kept, in lower case.
     */
    private static String toPinyin(String s, boolean initialsOnly) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(ch, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination ex) {
                py = null;
            }
            if (py != null && py.length > 0 && py[0].length() > 0) {
                sb.append(initialsOnly ? py[0].substring(0, 1) : py[0]);
            } else {
                sb.append(Character.toLowerCase(ch));
            }
        }
        return sb.toString();
    }
}
