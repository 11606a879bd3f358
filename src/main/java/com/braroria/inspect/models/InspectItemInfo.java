/*
 * ORMLite mapping of one T_InspectItem row, with an item id and name, a result id and a default
 * result id, plus an operation time.
 */
package com.braroria.inspect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="T_InspectItem")
public class InspectItemInfo {
	/**
	 * The id flag makes F_ID the primary key, and it is not generated, so the caller must set a
	 * unique int before storing.
	 */
	@DatabaseField(id = true, columnName = "F_ID")
	public int id = 0;
	
	@DatabaseField(columnName = "F_INSPECT_ITEMID")
	public String itemId = "";
	
	@DatabaseField(columnName = "F_INSPECT_ITEMNAME")
	public String itemName = "";
	
	@DatabaseField(columnName = "F_INSPECT_RESULTID")
	public String resultId = "";
	
	@DatabaseField(columnName = "F_DEFAULT_RESULTID")
	public String defalutId = "";
	
	@DatabaseField(columnName = "F_OPERTIME")
	public String operateTime = "";
	
	public InspectItemInfo() {
		
	}
	
	/**
	 * Resets all six fields to the same defaults the declarations give, so one instance can be
	 * refilled.
	 */
	public void clear() {
		id = 0;
		itemId = "";
		itemName = "";
		resultId = "";
		defalutId = "";
		operateTime = "";
	}
}
