/*
 * Maps one row of the T_Industry table, an id and name pair, through ORMLite annotations.
 */
package com.braroria.inspect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_Industry")
public class IndustryInfo {
	@DatabaseField(columnName = "F_ID")
	public String id = "";

	@DatabaseField(columnName = "F_NAME")
	public String name = "";

	/**
	 * ORMLite needs a no-argument constructor to build rows read from the table.
	 */
	public IndustryInfo() {
		
	}
}
