/*
 * Reads lookup tables from the dictionary SQLite database at MyConstant.DB_DIC through static
 * methods. getItems and getValue query any table by name with raw SQL and return key/value maps or
 * a single value looked up by F_ID. The other methods come in pairs: a ...DB method loads every
 * row of one ORMLite-mapped table through DBHelper, and a companion turns those rows into "id
 * name" strings for display lists. Each call opens and closes its own connection, so calls share
 * no state. getRegion(String) falls back from an exact region code to broader codes when the exact
 * one is absent.
 */
package com.braroria.inspect.dic;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braroria.inspect.log.MyLog;
import com.braroria.sqlite.DBHelper;
import com.braroria.utils.MyConstant;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共类 获取字典数据
 */
public class Dic extends Activity {
	/**
	 * 获取字典表的信息列表
	 * 
	 * @param dicType
	 * @param value
	 * @return
	 */
	public static List<Map<String, String>> getItems(String dicType, String value) {
		// Builds one map per row, with the table's first column under "key" and its second under
		// "value", so any table passed as dicType must hold its key and value columns in that
		// order.
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			// Each call opens its own connection and closes it in the finally block; query errors
			// are not caught here and reach the caller.
			db = SQLiteDatabase.openDatabase(MyConstant.DB_DIC, null,
					SQLiteDatabase.OPEN_READWRITE);

			// A null or blank search returns the whole table; otherwise a row matches when F_KEY
			// or F_VALUE contains the text, so "01" matches keys "01" and "101".
			if (null != value && value.trim().length() > 0) {
				cursor = db.query(dicType, null, "F_KEY LIKE ? OR F_VALUE LIKE ?",
						new String[] { "%" + value + "%", "%" + value + "%" }, null, null, null);
			} else {
				cursor = db.query(dicType, null, null, null, null, null,
						null, null);
			}

			// moveToFirst is false on an empty result, which leaves the list empty instead of
			// reading a row that is not there.
			if (cursor.moveToFirst()) {
				do {
					Map<String, String> item = new HashMap<String, String>();
					item.put("key", cursor.getString(0));
					item.put("value", cursor.getString(1));
					items.add(item);
				} while (cursor.moveToNext());
			}

		} finally {
			if (null != cursor) {
				cursor.close();
			}
			
			if (null != db) {
				db.close();
			}
		}

		return items;
	}

	/**
	 * 获取指定字典类型 编号的值
	 * 
	 * @param dicType
	 * @param value
	 * @return
	 */
	public static String getValue(String dicType, String value) {
		String dicValue = "";
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = SQLiteDatabase.openDatabase(MyConstant.DB_DIC, null,
					SQLiteDatabase.OPEN_READWRITE);
			// dicType is used as the table name, and only the F_VALUE column of rows whose F_ID
			// equals value is read.
			cursor = db.query(dicType, new String[] { "F_VALUE" }, "F_ID=?",
					new String[] { value }, null, null, null, null);

			// With no matching row the empty-string default is returned; with several, only the
			// first is used.
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				dicValue = cursor.getString(0);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}

			if (null != db) {
				db.close();
			}
		}

		return dicValue;
	}
	
	/**************************************************
	 * 
	 * 获取证件类型列表
	 * 
	 **************************************************/

	/**
	 * 从字典库数据 获取证件类别
	 * @return
	 */
	public static List<CardTypeInfo> getCardTypeDB(){
		
		DBHelper db = null;
		List<CardTypeInfo> cardTypeList = null;
		try {
			// On SQLException the error is logged and null is returned instead of a list; the
			// string-list methods below rely on that case.
			db = new DBHelper(MyConstant.DB_DIC);
			
			//		获取证件类别
			cardTypeList = db.getDao(CardTypeInfo.class).queryBuilder().query();
			MyLog.info("查询证件类别");
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.error("Dic->getCardTYpeDB()" + e.getMessage());
		}finally{
			if (null != db) {
				db.close();
			}
		}
		
		return cardTypeList;
	}
	
	/**
	 * 证件类别列表
	 * @return
	 */
	public static String[] getCardType(){
		List<CardTypeInfo> cardTypeList = getCardTypeDB();
		List<String> types = null;
		
		try{
			types = new ArrayList<String>();
			// If the loader returned null this loop throws, the catch logs it, and the return
			// after finally yields an empty array because types was already created.
			for(CardTypeInfo type : cardTypeList){
				types.add(type.id+" "+type.name);
			}
			return types.toArray(new String[types.size()]);
		}catch(Exception e){
			e.printStackTrace();
			MyLog.error("DIc->getCardType()" + e.getMessage());
		}finally{
			// The fetched list belongs to this call alone, so clearing it after the array has been
			// built does not change the result.
			if (null != cardTypeList) {
				cardTypeList.clear();
			}
			MyLog.error("证件列表");
		}
		return types.toArray(new String[types.size()]);
	}
	
	/**************************************************
	 * 
	 * 获取户籍地区列表
	 * 
	 **************************************************/
	
	/**
	 * 从字典库获取户籍地区
	 * @return
	 */
	public static List<RegionInfo> getRegionDB(){
		
		DBHelper db = null;
		List<RegionInfo> regionList = null;
		try {
			db = new DBHelper(MyConstant.DB_DIC);
			//		获取户籍地区
			regionList = db.getDao(RegionInfo.class).queryBuilder().query();
			MyLog.info("户籍地区");
			
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.error("Dic->getRegionDB()" + e.getMessage());
		}finally{
			if (null != db) {
				db.close();
			}
		}
		
		return regionList;
	}
	
	/**
	 * 户籍地区 列表
	 * @return
	 */
	public static String[] getRegion(){
		List<RegionInfo> regionList = getRegionDB();
		List<String> regions = null;
		
		try{
			regions = new ArrayList<String>();
			// Each region becomes "id name", the same form getRegion(String) returns, so the two
			// can be compared directly.
			for(RegionInfo region : regionList){
				regions.add(region.id+" "+region.name);
			}
			
			return regions.toArray(new String[regions.size()]);
		}catch(Exception e){
			e.printStackTrace();
			MyLog.error("Dic->getRegion()" + e.getMessage());
		}finally{
			if (null != regionList) {
				regionList.clear();
			}
			MyLog.info("户籍地区列表获取成功");
		}
		
		return regions.toArray(new String[regions.size()]);
	}
	
	/**
	 * 户籍地区 获取名称
	 * @param id
	 * @return
	 */
	public static String getRegion(String id){
		String region = null;
		
		List<RegionInfo> regionList = getRegionDB();
		try{
			// With no break, the last entry with an equal id wins; each later stage runs only when
			// region is still null.
			for(RegionInfo regionInfo : regionList){
				//查找
				if(id.equals(regionInfo.id)){
					region = regionInfo.id+" "+regionInfo.name;  //获取地区
				}
			}
			
			//查找地级市
			if(region == null){
				//修改地区编码
				id = id.substring(0, 3)+"00";
				// The id has just been cut to its first three characters plus "00", so "12345" is
				// retried as "12300"; an id shorter than three characters makes substring throw.
				for(RegionInfo regionInfo : regionList){
					//查找
					if(id.equals(regionInfo.id)){
						region = regionInfo.id+" "+regionInfo.name;  //获取地区
					}
				}
			}
			//查找省
			if(region == null){
				// The already shortened id keeps only its first character followed by "0000", so
				// "12300" becomes "10000" for the last attempt.
				id = id.substring(0, 1)+"0000";
				
				for(RegionInfo regionInfo : regionList){
					//查找
					if(id.equals(regionInfo.id)){
						region = regionInfo.id+" "+regionInfo.name;  //获取地区
					}
				}
			}
		}finally{
			// Clearing sits in finally so the list is emptied even when substring throws, while
			// that exception still reaches the caller.
			regionList.clear();
		}
		
		MyLog.info("户籍地区查找成功");
		// Null when none of the three codes matches an entry.
		return region;
	}
	
	
	/**************************************************
	 * 
	 * 加油品种
	 * 
	 **************************************************/
	
	/**
	 * 加油品种数据
	 * @return
	 */
	public static List<VarietyInfo> getVarietyDB(){
		DBHelper db = null;
		List<VarietyInfo> varietyList = null;
		
		try {
			db = new DBHelper(MyConstant.DB_DIC);
			//		获取加油品种
			varietyList = db.getDao(VarietyInfo.class).queryBuilder().query();
			MyLog.info("加油品种");
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.error("Dic->getVarietyDB()" + e.getMessage());
		}finally{
			if (null != db) {
				db.close();
			}
		}
		
		return varietyList;
	}
	
	/**
	 * 加油品种列表
	 * @return
	 */
	public static String[] getVariety(){
		List<VarietyInfo> varietyList = getVarietyDB();
		List<String> varieties = null;
		
		try{
			varieties = new ArrayList<String>();
			// A null list from getVarietyDB makes this loop throw, which ends in an empty array
			// through the catch and the final return.
			for(VarietyInfo variety : varietyList){
				varieties.add(variety.id+" "+variety.name);
			}
			
			return varieties.toArray(new String[varieties.size()]);
		}catch(Exception e){
			e.printStackTrace();
			MyLog.error("Dic->getVariety()" + e.getMessage());
		}finally{
			if (null != varietyList) {
				varietyList.clear();
			}
			MyLog.info("加油品种列表获取成功");
		}
		// Reached only after the catch has run, so varieties holds whatever was added before the
		// exception.
		return varieties.toArray(new String[varieties.size()]);
	}
	
	
	/**************************************************
	 * 
	 * 加油规格
	 * 
	 **************************************************/
	
	
	/**
	 * 加油规格数据
	 * @return
	 */
	public static List<SpecifyInfo> getSpecifyDB(){
		DBHelper db = null;
		List<SpecifyInfo> specifyList = null;
		
		try {
			db = new DBHelper(MyConstant.DB_DIC);
			//		获取加油规格
			specifyList = db.getDao(SpecifyInfo.class).queryBuilder().query();
			MyLog.info("加油规格");
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.error("Dic->getSpecifyDB()" + e.getMessage());
		}finally{
			if (null != db) {
				db.close();
			}
		}
		
		return specifyList;
	}
	
	/**
	 * 加油规格 名称列表
	 * @return
	 */
	public static String[] getSpecify(){
		List<SpecifyInfo> specifyList = getSpecifyDB();
		List<String> specifys  = null;
		
		try{
			specifys = new ArrayList<String>();
			
			// A null list from getSpecifyDB ends in an empty array through the catch and the final
			// return.
			for(SpecifyInfo specify : specifyList){
				specifys.add(specify.id+" "+specify.name);
			}
			
			return specifys.toArray(new String[specifys.size()]);
		}catch(Exception e){
			e.printStackTrace();
			MyLog.error("Dic->getSpecify()" + e.getMessage());
		}finally{
			if (null != specifyList) {
				specifyList.clear();
			}
			MyLog.info("加油规格列表");
		}
		return specifys.toArray(new String[specifys.size()]);
	}
	
	/**************************************************
	 * 
	 * 获取国家列表
	 * 
	 **************************************************/
	
	public static List<NationalityInfo> getNationalityDB(){
		DBHelper db = null;
		List<NationalityInfo> nationalityList = null;
		try {
			db = new DBHelper(MyConstant.DB_DIC);
			
//			获取从业人员国籍
			nationalityList = db.getDao(NationalityInfo.class).queryBuilder().query();
			MyLog.info("国籍");
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.error("Dic->getNationalityDB()" + e.getMessage());
		}finally{
			if (null != db) {
				db.close();
			}
		}
		return nationalityList; 
	}
	
	public static String[] getNationality(){
		List<NationalityInfo> nationalityList = getNationalityDB();
		List<String> countrys = null;
		try{
			countrys = new ArrayList<String>();
			
			// Entries read "id name"; a null list from getNationalityDB ends in an empty array.
			for(NationalityInfo country : nationalityList){
				countrys.add(country.id+" "+country.name);
			}
			
			return countrys.toArray(new String[countrys.size()]);
		}catch(Exception e){
			e.printStackTrace();
			MyLog.error("Dic->getNationality()" + e.getMessage());
		}finally{
			if (null != nationalityList) {
				nationalityList.clear();
			}
			MyLog.info("国籍列表");
		}
		
		return countrys.toArray(new String[countrys.size()]);
	}
	
	/**************************************************
	 * 
	 * 获取民族列表
	 * 
	 **************************************************/
	
	public static List<NationInfo> getNationDB(){
		DBHelper db = null;
		List<NationInfo> nationList = null;
		try {
			db = new DBHelper(MyConstant.DB_DIC);
			
//			获取从业人员民族
			nationList = db.getDao(NationInfo.class).queryBuilder().query();
			MyLog.info("人员民族");
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.error("Dic->getNationDB()" + e.getMessage());
		}finally{
			if (null != db) {
				db.close();
			}
		}
		return nationList; 
	}
	
	public static String[] getNation(){
		List<NationInfo> nationList = getNationDB();
		List<String> nations = null;
		try{
			
			nations = new ArrayList<String>();
			
			// Entries read "id name"; a null list from getNationDB ends in an empty array.
			for(NationInfo nation : nationList){
				nations.add(nation.id+" "+nation.name);
			}
			
			return nations.toArray(new String[nations.size()]);
		}catch(Exception e){
			e.printStackTrace();
			MyLog.error("Dic->getNation()" + e.getMessage());
		}finally{
			if (null != nationList) {
				nationList.clear();
			}
			MyLog.info("民族列表");
		}
		
		// Reached only after the catch has run, and returns the entries added before the
		// exception.
		return nations.toArray(new String[nations.size()]);
	}
	
}
