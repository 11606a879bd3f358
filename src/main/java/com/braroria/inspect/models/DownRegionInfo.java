package com.braroria.inspect.models;

/**
 * Flags are kept as the strings "1" and "0" rather than booleans.
 */
public class DownRegionInfo {
	//老模式
	public String oldRegion="1";
	//基础信息
	public String basicRegion="1";
	//日常检查
	public String dailyRegion="1";
	//照片
	public String photoNotRegion="0";
	//脱网
	public String notNewPolice="0";
}
