/*
 * Records the last update time and update count for inspection items and results; both times start
 * as fourteen zero digits and both counts as 0.
 */
package com.braroria.inspect.models;

public class InspectRefreshInfo {
	//检查项的更新时间
	public String itemTime = "00000000000000";
	//检查结果的更新时间
	public String resultTime = "00000000000000";
	//检查项的更新数量
	public int itemNum = 0;
	//检查结果的更新数量
	public int resultNum = 0;
	
	public InspectRefreshInfo() {
		
	}
}
