/*
 * Reads device, telephony, display and external-storage information and turns numeric telephony
 * codes into display labels. Each call fetches the TelephonyManager or resources again through
 * MyApp, via getAppContext or getInstance; nothing is cached. Codes that are not listed fall back
 * to a default label.
 */
package com.braroria.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class MyDevice {
	
	//取设备标识
	public static String getDeviceId() {
		
		TelephonyManager telManager = (TelephonyManager)MyApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and can return null
		// when no identifier is available.
		return telManager.getDeviceId();
	}
	
	
	//获取网络类型
	public static String getNetworkType() {
		String info = "";
		
		TelephonyManager telManager = (TelephonyManager)MyApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		
		int type = telManager.getNetworkType();
		// Only these nine radio types get their own label; any other code, such as LTE, falls
		// through to "未知".
		switch(type) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				info = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				info = "EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				info = "UMTS";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				info = "CDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				info = "EVD0-0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				info = "EVD0-A";
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				info = "lxRTT";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				info = "HSDPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				info = "HSUPA";
				break;
			default:
				info = "未知";
				break;
		}
		
		return info;
	}

	//获取电话类型
	public static String getPhoneType() {
		String info = "";
		
		TelephonyManager telManager = (TelephonyManager)MyApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		int type = telManager.getPhoneType();
		// PHONE_TYPE_NONE and every unlisted type, such as SIP, both map to "无信号".
		switch(type) {
			case TelephonyManager.PHONE_TYPE_NONE:
				info = "无信号";
				break;
			case TelephonyManager.PHONE_TYPE_CDMA:
				info = "CDMA";
				break;
			case TelephonyManager.PHONE_TYPE_GSM:
				info = "GSM";
				break;
			default:
				info = "无信号";
				break;
		}
		
		return info;
	
	}
	
	//取iccid编号
	public static String getSimSerialNumber() {
		//SIM卡处于就绪(5)锁定(2,3,4)状态才能取SIMSerialNumber
		String info = "";
		
		TelephonyManager telManager = (TelephonyManager)MyApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		int status = telManager.getSimState();
		// The range test relies on the platform's SIM state constants running from PIN_REQUIRED to
		// READY. Absent and unknown states return an empty string without calling
		// getSimSerialNumber.
		if(status < TelephonyManager.SIM_STATE_PIN_REQUIRED || status > TelephonyManager.SIM_STATE_READY) {
			return info;
		}
		
		info = telManager.getSimSerialNumber();
		
		return info;
		
	}
	
	//获取SIM卡状态
	public static String getSimSate() {
		String info = "";
		
		TelephonyManager telManager = (TelephonyManager)MyApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		int state = telManager.getSimState();
		// NETWORK_LOCKED, PIN_REQUIRED and PUK_REQUIRED share one label; any other state outside
		// those listed gets "未知".
		switch(state) {
			case TelephonyManager.SIM_STATE_ABSENT:
				info = "未插卡";
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				info = "SIM卡已锁定";
				break;
			case TelephonyManager.SIM_STATE_READY:
				info = "SIM卡已就绪";
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				info = "未知SIM卡";
				break;
			default:
				info = "未知";
				break;
		}
		
		return info;
	}
	
	//判断手机中是否有SDCard
	public static boolean hasSDCard() {
        // Returns true only when storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY gives
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	//获取系统版本
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	//取屏幕高度
	public static int getHeightPixels() {
		// Values follow the current orientation, so height and width swap when the screen rotates.
		DisplayMetrics  dm = MyApp.getAppContext().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
	
	//取屏幕宽度
	public static int getWidthPixels() {
		DisplayMetrics dm = MyApp.getAppContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	
}
