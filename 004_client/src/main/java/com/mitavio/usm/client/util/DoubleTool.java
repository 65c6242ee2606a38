/*
 * Converts scores and percentages between doubles and one-decimal text, using a negative score to
 * mean no value.
 */
package com.mitavio.usm.client.util;

import com.mitavio.util.StringUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.regex.Pattern;

public class DoubleTool {

	public static String double2string(double score) {
		DecimalFormat df = new DecimalFormat("0.0");

		// 当没有值，就不显示
		String scoreStr;
		if (score < 0) {
			scoreStr = "";
		} else{
			// The 0.0 pattern always keeps one decimal, so 3.14 gives "3.1" and 2 gives "2.0".
			scoreStr = df.format(score);
		}
		return scoreStr;
	}
	
	public static String double2percent(double score) {
		DecimalFormat df = new DecimalFormat("0.0%");
		return df.format(score);
	}
	
	public static double percent2double(String str) {
		DecimalFormat df = new DecimalFormat("0.0%");
		try {
			if ("0.0%".equals(str) )  {
				return 0d;
			}
			return df.parse(str).doubleValue();
		} catch (ParseException ex) {
			return 0d;
		}
	}
	
	

	public static boolean isValid(String scoreStr) {
		// Empty input counts as valid, matching string2double's -1; "12.5" passes but "12.55" and
		// "-1" do not.
		return StringUtil.isEmpty(scoreStr) || Pattern.matches("\\d+(\\.\\d)?", scoreStr);
	}

	public static double string2double(String scoreStr) {
		// Stays -1 for empty or unparseable text, which double2string turns back into an empty
		// string.
		double score = -1;

		if (!StringUtil.isEmpty(scoreStr)) {
			DecimalFormat df = new DecimalFormat("0.#");
			try {
				score = df.parse(scoreStr).doubleValue();
			} catch (ParseException ex) {
			}
		}
		return score;
	}
}
