/*
 * Stand-in for the maker's utility library (not available): string checks.
 */
package com.mitavio.util;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null and for "" (a string of blanks is not empty).
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
