/*
 * Decoded activation reply: a result code, company fields and device authorization fields.
 */
package com.braroria.inspect.models;

import java.util.Map;

public class CRMActiveInfo {
	public String Result = null;
	public Map<String,String> CompanyInfo = null;
	public Map<String,String> ImpowerInfo = null;
}
