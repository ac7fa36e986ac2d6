/*
 * Static string helpers for empty checks, account validation, masking and fixed word replacement.
 */
package com.velvotix.util;

public final class StringUtil {

	/**
	 * 判断字符串是否是空
	 * 
	 * @param str
	 */
	public static boolean isEmpty(String str) {
		// The literal text null also counts as empty, as produced when a null is concatenated into
		// a string.
		return (str == null) || (str.equals("")) || (str.equals("null"));
	}

	/**
	 * 判断登录帐号
	 * 
	 * @param account
	 * @return 正确返回 Success 错误返回原因
	 */
	public static String validateAccount(String account) {
		String temp = "Success";
		if ("".equals(account.trim())) {
			temp = "账号不能为空!";
		} else if (account.length() != 11) {
			temp = "请输入正确的账号!";
		}
		return temp;
	}

	/**
	 * 用*号替换中间五个字符
	 * 
	 * @param phone
	 */
	public static String maskPhone(String phone) {
		if (phone != null) {
			int len = phone.length();
			// Only strings longer than 10 keep characters 0 to 2 and from 8 onward, e.g.
			// abcdefghijk becomes abc*****ijk; shorter strings and null come back unchanged.
			if (len > 10) {
				phone = phone.substring(0, 3) + "*****"
						+ phone.substring(8, len);
			}
		}
		return phone;
	}

	/**
	 * 替换特定词语
	 * 
	 * @param str
	 */
	public static String replaceKeywords(String str) {
		if (str != null) {
			str = str.replace("西红蜀", "西红柿").replaceAll("\u957f\u7b00", "长寿");
		}
		return str;
	}
}
