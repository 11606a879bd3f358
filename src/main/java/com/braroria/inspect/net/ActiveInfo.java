package com.braroria.inspect.net;

/**
 * Plain holder with all fields null.
 */
public class ActiveInfo {
	public String COMPANYID = null;
	public String COMPANYNAME = null;
	public String POLICE_NAME = null;
	public String POLICE_TEL = null;
	public String WICKETID = null;
	public String WICKETNAME = null;
	public String SOFTWARETYPE = null;
	public String DEVICEID = null;
	public String USESTATE = null;
}
