/*
 * ORMLite mapping of one T_JDJC_NUM row, with an item reference, a name, a default flag, a number
 * and a sort order.
 */
package com.braroria.inspect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="T_JDJC_NUM")
public class InspectStarResultInfo {
	@DatabaseField(id = true, columnName = "F_ID")
	public String id = "";
	
	@DatabaseField(columnName = "F_JCXID")
	public String itemId = "";
	
	@DatabaseField(columnName = "F_NAME")
	public String name = "";
	
	/**
	 * isDefault and num are stored as strings, so callers compare text rather than a boolean or a
	 * number.
	 */
	@DatabaseField(columnName = "F_ISDEFAULT")
	public String isDefault = "";
	
	@DatabaseField(columnName = "F_NUM")
	public String num = "";
	
	@DatabaseField(columnName = "F_ORDERID")
	public int orderId = 0;
	
	public InspectStarResultInfo() {
		
	}
	
	/**
	 * Resets all six fields to their declared defaults so the instance can be reused.
	 */
	public void clear() {
		id = "";
		itemId = "";
		name = "";
		isDefault = "";
		num = "";
		orderId = 0;
	}
}
