/*
 * Flat set of string fields that describes one inspection record for upload, with its items
 * carried as JSON text in itemJson; every field defaults to empty.
 */
package com.braroria.inspect.models;

public class UploadInspectInfo {
	public String id = "";
	public String companyType = "";
	public String companyId = "";
	public String policeId = "";
	public String inspectTime = "";
	public String inspectNote = "";
	public String inputTime = "";
	public String companyOrg = "";
	public String policeOrg = "";
	public String photo = "";
	public String companyName = "";
	public String policeName = "";
	public String itemJson = "";
	
	public UploadInspectInfo() {
		
	}
}
