/*
 * Fetches the organisation list for an org id and level from the DownOrg web operation, parsing it
 * from Base64-encoded JSON.
 */
package com.braroria.inspect.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.OrgInfo;
import com.braroria.utils.MyText;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownOrgService {
	private	WebSev	ws=null;
		
		public DownOrgService() {
		ws=new WebSev();
	}
	/**
	 * Returns null on an exception, on a reply shorter than three characters, or on a status other
	 * than "102". A "102" reply of four characters or fewer gives an empty list.
	 */
	public List<OrgInfo> getOrgList(String orgId,int level) {
		List<OrgInfo> orgList = null;
		try{		
			
			Map<String, String> checkMap = new HashMap<String, String>();
			checkMap.put("orgId",orgId);
			checkMap.put("level",String.format("%d", level));
			String result = ws.call("DownOrg", checkMap);
			if (result.length() >=3){ 
				if (MyText.getLeftStr(result.trim(),"+").equals("102")){
					Gson gson = new Gson();
					if (result.length()>4){
						orgList=gson.fromJson(Base64.decode(MyText.getRightStr(result.trim(),"+")), new TypeToken<List<OrgInfo>>() {}.getType());
					}else{
						orgList = new ArrayList<OrgInfo>();
					}
				}  
			}  
		}  catch (Exception ex1) {
			MyLog.error("DownInspectService->getInspectItemList()"+ex1.getMessage());
		} 
		return orgList;
	}
	
}
