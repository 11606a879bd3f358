/*
 * Static string helpers: order-number formatting, splitting at a separator, display-width
 * counting, regex validators and a digit-interleaving generator. Width counting and the email
 * check share isWidechar's rule that any char above U+00FF is wide.
 */
package com.braroria.utils;

public class MyText {
	// 生成单据序列号
	public static String createOrderId(String orderNum, int nNewNo) {
		// Parses orderNum, adds one and zero-pads the result to nNewNo digits, so ("0041", 4)
		// gives "0042". Non-digit input throws NumberFormatException.
		return String.format("%0" + nNewNo + "d",
				Integer.parseInt(orderNum) + 1);
	}
	// 取字符串左边
		public static String getLeftStr(String txt, String split) {
			String txtReturn = txt;

			int i = txtReturn.indexOf(split);
			// A separator that is absent or at index 0 returns txt unchanged: (":ab", ":") stays
			// ":ab", while ("ab:cd", ":") gives "ab".
			if (i > 0) {
				txtReturn = txtReturn.substring(0, i);
			}

			return txtReturn;
		}
	// 取字符串右边
	public static String getRightStr(String txt, String split) {
		String txtReturn = txt;

		int i = txtReturn.indexOf(split);
		if (i > 0) {
			// Skips the whole separator, so ("ab::cd", "::") gives "cd".
			txtReturn = txtReturn.substring(i + split.length());
		}

		return txtReturn;
	}

	// 获取中，英文混合位数
	public static int getBytesCount(String str) {
		int byteCount = 0;
		int strLen = str.length();
		String temp;
		for (int i = 0; i < strLen; i++) {
			// Counts per UTF-16 char, so "a中" counts 3 and a surrogate pair counts 4.
			temp = str.substring(i, i + 1);
			if (MyText.isWidechar(temp)) {
				byteCount += 2;
			} else {
				byteCount += 1;
			}
		}
		return byteCount;
	}

	// 通过ID得特到字符串资源
	public static String getStrById(int id) {
		return MyApp.getAppContext().getResources().getString(id);
	}

	// 是否整数或小数
	public static boolean isNumber(String str, boolean isFloat) {
		String regularExpression = "^[\\d]{1,}$"; // 整数
		if (isFloat) {
			// Accepts "12" or "1.5" but not ".5", "1." or any sign.
			regularExpression = "^[\\d]{1,}\\.[\\d]{1,}$|^[\\d]{1,}$";// 小数
		}
		return str.matches(regularExpression);
	}

	// 是否IP
	public static boolean isIP(String str) {
		return str
				.matches("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
	}

	// 是否电话号码
	public static boolean isPhonecode(String str) {
		// Matches either 6–12 bare digits, or 7–8 digits with an optional 3–4 digit dashed prefix
		// and an optional 3–4 digit dashed suffix.
		return str
				.matches("^([\\d]{6,12})$|^(\\d{3,4}-)?(\\d{7,8})(-(\\d{3,4}))?$");
	}

	// 是否邮件
	public static boolean isEmail(String str) {
		if (containWidechar(str)) {
			return false;
		}
		return str.matches("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
	}

	// 是否邮编
	public static boolean isPostcode(String str) {
		return str.matches("^\\d{6}$");
	}

	// 是否中文
	public static boolean isChinese(String str) {
		return str.matches("^[\u4e00-\u9fa5]+$");
	}

	// 是否包含中文
	public static boolean containChinese(String str) {
		return str.matches(".*[\u4e00-\u9fa5]+.*");
	}

	// 是否全角
	public static boolean isWidechar(String str) {
		return str.matches("^[^\\x00-\\xff]+$");
	}

	// 是否包含全角
	public static boolean containWidechar(String str) {
		return str.matches("^.*[^\\x00-\\xff]+.*$");
	}

	// 是否英文或数字
	public static boolean wordOrNum(String text) {
		String wordstr = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// True when the text has at least one character and every one is in this sequence, so "B",
		// "ac" and "a1" pass, but "" and "a-1" fail.
		if (text.matches("^[" + wordstr + "]+$")) {
			return true;
		} else {
			return false;
		}
	}

	// 生成随机号
	public static String getAddRandom(String text) {
		String ret = "";
		int txtLen = text.length();
		for (int i = 0; i < txtLen; i++) {
			ret += text.substring(i, i + 1);
			// Appends a random digit 0–8 after each char, so "ab" may become "a3b7"; an empty text
			// gives "".
			ret += (int) (Math.random() * 9);
		}
		return ret;
	}
}
