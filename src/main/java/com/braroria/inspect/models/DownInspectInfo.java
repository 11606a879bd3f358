/*
 * Pairs a list of downloaded inspection items with their list of result rows.
 */
package com.braroria.inspect.models;

import java.util.List;

public class DownInspectInfo {
	public List<InspectItemInfo> listItem;
	public List<InspectResultInfo> listResult;
}
