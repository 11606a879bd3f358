/*
 * ORMLite mapping of one T_InspectResult row: a type id, a result id and name, and an operation
 * time.
 */
package com.braroria.inspect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="T_InspectResult")
public class InspectResultInfo {
	/**
	 * F_ID is the primary key and is not generated, so it must be set before the row is stored.
	 */
	@DatabaseField(id = true, columnName = "F_ID")
	public int id = 0;
	
	@DatabaseField(columnName = "F_TYPE")
	public String typeId = "";
	
	@DatabaseField(columnName = "F_RESULT")
	public String resultId = "";
	
	@DatabaseField(columnName = "F_RESULTNAME")
	public String resultName = "";
	
	@DatabaseField(columnName = "F_OPERTIME")
	public String operateTime = "";
	
	public InspectResultInfo() {
		
	}
	
	/**
	 * Resets all five fields to their declared defaults so the instance can be reused.
	 */
	public void clear() {
		id = 0;
		typeId = "";
		resultId = "";
		resultName = "";
		operateTime = "";
	}
}
