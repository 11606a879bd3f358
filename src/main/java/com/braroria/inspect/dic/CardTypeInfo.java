/*
 * Maps a row of table T_ZJ to an id and a name, both starting as empty strings.
 */
package com.braroria.inspect.dic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "T_ZJ")
public class CardTypeInfo {
	@DatabaseField(columnName = "F_ID")
	public String id = "";
	@DatabaseField(columnName = "F_NAME")
	public String name = "";

}
