/*
 * ORMLite mapping of T_ORG rows; neither column is marked as an id, so no primary key is declared.
 */
package com.braroria.inspect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="T_ORG")
public class OrgInfo {
	@DatabaseField(columnName="F_ID")
	public String id = "";
	
	@DatabaseField(columnName="F_NAME")
	public String name = "";
}
