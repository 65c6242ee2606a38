/*
 * Supplies shared comparators and keyword matchers for sorting and filtering lists. Strings sort
 * by PinYinTool order with nulls first, users by name through PinYinTool, Longs numerically,
 * percent strings by parsed value, and plain strings in natural order. Each getter returns the
 * same static instance on every call.
 */
package com.mitavio.usm.client.util;

import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.PinYinTool;

import java.util.Comparator;

public class ComparatorTool {

	private ComparatorTool() {

	}

	/**
	 * Nulls sort before any non-null string and two nulls are equal; only non-null pairs reach
	 * PinYinTool.
	 */
	private static Comparator<String> pinyinCompa = new Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			if (o1 == null && o2 == null) {
				return 0;
			}
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			return PinYinTool.compare(o1, o2);
		}
	};

	public static Comparator<String> getPinyinComparator() {
		return pinyinCompa;
	}

	private static Comparator<USMSUser> userCompa = new Comparator<USMSUser>() {
		@Override
		public int compare(USMSUser o1, USMSUser o2) {
			return PinYinTool.compare(o1.getName(), o2.getName());
		}
	};

	public static Comparator<USMSUser> getUserComparator() {
		return userCompa;
	}

	public static boolean matchPinYin(String value, String keywords) {
		if (keywords.length() > 0) {
			// A first character between 'A' and 'z' in char order goes to pinyin matching, so "zh"
			// uses PinYinTool.match. That range holds the letters and the few punctuation marks
			// between them; a keyword starting outside it, such as '张', falls to plain substring
			// search.
			if (keywords.charAt(0) >= 'A' && keywords.charAt(0) <= 'z') {
				return PinYinTool.match(value, keywords);

			} else {

				return (keywords.length() > 0 && (value != null) && (value
						.indexOf(keywords) >= 0));
			}
		}
		return false;
	}

	/**
	 * keywords must be non-null; empty keywords or a null value give false, otherwise this is a
	 * case-sensitive substring test.
	 */
	public static boolean match(String value, String keywords) {
		return (keywords.length() > 0 && (value != null) && (value
				.indexOf(keywords) >= 0));
	}

	private static Comparator<Long> longComparator = new Comparator<Long>() {
		@Override
		public int compare(Long o1, Long o2) {
			return Long.compare(o1, o2);
		}
	};

	public static Comparator<Long> getLongComparator() {
		return longComparator;
	}

	/**
	 * Both strings are read as percentages, so "12.5%" (0.125) sorts after "3.0%" (0.03); anything
	 * percent2double cannot parse counts as 0.
	 */
	private static Comparator<String> stringComparator = new Comparator<String>() {

		@Override
		public int compare(String o1, String o2) {
			return Double.compare(DoubleTool.percent2double(o1), DoubleTool
					.percent2double(o2));

		}
	};
	
	public static Comparator<String> getStringComparator(){
		return stringComparator;
	}
	
	private static Comparator<String> nameComparator = new Comparator<String>() {

		@Override
		public int compare(String o1, String o2) {
			return o1.compareTo(o2);
		}
	};
	
	public static Comparator<String> getNameComparator(){
		return nameComparator;
	}
}
