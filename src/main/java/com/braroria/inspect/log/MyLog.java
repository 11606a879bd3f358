/*
 * Writes a log entry with a level code of "V", "E" or "D" and the current MyApp user into the log
 * database. Each call opens its own DBHelper and closes it in finally.
 */
package com.braroria.inspect.log;

import com.braroria.inspect.models.LogInfo;
import com.braroria.sqlite.DBHelper;
import com.braroria.utils.MyApp;
import com.braroria.utils.MyConstant;

import java.sql.SQLException;

public class MyLog {
	public static void info(String msg) {
		writeLog("V", msg);
	}

	public static void error(String msg) {
		writeLog("E", msg);
	}

	public static void debug(String msg) {
		writeLog("D", msg);
	}

	private static void writeLog(String logType, String msg) {
		DBHelper dbHelper = null;
		LogInfo log = new LogInfo();
		log.content = msg;
		log.level = logType;
		log.userId = MyApp.getInstance().UserId;
		log.userName = MyApp.getInstance().UserName;

		try {
			dbHelper = new DBHelper(MyConstant.DB_LOG);

			dbHelper.getDao(LogInfo.class).create(log);

		} catch (SQLException e) {
			// A SQLException is only printed, so a failed write never reaches the caller.
			e.printStackTrace();
		} finally {
			if (dbHelper != null) dbHelper.close();
		}
	}

}
