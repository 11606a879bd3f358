/*
 * Prepares the app's local databases: when the storage path is set, each of five bundled database
 * files is copied from assets into the database directory if it is missing, and true is returned.
 * Files already there are left untouched.
 */
package com.braroria.inspect.utils;

import com.braroria.utils.MyConstant;
import com.braroria.utils.MyFile;

import java.io.IOException;

public class MyUtils {
	/**
	 * 初始化本地数据库
	 * */
	public static boolean initDatabase() throws IOException {
		boolean ret = false;
		String sdPath = MyConstant.PATH_STORAGE;
		// A null or blank storage path returns false before any copy is tried.
		if (sdPath == null || sdPath.trim().length() < 1) {
			return ret;
		} else {
			ret = true;
		}
		//巡检库
		if(!MyFile.isExistFile(MyConstant.DB_INSPECT)){
			MyFile.copyAssets("inspect.db3", MyConstant.PATH_DB);
		}
		//巡检记录库
		if(!MyFile.isExistFile(MyConstant.DB_INSPECTSTAR)){
			MyFile.copyAssets("inspect_star.db3", MyConstant.PATH_DB);
		}
		//字典库
		if(!MyFile.isExistFile(MyConstant.DB_DIC)){
			MyFile.copyAssets("dic.db3", MyConstant.PATH_DB);
		}
		//组织机构库
		if(!MyFile.isExistFile(MyConstant.DB_ORG)){
			MyFile.copyAssets("org.db3", MyConstant.PATH_DB);
		}
		//日志库
		if(!MyFile.isExistFile(MyConstant.DB_LOG)){
			MyFile.copyAssets("log.db3", MyConstant.PATH_DB);
		}
		
		return ret;
	}
}
