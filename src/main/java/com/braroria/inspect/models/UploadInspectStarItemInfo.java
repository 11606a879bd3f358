/*
 * Flat set of string fields that describes one star-inspection item for upload; num defaults to
 * "0" while every other field defaults to empty.
 */
package com.braroria.inspect.models;

public class UploadInspectStarItemInfo {
	public String companyId = "";
	public String inspectId = "";
	public String itemId = "";
	public String itemType = "";
	public String itemName = "";
	public String numId = "";
	public String num = "0";
	public String numName = "";
	public String typeId = "";
	public String itemMemo = "";
	public String operateTime = "";
	
	public UploadInspectStarItemInfo() {
		
	}
}
