/*
 * Wraps two WebSev calls that both send the company id stored in Settings. GetConfig calls the
 * CheckUser method and AddUser registers a user with an organization. Each returns false when the
 * reply is "101" or a call throws, and true for any other reply.
 */
package com.braroria.inspect.net;

import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.log.MyLog;

import java.util.HashMap;
import java.util.Map;

public class ConfigService {
	private WebSev ws = null;
	public ConfigService(){
		ws = new WebSev();
	}
	
	/**
	 * Despite its name, this calls the CheckUser service method.
	 */
	public boolean GetConfig() {
		boolean ret = false;
		try{
			Map<String,String> checkMap = new HashMap<String, String>();
			checkMap.put("companyId", Settings.getCompanyId());
			String retStr = ws.call("CheckUser",checkMap);
			// Any reply other than "101", including an empty one, counts as success.
			if(retStr.equals("101")) ret = false;
			else ret = true;
		} catch (Exception ex) {
			MyLog.error("UserService->CheckUser()" + ex.getMessage());
		}
		return ret;
	}
	
	public boolean AddUser(String userId,String userName,String orgId) {
		boolean ret = false;
		try{
			Map<String,String> checkMap = new HashMap<String, String>();
			checkMap.put("userId", userId);
			checkMap.put("userName", userName);
			checkMap.put("orgId", orgId);
			// The company id comes from Settings rather than from the arguments.
			checkMap.put("companyId", Settings.getCompanyId());
			String retStr = ws.call("AddUser",checkMap);
			if(retStr.equals("101")) ret = false;
			else ret = true;
		} catch (Exception ex) {
			MyLog.error("UserService->AddUser()" + ex.getMessage());
		}
		return ret;
	}
}
