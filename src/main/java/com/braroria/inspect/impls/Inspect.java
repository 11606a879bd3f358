/*
 * Business queries over the inspection database. createInspectId builds an inspection number from
 * a counter kept in shared preferences. Each other method opens its own DBHelper on
 * MyConstant.DB_INSPECT, queries the InspectItemInfo or InspectResultInfo table through ORMLite,
 * and closes the helper in finally. Exceptions are logged and swallowed, so callers receive the
 * method's initial value: null, an empty string, zero or a string of fourteen zeros.
 */
package com.braroria.inspect.impls;

import android.content.Context;
import android.content.SharedPreferences;

import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.InspectItemInfo;
import com.braroria.inspect.models.InspectResultInfo;
import com.braroria.inspect.models.ListResultInfo;
import com.braroria.sqlite.DBHelper;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyDateTime;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执法相关业务处理
 */
public class Inspect
{
	/**
	 * 创建执法编号
	 * @param context 上下文
	 * @return 执法编号
	 */
	public String createInspectId(Context context)
	{
		//递增的编号(4位),先获取上次的序号,达到10000则重置编号
		SharedPreferences spinspectId = context.getSharedPreferences("inspectid", 
				Context.MODE_PRIVATE);
		// The counter runs from 1 to 9999: a fresh install reads 0 and yields 1, and a stored 9999
		// becomes 10000 and wraps back to 1. commit writes it before the number is built.
		SharedPreferences.Editor editinspectId = spinspectId.edit();
		int orderId = spinspectId.getInt("id", 0);
		orderId++;
		if(orderId >= 10000)
			orderId = 1;
		editinspectId.putInt("id", orderId);
		editinspectId.commit();
		
		//执法编号：生成规则：单位编号+设备号+当前时间+四位递增号
		String companyId = Settings.getCompanyId();
		//如果是A01,则去掉第一位字符
		if(companyId.subSequence(0, 3).equals("A01"))
			companyId = companyId.subSequence(1,companyId.length()).toString();
		// Company id, device number, short current time, then the counter padded to four digits.
		// For example, company id "A0123" loses its first character and becomes "0123", and
		// counter 7 becomes "0007".
		return String.format("%s%s%s%04d", companyId, Settings.getDeviceNum(),
				MyDateTime.getNowShort(false),orderId);
	}
	
	/**
	 * 查询执法项目
	 * @return 执法项目列表
	 */
	public List<InspectItemInfo> select()
	{
		// Stays null if the query fails; otherwise every item is returned, sorted by F_ID
		// ascending.
		List<InspectItemInfo> items = null;
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECT);
			QueryBuilder<InspectItemInfo, ?> qb = helper.getDao(InspectItemInfo.class)
					.queryBuilder();
			qb.orderBy("F_ID", true);
			items = qb.query();
		} catch (Exception x) {
			MyLog.error("Inspect->select()" + x.getMessage());
		}finally{
			if (helper != null)
				helper.close();
		}
		
		return items;
	}
	
	/**
	 * 查询执法结果
	 * @param type 执法项目
	 * @return 执法结果列表
	 */
	public ListResultInfo selectResult(String type, String defaultId)
	{
		// Null when the type has no results or the query fails. Otherwise the list holds one map
		// per result, in F_ID order, containing only "resultName". position is the index of the
		// row whose resultId equals defaultId. A null defaultId throws inside the loop, and the
		// partly filled list is returned.
		ListResultInfo listResult = null;
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECT);
			QueryBuilder<InspectResultInfo, ?> qb = helper.getDao(InspectResultInfo.class)
					.queryBuilder();
			qb.where().eq("F_TYPE", type);
			qb.orderBy("F_ID", true);
			List<InspectResultInfo> items = qb.query();
			if(items != null && items.size() > 0)
			{
				listResult = new ListResultInfo();
				for(int i = 0; i < items.size(); i ++)
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("resultName", items.get(i).resultName);
					listResult.list.add(map);
					if(defaultId.equals(items.get(i).resultId))
						listResult.position = i;
				}
			}
			
		} catch (Exception x) {
			MyLog.error("Inspect->select()" + x.getMessage());
		}finally{
			if (helper != null)
				helper.close();
		}
		
		return listResult;
	}
	
	/**
	 * 根据id获取执法结果名称
	 * @param type 执法项目
	 * @param defaultId 执法结果id
	 * @return 执法结果名称
	 */
	public String getDefaultName(String type, String defaultId)
	{
		// Empty when no row has both this F_TYPE and F_RESULT, or when the query fails; if several
		// rows match, the first one returned is used.
		String name = "";
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECT);
			QueryBuilder<InspectResultInfo, ?> qb = helper.getDao(InspectResultInfo.class)
					.queryBuilder();
			qb.where().eq("F_TYPE", type)
					.and()
					.eq("F_RESULT", defaultId);
			List<InspectResultInfo> items = qb.query();
			if(items != null && items.size() > 0)
			{
				name = items.get(0).resultName;
			}
			
		} catch (Exception x) {
			MyLog.error("Inspect->select()" + x.getMessage());
		}finally{
			if (helper != null)
				helper.close();
		}
		
		return name;
	}
	
	/**
	 * 根据执法结果名称获取id
	 * @param resultType 执法项目
	 * @param resultName 执法结果名称
	 * @return 执法结果id
	 */
	public String getResultId(String resultType, String resultName)
	{
		// Reverse of getDefaultName: matches on F_TYPE and F_RESULTNAME and returns the first
		// match's resultId, or an empty string.
		String resultId = "";
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECT);
			QueryBuilder<InspectResultInfo, ?> qb = helper.getDao(InspectResultInfo.class)
					.queryBuilder();
			qb.where().eq("F_TYPE", resultType)
					.and()
					.eq("F_RESULTNAME", resultName);
			List<InspectResultInfo> items = qb.query();
			if(items != null && items.size() > 0)
			{
				resultId = items.get(0).resultId;
			}
			
		} catch (Exception x) {
			MyLog.error("Inspect->select()" + x.getMessage());
		}finally{
			if (helper != null)
				helper.close();
		}
		
		return resultId;
	}
	
	/**
	 * 获取项目最后更新时间
	 * @return 最后更新时间
	 */
	public String getItemMaxTime()
	{
		// Returned when the table is empty or the query fails. Otherwise the whole table is read
		// sorted by F_OPERTIME descending, and the first row's operateTime is the latest.
		String maxTime = "00000000000000";
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECT);
			QueryBuilder<InspectItemInfo, ?> qb = helper.getDao(InspectItemInfo.class)
					.queryBuilder();
			qb.orderBy("F_OPERTIME", false);
			List<InspectItemInfo> items = qb.query();
			if(items != null && items.size() > 0)
			{
				maxTime = items.get(0).operateTime;
			}
			
		} catch (Exception x) {
			MyLog.error("Inspect->getItemMaxTime()" + x.getMessage());
		}finally{
			if (helper != null)
				helper.close();
		}
		
		return maxTime;
	}
	
	/**
	 * 获取结果最后更新时间
	 * @return 最后更新时间
	 */
	public String getResultMaxTime()
	{
		// Same as getItemMaxTime, but for the result table.
		String maxTime = "00000000000000";
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECT);
			QueryBuilder<InspectResultInfo, ?> qb = helper.getDao(InspectResultInfo.class)
					.queryBuilder();
			qb.orderBy("F_OPERTIME", false);
			List<InspectResultInfo> items = qb.query();
			if(items != null && items.size() > 0)
			{
				maxTime = items.get(0).operateTime;
			}
			
		} catch (Exception x) {
			MyLog.error("Inspect->getResultMaxTime()" + x.getMessage());
		}finally{
			if (helper != null)
				helper.close();
		}
		
		return maxTime;
	}
	
	/**
	 * 获取项目数量
	 * @return 项目数量
	 */
	public int getItemNum()
	{
		// Counts rows by loading the whole table and taking the list size; zero when the table is
		// empty or the query fails.
		int num = 0;
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECT);
			QueryBuilder<InspectItemInfo, ?> qb = helper.getDao(InspectItemInfo.class)
					.queryBuilder();
			List<InspectItemInfo> items = qb.query();
			if(items != null && items.size() > 0)
				num = items.size();
			
		} catch (Exception x) {
			MyLog.error("Inspect->getItemNum()" + x.getMessage());
		}finally{
			if (helper != null)
				helper.close();
		}
		
		return num;
	}
	
	/**
	 * 获取结果数量
	 * @return 结果数量
	 */
	public int getResultNum()
	{
		// Same as getItemNum, but for the result table.
		int num = 0;
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECT);
			QueryBuilder<InspectResultInfo, ?> qb = helper.getDao(InspectResultInfo.class)
					.queryBuilder();
			List<InspectResultInfo> items = qb.query();
			if(items != null && items.size() > 0)
				num = items.size();
			
		} catch (Exception x) {
			MyLog.error("Inspect->getResultNum()" + x.getMessage());
		}finally{
			if (helper != null)
				helper.close();
		}
		
		return num;
	}
}
