/*
 * ORMLite mapping of one T_JDJC_ITEM row, with name, type, display type, memo, a grouping id, a
 * sort order and an operation time.
 */
package com.braroria.inspect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="T_JDJC_ITEM")
public class InspectStarItemInfo {
	/**
	 * The primary key here is a String F_ID rather than an int, and it is not generated.
	 */
	@DatabaseField(id = true, columnName = "F_ID")
	public String id = "";
	
	@DatabaseField(columnName = "F_TYPE")
	public String type = "";
	
	@DatabaseField(columnName = "F_NAME")
	public String name = "";
	
	@DatabaseField(columnName = "F_SHOWTYPE")
	public String showType = "";
	
	@DatabaseField(columnName = "F_MEMO")
	public String memo = "";
	
	@DatabaseField(columnName = "F_FLID")
	public String typeId = "";
	
	/**
	 * orderId is kept as an int, so callers can sort items by it numerically.
	 */
	@DatabaseField(columnName = "F_ORDERID")
	public int orderId = 0;
	
	@DatabaseField(columnName = "F_OPETIME")
	public String operateTime = "";
	
	public InspectStarItemInfo() {
		
	}
	
	/**
	 * Resets all eight fields to their declared defaults, with orderId back to 0.
	 */
	public void clear() {
		id = "";
		type = "";
		name = "";
		showType = "";
		memo = "";
		typeId = "";
		orderId = 0;
		operateTime = "";
	}
}
