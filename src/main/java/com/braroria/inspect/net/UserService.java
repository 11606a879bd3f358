/*
 * Checks and registers users with the remote service through WebSev. CheckUser treats "101" as an
 * unknown user. A reply whose text before "+" is "102" counts as a known user; when it is longer
 * than four characters, the text after "+" is Base64-decoded JSON for UserInfo, and its name and
 * org id are stored in Settings. AddUser reports success for any reply except "101".
 */
package com.braroria.inspect.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.UserInfo;
import com.braroria.utils.MyText;

import it.sauronsoftware.base64.Base64;

import java.util.HashMap;
import java.util.Map;

/***
 * 用户(User)服务<br/>
 * 1.检验用户身份<br/>
 * 2.还原用户登录信息(用户ID,用户姓名,用户所属片区编码)<br/>
 */
public class UserService {

	private WebSev ws = null;

	public UserService() {
		ws = new WebSev();
	}

	public boolean CheckUser(String userId) {
		boolean ret = false;
		try {
			Map<String, String> checkMap = new HashMap<String, String>();
			checkMap.put("userId", userId);
			String result = ws.call("CheckUser", checkMap);
			// A bare "102" (length 3) returns true without touching Settings. Any other reply of
			// three or more characters returns false.
			if (result.equals("101"))
				ret = false;
			else if (result.length() < 3)
				return false;
			else if (MyText.getLeftStr(result.trim(), "+").equals("102")) {
				Gson gson = new Gson();
				// 存在返回userName + orgId
				if (result.length() > 4) {
					// A decode or parse failure throws, is caught below, and leaves ret false, so
					// the user is rejected.
					UserInfo userInfo = gson.fromJson(Base64.decode(MyText
							.getRightStr(result.trim(), "+")),
							new TypeToken<UserInfo>() {
							}.getType());
					if (userInfo != null) {
						Settings.setUserName(userInfo.userName);
						Settings.setUserRegionId(userInfo.orgId);
					}
				}
				ret = true;
			}
		} catch (Exception ex) {
			MyLog.error("UserService->CheckUser()" + ex.getMessage());
		}
		return ret;
	}

	public boolean AddUser(String userId, String userName, String orgId) {
		boolean ret = false;
		try {
			Map<String, String> checkMap = new HashMap<String, String>();
			checkMap.put("userId", userId);
			checkMap.put("userName", userName);
			checkMap.put("orgId", orgId);
			String result = ws.call("AddUser", checkMap);
			// An exception from the call leaves ret false; any reply other than "101", even an
			// empty one, counts as success.
			if (result.equals("101"))
				ret = false;
			else
				ret = true;
		} catch (Exception ex) {
			MyLog.error("UserService->AddUser()" + ex.getMessage());
		}
		return ret;
	}

}
