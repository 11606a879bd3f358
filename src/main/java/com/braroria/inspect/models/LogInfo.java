/*
 * ORMLite mapping of one Log table row with user, level, content and time, where the database
 * assigns the id.
 */
package com.braroria.inspect.models;

import com.braroria.utils.MyDateTime;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Log")
public class LogInfo {
	@DatabaseField(columnName = "UserId")
	public String userId;
	
	@DatabaseField(columnName = "UserName")
	public String userName;
	
	/**
	 * generatedId lets the database assign LogId on insert, so the 0 here only marks a row not yet
	 * stored.
	 */
	@DatabaseField(columnName = "LogId",generatedId=true)
	public int id = 0;
	
	@DatabaseField(columnName = "Level",defaultValue="V")
	public String level = "";
	
	@DatabaseField(columnName = "Content")
	public String content = "";
	
	/**
	 * The time is stamped from MyDateTime.getNowShort when the object is constructed, not when it
	 * is saved.
	 */
	@DatabaseField(columnName = "Time")
	public String dataTime = MyDateTime.getNowShort();
	
	public LogInfo() {
		
	}
	
	/**
	 * Resets id, level and content and re-stamps the time, but leaves userId and userName as they
	 * were.
	 */
	public void clear() {
		id = 0;
		level = "";
		content = "";
		dataTime = MyDateTime.getNowShort();
	}
}
