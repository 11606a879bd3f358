/*
 * Wraps SOAP calls to the CRM ActivatingHold .asmx service with ksoap2 and relays progress to an
 * Android Handler. The constructor fixes the device id, company type and URL once; makeSoapHeader
 * puts the first two into every request header. Handler messages use what 0 for progress text, 1
 * for the final text and 2 for a state with a row number.
 */
package com.braroria.inspect.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.log.MyLog;
import com.braroria.utils.MyDateTime;
import com.braroria.utils.MyDevice;
import com.braroria.utils.MyNet;
import com.braroria.utils.MyText;

import it.sauronsoftware.base64.Base64;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class CRMCallWebservice {
	/**
	 * Used both as the namespace of the header elements and as the prefix of the SOAPAction.
	 */
	private final String NAME_SPACE = "CRM.Serv.ActivatingHold";
	private String url = "";
	/**
	 * Timeout in seconds, used for the connectivity check and, times 1000, as the HTTP timeout in
	 * milliseconds.
	 */
	private int timeout = 20;
	
	private String deviceId = "";
	private String companyType = "";
	
	private Handler handler = null;
	
	//构造函数
	public CRMCallWebservice(Handler handler){
		this.handler = handler;
		
		//提取设备ID
		String desDeviceId = Base64.encode(MyDateTime.getNowShort() + "00" + MyDevice.getDeviceId());
		// The device id is the Base64 of the current short timestamp, "00" and the device id, then
		// passed through MyText.getAddRandom.
		deviceId = MyText.getAddRandom(desDeviceId);
		
		// The industry id from Settings is passed through MyText.getLeftStr with two spaces and
		// then Base64-encoded.
		companyType = Base64.encode(MyText.getLeftStr(Settings.getIndustryId(), "  "));
		
		// The CRM address is read from Settings only here, so a later change in Settings does not
		// reach an existing instance.
		url = String.format("http://%s/ActivatingHold.asmx",Settings.getCRMServerUrl());
	}
	
	public boolean connect(){
		return MyNet.connect(timeout);
	}
	
	/**
	 * Returns the first property of the response body as a string, or "-1" if building, sending or
	 * reading the request throws.
	 */
	public String call(String methodName,String[] paramName,String[] paramValue){
		//请求服务
		String result = "";
		
		Element[] header = null;
		try {
			//构造消息头
			header = makeSoapHeader();
			SoapObject rpc = new SoapObject(NAME_SPACE, methodName);
			// Names and values are paired by index, so paramValue must be at least as long as
			// paramName; if either array is null, no parameters are sent.
			if(paramName != null && paramValue != null)
				for(int i=0;i<paramName.length;i++)
					rpc.addProperty(paramName[i], paramValue[i]);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.headerOut = header;
			envelope.bodyOut = rpc;
			// dotNet makes ksoap2 write the body in the form an ASP.NET service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			
			HttpTransportSE aht = new HttpTransportSE(url,timeout * 1000);
			aht.call(NAME_SPACE+"/"+methodName, envelope);
			result = ((SoapObject)envelope.bodyIn).getProperty(0).toString();
		} catch (Exception ex) {
			result = "-1";
			MyLog.error("CallWebservice->call()" + ex.getMessage());
		} finally {
			header = null;
		}
		return result;
	}
	
	/**
	 * Sends a message with what = 2 that carries the state and row number; nothing is sent when no
	 * handler was given.
	 */
	public void stateChanged(int state,int rownum){
		if(handler!=null) {
			Bundle b = new Bundle();
			b.putInt("rownum", rownum);
			b.putInt("state", state);
			
			Message m = new Message();
			m.setData(b);
			m.what = 2;
			
			handler.sendMessage(m);
		}
	}
	
	public void stateChanged(int state){
		stateChanged(state,0);
	}
	
	/**
	 * Sends progress text as a message with what = 0.
	 */
	public void runMessage(String message){
		if(handler!=null) {
			Bundle b = new Bundle();
			b.putString("msg", message);
			
			Message m = new Message();
			m.setData(b);
			m.what = 0;
			
			handler.sendMessage(m);
		}
	}
	
	/**
	 * Sends the final text as a message with what = 1.
	 */
	public void stopMessage(String message){
		if(handler!=null) {
			Bundle b = new Bundle();
			b.putString("msg", message);
			
			Message m = new Message();
			m.setData(b);
			m.what = 1;
			
			handler.sendMessage(m);
		}
	}
	
	/**
	 * Builds the HeaderInfo element.
	 */
	private Element[] makeSoapHeader(){
		// The header is a single HeaderInfo element with three children: F_IMEINUM holds the
		// device id, F_COMPANYID is empty and F_COMPANYTYPE holds the encoded industry id.
		Element[] header = new Element[] {
				new Element().createElement(NAME_SPACE, "HeaderInfo")
		};
		
		Element deviceIdElement = new Element().createElement(NAME_SPACE, "F_IMEINUM");
		deviceIdElement.addChild(Node.TEXT, deviceId);
		header[0].addChild(Node.ELEMENT, deviceIdElement);
		
		Element companyIdElement = new Element().createElement(NAME_SPACE, "F_COMPANYID");
		// The company id is sent as an empty text node.
		companyIdElement.addChild(Node.TEXT,"");
		header[0].addChild(Node.ELEMENT, companyIdElement);
		
		Element companyTypeElement = new Element().createElement(NAME_SPACE, "F_COMPANYTYPE");
		companyTypeElement.addChild(Node.TEXT,companyType);
		header[0].addChild(Node.ELEMENT, companyTypeElement);
		
		return header;
	}
}
