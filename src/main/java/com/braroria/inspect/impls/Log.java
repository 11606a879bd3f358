/*
 * Trims the log database so it keeps at most a given number of rows, removing the rows with the
 * oldest LogId first.
 */
package com.braroria.inspect.impls;

import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.LogInfo;
import com.braroria.sqlite.DBHelper;
import com.braroria.utils.MyConstant;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class Log {

	// 清理日志表
	public int clearup(int maxRowNum) {
		// Stays -1 when the table is empty, within the limit, or the query fails; only an actual
		// delete sets a count.
		int delNum = -1;
		DBHelper db = null;
		try {
			db = new DBHelper(MyConstant.DB_LOG);
			Dao<LogInfo, String> dao = db.getDao(LogInfo.class);
			QueryBuilder<LogInfo, String> builder = dao.queryBuilder();
			List<LogInfo> list = builder.query();
			if (list != null && list.size() > 0) {
				int logNum = list.size();
				if (logNum > maxRowNum){
					// Deletes the surplus rows with the smallest LogId; 8 rows with maxRowNum 5
					// removes the 3 lowest ids and returns 3.
					String script = "DELETE FROM Log WHERE LogId IN (SELECT LogId FROM Log ORDER BY LogId LIMIT "+(logNum - maxRowNum)+" )";
					dao.executeRawNoArgs(script);
					delNum = logNum - maxRowNum;
				}
				MyLog.info("成功删除" + (logNum - maxRowNum) + "条记录");
			} else {
				MyLog.info("清理日志失败");
			}
		} catch (Exception e) {
			MyLog.error("Log->clearup()" + e.getMessage());
		} finally {
			if (db != null)
				db.close();
		}
		return delNum;
	}
}
