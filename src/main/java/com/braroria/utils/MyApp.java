/*
 * Keeps the created Application in a static field so that static callers can reach its context and
 * its manifest version name, and holds the current user's name, id and region id.
 */
package com.braroria.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用程序类：保存当前用户信息，提供全局上下文与版本号
 */
public class MyApp extends Application {

	/**
	 * Null until onCreate runs, and getAppContext and getVersion dereference it.
	 */
	private static MyApp instance = null;

	// 当前用户
	public String UserName = "";
	public String UserId = "";
	public String UserRegionId = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApp getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	// 清单中的版本名称
	public static String getVersion() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
