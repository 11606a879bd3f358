/*
 * Wraps a single SOAP 1.1 request to the inspection service. The address is built once from the
 * upload IP and port in Settings when the object is created, so an instance keeps the old address
 * if the settings change later. call sends each map entry as a named property, with SOAPAction set
 * to namespace plus "/" plus the method name. It returns the string form of the first property of
 * the response body.
 */
package com.braroria.inspect.net;

import com.braroria.inspect.impls.Settings;
import com.braroria.utils.MyNet;
import com.braroria.utils.MySysLog;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebSev {

	public static final String RET_OK = "0";// 返回成功
	public static final String RET_NOREG = "-1";// 设备未激活
	public static final String RET_DISABLE = "-2";// 设备已停用
	public static final String RET_NONET = "-3";// 网络连接不可用
	public static final String RET_ERROR = "-9";// 出现未知异常错误
	// 连接超时,秒
	private final int NET_TIMEOUT = 20;
	// 命名空间
	private final String NAME_SPACE = "HDTY.Phone.Android.Inspect.WebService";
	// 请求地址
	private String url = "";

	/**
	 * A new WebSev is needed to pick up a changed upload IP or port, because the URL is fixed
	 * here.
	 */
	public WebSev() {
		// 设置WS地址
		url = String.format("http://%s:%s/InspectService.asmx",
				Settings.getUploadIP(), Settings.getUploadPort());
	}

	// 网络连接
	public boolean connectNet() {
		return MyNet.connect(NET_TIMEOUT);
	}

	/**
	 * 调用WebService方法
	 * 
	 * @param methodName
	 *            方法名
	 * @param propertys
	 *            参数 map:(参数名,参数值)
	 * @return 返回字符串
	 * @throws IOException
	 */
	public String call(String methodName, Map<String, String> propertys)
			throws IOException, XmlPullParserException {
		MySysLog.d(String.format("call webservice:%s/%s", url, methodName));
		MySysLog.d("set webservice params...");
		SoapObject soapObject = new SoapObject(NAME_SPACE, methodName);
		// A null or empty map sends the method with no parameters.
		if (propertys != null && propertys.size() > 0) {
			Set<String> keySet = propertys.keySet();
			for (String key : keySet) {
				soapObject.addProperty(key, propertys.get(key));
				MySysLog.d(String.format("%s=%s", key, propertys.get(key)));
			}
		}
		MySysLog.d("set webservice envelope...");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.headerOut = null;
		envelope.bodyOut = soapObject;
		// Uses .NET ASMX-style encoding, so properties are written qualified with NAME_SPACE as
		// the service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		// The transport timeout is given separately here in milliseconds (20 s); NET_TIMEOUT is
		// used only by connectNet.
		HttpTransportSE httpTransportSE = new HttpTransportSE(url, 20000);
		MySysLog.d("call webservice...");
		httpTransportSE.call(NAME_SPACE + "/" + methodName, envelope);
		// form response
		SoapObject so = (SoapObject) envelope.bodyIn;
		String result = so.getProperty(0).toString();
		MySysLog.d("webservice result:" + result);
		return result;
	}

}
