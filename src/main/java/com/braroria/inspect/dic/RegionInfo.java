/*
 * ORMLite mapping of table T_HJDQ: columns F_ID and F_Name become id and name, each an empty
 * string by default.
 */
package com.braroria.inspect.dic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 户籍地区
 */
@DatabaseTable(tableName = "T_HJDQ")
public class RegionInfo
{
	@DatabaseField(columnName = "F_ID")
	public String id = "";
	@DatabaseField(columnName = "F_Name")
	public String name = "";
}
