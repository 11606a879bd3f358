/*
 * Flat set of string fields that describes one inspected item and its chosen result for upload,
 * linked to its record by inspectId; all default to empty.
 */
package com.braroria.inspect.models;

public class UploadInspectItemInfo {
	public String inspectId = "";
	public String itemId = "";
	public String itemName = "";
	public String resultTypeId = "";
	public String resultId = "";
	public String resultName = "";
	public String resultMemo = "";
	public String operateName = "";
	public String operateTime = "";
	
	public UploadInspectItemInfo() {
		
	}
}
