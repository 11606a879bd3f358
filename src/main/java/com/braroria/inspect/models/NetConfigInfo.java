/*
 * ORMLite mapping of T_Config that stores the host and port of the CRM server and of the inspect
 * server, each as a string.
 */
package com.braroria.inspect.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="T_Config")
public class NetConfigInfo {
	@DatabaseField(columnName="F_CRMIp")
	public String CRMip = "";
	@DatabaseField(columnName="F_CRMPort")
	public String CRMPort = "";
	@DatabaseField(columnName="F_InspectIp")
	public String inspectIp = "";
	@DatabaseField(columnName="F_InspectPort")
	public String inspectPort = "";
	
	/**
	 * ORMLite needs a no-argument constructor to build rows read from the table.
	 */
	public NetConfigInfo() {
		
	}
}
