/*
 * Flags a click that comes within 800 ms of the last accepted click; a flagged click does not
 * restart that window.
 */
package com.braroria.utils;

/**
 * 防止连续点击：距上次有效点击不足800毫秒的点击视为连击
 */
public class MyClickUtils {

	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		long interval = now - lastClickTime;
		if (interval > 0 && interval < 800) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
