/*
 * Startup helpers that prepare the app's stored state. initConfig creates the preference files,
 * initDatabase copies bundled database files into MyConstant.PATH_DB, initVariable caches the
 * current user in the MyApp singleton, clearLog trims the log table and validate checks the
 * company settings. Each step reports success as a boolean. initConfig and initDatabase only
 * create what is missing. clearLog reads the log database, so initDatabase must have created it
 * first.
 */
package com.braroria.inspect.impls;

import android.content.Context;
import android.content.SharedPreferences;

import com.braroria.inspect.log.MyLog;
import com.braroria.utils.MyApp;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyDateTime;
import com.braroria.utils.MyFile;

import java.sql.SQLException;

public class Login {
	// 赋值常用变量
	public boolean initVariable() {
		// Values are copied once, so later changes in Settings do not reach MyApp until this runs
		// again; the method always returns true.
		MyApp.getInstance().UserName = Settings.getUserName();
		MyApp.getInstance().UserId = Settings.getUserId();
		MyApp.getInstance().UserRegionId = Settings.getUserRegionId();

		return true;
	}

	// 清理日志
	public boolean clearLog() {
		Log log = new Log();
		// True only when clearup deleted rows; a table at or under the limit gives -1 and so
		// false.
		return log.clearup(Settings.getMaxLogNum()) >= 0;
	}

	// 生成配置文件
	public boolean initConfig(Context context) throws SQLException {
		// Each ret flag starts true, so a file that already exists counts as success; allOk is
		// true only if every commit that ran succeeded.
		boolean allOk = false;
		boolean retConfig = true;
		boolean retInspectId = true;
		boolean retInspectStarId = true;

		// 生成检查编号文件
		if (!MyFile.isExistConfig(context, "inspectid")) {
			SharedPreferences spInspectId = context.getSharedPreferences("inspectid", Context.MODE_PRIVATE);
			SharedPreferences.Editor editInspectId = spInspectId.edit();

			// Seeds the counter from MyDateTime.getIntByTime() rather than from zero.
			editInspectId.putInt("id", MyDateTime.getIntByTime());
			retInspectId = editInspectId.commit();
		}
		// 生成 inspectstarid 编号文件
		if (!MyFile.isExistConfig(context, "inspectstarid")) {
			SharedPreferences spInspectId = context.getSharedPreferences("inspectstarid", Context.MODE_PRIVATE);
			SharedPreferences.Editor editInspectId = spInspectId.edit();

			// This is the counter that InspectStar.createInspectId increments and wraps at 10000.
			editInspectId.putInt("id", MyDateTime.getIntByTime());
			retInspectStarId = editInspectId.commit();
		}

		// 系统参数
		if (!MyFile.isExistConfig(context, "config")) {

			SharedPreferences spConfig = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editConfig = spConfig.edit();
			// 单位信息
			editConfig.putString("company_id", "");
			editConfig.putString("company_name", "");
			// These defaults are written only when the config file is absent, so later edits to
			// these keys survive restarts.
			editConfig.putString("device_num", "000");
			editConfig.putString("industry_Id", "");

			// 系统参数
			editConfig.putInt("log_max_num", 5);
			editConfig.putInt("cardId_check_level", 3);

			// 用户
			editConfig.putString("user_name", "");
			editConfig.putString("user_id", "");
			editConfig.putString("user_region_id", "");

			// 区域参数
			editConfig.putString("region_old", "1");
			editConfig.putString("region_basic", "1");
			editConfig.putString("region_daily", "1");
			editConfig.putString("region_photo_not", "0");
			editConfig.putString("region_not_new_polece", "0");

			// 服务器连接信息
			editConfig.putString("server_ip", "203.0.113.10");
			editConfig.putString("server_port", "9063");
			editConfig.putString("server_crm_ip", "203.0.113.20");
			editConfig.putString("server_crm_port", "8043");

			retConfig = editConfig.commit();
		}

		if (retConfig && retInspectId && retInspectStarId) {
			allOk = true;
		}
		return allOk;
	}

	// 初始化数据库
	public boolean initDatabase() {
		boolean ret = true;
		boolean retDic = true;
		boolean retLog = true;
		boolean retInspect = true;
		boolean retInspectStar = true;
		boolean retOrg = true;
		try {

			// Each database is copied from assets only when its file is missing, so existing data
			// is never overwritten; ret becomes false if any copy reports failure.
			if (!MyFile.isExistFile(MyConstant.DB_DIC)) {
				retDic = MyFile.copyAssets("dic.db3", MyConstant.PATH_DB);
			}
			if (!MyFile.isExistFile(MyConstant.DB_LOG)) {
				retLog = MyFile.copyAssets("log.db3", MyConstant.PATH_DB);
			}
			if (!MyFile.isExistFile(MyConstant.DB_INSPECT)) {
				retInspect = MyFile.copyAssets("inspect.db3", MyConstant.PATH_DB);
			}
			if (!MyFile.isExistFile(MyConstant.DB_INSPECTSTAR)) {
				retInspectStar = MyFile.copyAssets("inspect_star.db3", MyConstant.PATH_DB);
			}
			if (!MyFile.isExistFile(MyConstant.DB_ORG)) {
				retOrg = MyFile.copyAssets("org.db3", MyConstant.PATH_DB);
			}

			if (retDic && retLog && retInspect && retInspectStar && retOrg) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
			MyLog.info("Login->initDatabase()" + e.getMessage());
		}
		return ret;
	}

	// 系统参数校验
	public boolean validate() {
		boolean ret = false;

		String companyId = Settings.getCompanyId();
		String companyName = Settings.getCompanyName();

		// Both the company id and the company name must be non-null and non-empty.
		if (companyId != null && companyId.length() > 0 && companyName != null && companyName.length() > 0) {
			ret = true;
		}

		return ret;
	}
}
