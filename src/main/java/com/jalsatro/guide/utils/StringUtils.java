/*
 * Small string checks and conversions used across the app.
 */
package com.jalsatro.guide.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	public static boolean isEmpty(String str) {
		// Strings made only of whitespace count as empty.
		return str == null || str.trim().length() == 0;
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isMobileNo(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** 只含数字或字母 */
	public static boolean isNumberLetter(String str) {
		return str != null && str.matches("[0-9a-zA-Z]+");
	}

	/** 补足两位，如 3 -> 03 */
	public static String strFormat2(String str) {
		// Only a one-character input gets padded: an empty string becomes "0", and null throws.
		return str.length() < 2 ? "0" + str : str;
	}

	/** 日期（毫秒数或 yyyy-MM-dd 开头的字符串）转为 yyyy-MM-dd */
	public static String transfetDate(String date) {
		if (isEmpty(date)) {
			return "";
		}
		// An all-digit string is read as epoch milliseconds and formatted in the device's default
		// time zone; any other string is cut to its first ten characters.
		if (date.matches("\\d+")) {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(date)));
		}
		return date.length() > 10 ? date.substring(0, 10) : date;
	}

	/** 本地保存多条记录时的分隔符 */
	public static String getSeparator() {
		return "#@#";
	}
}
