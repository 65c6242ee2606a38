package com.mitavio.usm.client.util;

/**
 * Equality checks used to tell whether a form value differs from the stored one.
 */
public class EquallyChecker {

    /**
     * Compares two strings. With nullAsEmpty, a null string counts as "", so a blank field equals
     * a value that was never set; otherwise null equals only null.
     */
    public static boolean stringEquals(String s1, String s2, boolean nullAsEmpty) {
        if (nullAsEmpty) {
            if (s1 == null) {
                s1 = "";
            }
            if (s2 == null) {
                s2 = "";
            }
        }
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equals(s2);
    }
}
