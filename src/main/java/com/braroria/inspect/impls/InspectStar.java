/*
 * Reads the star-inspection database and issues new inspection numbers. Each query method opens
 * its own DBHelper on MyConstant.DB_INSPECTSTAR, builds an ORMLite query and closes the helper in
 * finally, so no connection is shared between calls. Failures are logged and swallowed, and
 * callers get null, an empty string, zero or the default time instead of an exception.
 * createInspectId keeps a rolling counter in the private preferences file "inspectstarid", which
 * Login.initConfig seeds.
 */
package com.braroria.inspect.impls;

import android.content.Context;
import android.content.SharedPreferences;

import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.InspectStarItemInfo;
import com.braroria.inspect.models.InspectStarResultInfo;
import com.braroria.inspect.models.ListResultInfo;
import com.braroria.sqlite.DBHelper;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyDateTime;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectStar {

	// 生成新的检查编号
	public String createInspectId(Context context) {
		// The counter is read, bumped and committed before the id is formatted, so each call uses
		// up a number even if the caller discards the id.
		SharedPreferences spinspectId = context.getSharedPreferences(
				"inspectstarid", Context.MODE_PRIVATE);
		SharedPreferences.Editor editinspectId = spinspectId.edit();
		int orderId = spinspectId.getInt("id", 0) + 1;
		// Keeps the counter within four digits to fit %04d: a stored 9999 gives 10000, which wraps
		// to 1 and is printed as 0001.
		if (orderId >= 10000) {
			orderId = 1;
		}
		editinspectId.putInt("id", orderId);
		editinspectId.commit();

		String companyId = Settings.getCompanyId();
		// A company id starting with A01 loses its first character, so A01xyz becomes 01xyz in the
		// id.
		if (companyId.subSequence(0, 3).equals("A01")) {
			companyId = companyId.subSequence(1, companyId.length()).toString();
		}

		// The id is W, then the company id, the device number, MyDateTime.getNowShort(false) and
		// the four-digit counter.
		return String.format("W%s%s%s%04d", companyId, Settings.getDeviceNum(),
				MyDateTime.getNowShort(false), orderId);
	}

	// 检查项列表
	public List<InspectStarItemInfo> select(String type) {
		// Stays null if the query throws.
		List<InspectStarItemInfo> list = null;

		DBHelper db = null;
		try {
			db = new DBHelper(MyConstant.DB_INSPECTSTAR);
			Dao<InspectStarItemInfo, String> dao = db.getDao(InspectStarItemInfo.class);
			QueryBuilder<InspectStarItemInfo, String> builder = dao.queryBuilder();

			builder.where().eq("F_TYPE", type);
			// In ORMLite, false means descending: the highest F_ORDERID comes first, and a
			// descending F_ID breaks ties.
			builder.orderBy("F_ORDERID", false);
			builder.orderBy("F_ID", false);
			list = builder.query();
		} catch (Exception e) {
			MyLog.error("InspectStar->select()" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	// 检查项目结果列表
	public ListResultInfo selectResult(String itemId) {
		// Null when the item has no results or the query fails, so callers must check before using
		// it.
		ListResultInfo result = null;

		DBHelper db = null;
		try {
			db = new DBHelper(MyConstant.DB_INSPECTSTAR);
			Dao<InspectStarResultInfo, String> dao = db.getDao(InspectStarResultInfo.class);
			QueryBuilder<InspectStarResultInfo, String> builder = dao.queryBuilder();

			builder.where().eq("F_JCXID", itemId);
			builder.orderBy("F_ID", true);

			List<InspectStarResultInfo> list = builder.query();
			if (list != null && list.size() > 0) {
				result = new ListResultInfo();
				Map<String, String> map = new HashMap<String, String>();
				// A placeholder entry is always first, so each real result sits one index later
				// than in the query list.
				map.put("resultName", "请选择...");
				result.list.add(map);
				for (int i = 0; i < list.size(); i++) {
					map = new HashMap<String, String>();
					map.put("resultName", list.get(i).name);
					result.list.add(map);

					// The default row's index is shifted by one for the placeholder; a default at
					// query index 2 gives position 3. With several defaults, the last one wins.
					if (list.get(i).isDefault.equals("1")) {
						result.position = i + 1;
					}
				}
			}
		} catch (Exception e) {
			MyLog.error("InspectStar->select()" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return result;
	}

	// 通过检查项目结果名称获取Id
	public String getResultId(String inspectId, String resultName) {
		// Empty string when no row matches or the query fails.
		String resultId = "";

		DBHelper db = null;
		try {
			db = new DBHelper(MyConstant.DB_INSPECTSTAR);
			Dao<InspectStarResultInfo, String> dao = db.getDao(InspectStarResultInfo.class);
			QueryBuilder<InspectStarResultInfo, String> builder = dao.queryBuilder();

			// Matches on both the item id (F_JCXID) and the display name; if several rows match,
			// the first one returned is used.
			builder.where().eq("F_JCXID", inspectId).and()
					.eq("F_NAME", resultName);

			List<InspectStarResultInfo> list = builder.query();
			if (list != null && list.size() > 0) {
				resultId = list.get(0).id;
			}
		} catch (Exception e) {
			MyLog.error("InspectStar->getResultId()" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return resultId;
	}

	// 通过检查结果Id获取编号
	public String getNum(String numId) {
		String resultId = "";

		DBHelper db = null;
		try {
			db = new DBHelper(MyConstant.DB_INSPECTSTAR);
			Dao<InspectStarResultInfo, String> dao = db.getDao(InspectStarResultInfo.class);
			QueryBuilder<InspectStarResultInfo, String> builder = dao.queryBuilder();

			// Looks up the result row by its own F_ID, such as one returned by getResultId, and
			// returns its num field, or an empty string if there is no such row.
			builder.where().eq("F_ID", numId);

			List<InspectStarResultInfo> list = builder.query();
			if (list != null && list.size() > 0) {
				resultId = list.get(0).num;
			}
		} catch (Exception e) {
			MyLog.error("InspectStar->getNum()" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return resultId;
	}

	// 检查项最大操作时间
	public String getItemMaxTime() {
		// Returned unchanged when the table is empty or the query fails.
		String maxTime = "00000000000000";
		DBHelper db = null;
		try {
			db = new DBHelper(MyConstant.DB_INSPECTSTAR);
			Dao<InspectStarItemInfo, String> dao = db.getDao(InspectStarItemInfo.class);
			QueryBuilder<InspectStarItemInfo, String> builder = dao.queryBuilder();

			// The descending sort loads every row and takes the first, giving the largest
			// F_OPETIME as the database compares it.
			builder.orderBy("F_OPETIME", false);
			List<InspectStarItemInfo> list = builder.query();

			if (list != null && list.size() > 0) {
				maxTime = list.get(0).operateTime;
			}
		} catch (Exception e) {
			MyLog.error("InspectStar->getItemMaxTime()" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return maxTime;
	}

	// 获取数量
	public int getItemNum()
	{
		int num = 0;

		DBHelper db = null;

		try
		{
			db = new DBHelper(MyConstant.DB_INSPECTSTAR);
			Dao<InspectStarItemInfo, String> dao = db.getDao(InspectStarItemInfo.class);
			QueryBuilder<InspectStarItemInfo, String> builder = dao.queryBuilder();

			// Counts by loading every row and taking the list size; the result is zero for an
			// empty table or an error.
			List<InspectStarItemInfo> list = builder.query();
			if (list != null && list.size() > 0)
			{
				num = list.size();
			}
		}
		catch (Exception e)
		{
			MyLog.error("InspectStar->getItemNum()" + e.getMessage());
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}

		return num;
	}

	// 获取数量
	public int getResultNum()
	{
		int num = 0;

		DBHelper db = null;

		try
		{
			db = new DBHelper(MyConstant.DB_INSPECTSTAR);
			Dao<InspectStarResultInfo, String> dao = db.getDao(InspectStarResultInfo.class);
			QueryBuilder<InspectStarResultInfo, String> builder = dao.queryBuilder();

			// Same full-load count as getItemNum, but over the result table.
			List<InspectStarResultInfo> list = builder.query();
			if (list != null && list.size() > 0)
			{
				num = list.size();
			}
		}
		catch (Exception e)
		{
			MyLog.error("InspectStar->getResultNum()" + e.getMessage());
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}

		return num;
	}
}
