/*
 * Runs device activation on a worker thread: it checks the network, calls Func_ActivatingHandheld
 * through CRMCallWebservice and reports progress to the UI Handler. State 0 marks the start, 1
 * success and -1 failure, and every exit path sends a state and then a stop message. The reply is
 * Base64-encoded JSON, which active() decodes, storing the company and device number in Settings
 * on result 0001 and clearing them on any other result.
 */
package com.braroria.inspect.net;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.CRMActiveInfo;
import com.braroria.utils.MyUploadProblem;

import it.sauronsoftware.base64.Base64;

public class ActiveDevice implements Runnable {
	private CRMCallWebservice ws = null;
	public ActiveDevice(Handler handler){
		ws = new CRMCallWebservice(handler);
	}
	
	public void run() {
		ws.stateChanged(0);
		//数据请求
		ws.runMessage("正在连接网络...");
		// Without a connection the service is never called; failure is reported and run ends.
		if(!ws.connect()){
			ws.stateChanged(-1);
			ws.stopMessage("网络连接超时,请检您的查网络设置");
			return;
		}
		ws.runMessage("正在激活,请稍后...");

		String custActiveInfoStr = "";
		try {
			custActiveInfoStr = ws.call("Func_ActivatingHandheld",null,null);
			
			// call returns "-1" on any SOAP exception, so this check covers both transport failure
			// and an empty reply.
			if(custActiveInfoStr.equals("-1")||custActiveInfoStr.trim().length()<=0){
				ws.stateChanged(-1);
				ws.stopMessage("网络连接失败,请检查您的网络设置");
				return;
			}
			
			// "0000" comes back as plain text rather than encoded JSON and is reported as a
			// database failure.
			if(custActiveInfoStr.equals("0000")){
				ws.stateChanged(-1);
				ws.stopMessage("数据库连接失败");
				return;
			}
			
			//解析与提取
			String resultId = active(custActiveInfoStr);
			if(resultId.equals("0001")){
				//激活成功
				ws.stateChanged(1);
				ws.stopMessage("激活成功");
			} else {
				// Any result other than 0001 is turned into a user message by
				// MyUploadProblem.CRMNotSuccess.
				String resultMessage = MyUploadProblem.CRMNotSuccess(resultId);
				ws.stateChanged(-1);
				ws.stopMessage(resultMessage);
			}
		} catch(Exception x) {
			// Exceptions thrown while decoding or parsing the reply end up here; they are logged
			// and their message is shown as the stop message.
			MyLog.error("ActiveDevice->run()" + x.getMessage());
			//记录未跟踪错误
			ws.stateChanged(-1);
			ws.stopMessage(x.getMessage());
		}
	}
	
	private String active(String custInfo) {
		Gson gson = new Gson(); 
		CRMActiveInfo activeInfo = new CRMActiveInfo();
		String activeJson = Base64.decode(custInfo);
		activeInfo = gson.fromJson(activeJson, new TypeToken<CRMActiveInfo>() {}.getType());
		
		String ret = activeInfo.Result;
		if(ret.equals("0001")){
			if(activeInfo.CompanyInfo!=null){
				Settings.setCompanyId(activeInfo.CompanyInfo.get("F_COMPANYID"));
				Settings.setCompanyName(activeInfo.CompanyInfo.get("F_COMPANYNAME"));
			}
			
			if(activeInfo.ImpowerInfo!=null){
				String deviceNum = activeInfo.ImpowerInfo.get("F_SOFTWARECODE");
				if(deviceNum!=null){
					int deviceLen = deviceNum.length();
					// Only the last three characters are kept, for example "SW12345" gives "345";
					// a code shorter than three leaves the stored device number unchanged.
					if(deviceNum.length()>=3)
						Settings.setDeviceNum(deviceNum.subSequence(deviceLen-3, deviceLen).toString());
				}
			}
		} else {
			// A failed activation wipes any company and device values left from an earlier
			// activation.
			Settings.setCompanyId("");
			Settings.setCompanyName("");
			Settings.setDeviceNum("");
		}
		
		return ret;
	}
}
