/*
 * ORMLite mapping of table T_JYGG: columns F_ID and F_NAME become id and name, each an empty
 * string by default.
 */
package com.braroria.inspect.dic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 经营规格
 */
@DatabaseTable(tableName = "T_JYGG")
public class SpecifyInfo
{
	@DatabaseField(columnName = "F_ID")
	public String id = "";
	@DatabaseField(columnName = "F_NAME")
	public String name = "";
}
