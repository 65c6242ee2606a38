/*
 * Stand-in for the maker's utility library (not available): date formatting for display.
 */
package com.mitavio.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NazcaFormater {

    private NazcaFormater() {
    }

    /**
     * "yyyy-MM-dd"; "" for null.
     */
    public static String getSimpleDateString(Date date) {
        return format("yyyy-MM-dd", date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" with seconds, "yyyy-MM-dd HH:mm" without; "" for null.
     */
    public static String getSimpleDateTimeString(Date date, boolean withSeconds) {
        return format(withSeconds ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", date);
    }

    /**
     * e.g. "2014年05月06日 14:30:00"; "" for null.
     */
    public static String getChineseDateTimeString(Date date) {
        return format("yyyy年MM月dd日 HH:mm:ss", date);
    }

    private static String format(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }
}
