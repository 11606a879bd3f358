/*
 * Pairs a list of downloaded star-inspection items with their list of result rows.
 */
package com.braroria.inspect.models;

import java.util.List;

public class DownInspectStarInfo {
	public List<InspectStarItemInfo> listItem;
	public List<InspectStarResultInfo> listResult;
}
