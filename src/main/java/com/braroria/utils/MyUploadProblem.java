/*
 * Maps result codes to message texts: isNotSuccess for upload replies and CRMNotSuccess for
 * enterprise replies. Any unlisted code, such as "5" or "0001", yields an empty string.
 */
package com.braroria.utils;

public class MyUploadProblem {

	/*
	 * 信息上传不成功，错误信息提示
	 */
	public static String isNotSuccess(String ret) {
		// 定义要停止程序的信息
		String stopMessage = "";
		// Codes compare exactly and untrimmed, and a null ret throws NullPointerException. Only
		// the network case below trims, so " 101" and a blank reply both map to the network
		// message.
		if (ret.equals("1")) {
			stopMessage = "软件未注册";
		} else if (ret.equals("2")) {
			stopMessage = "SIM卡未注册";
		} else if (ret.equals("3")) {
			stopMessage = "软件已停用";
		} else if (ret.equals("4")) {
			stopMessage = "SIM已更换";
		} else if (ret.equals("6")) {
			stopMessage = "安装类别不一致";
		} else if (ret.equals("7")) {
			stopMessage = "上传信息未空";
		} else if (ret.equals("8")) {
			stopMessage = "未能打开数据库";
		} else if (ret.equals("-1") || ret.trim().length() <= 0
				|| ret.trim().equals("101")) {
			stopMessage = "网络连接失败,请检查您的网络设置";
		}
		return stopMessage;
	}

	/*
	 * 定义 CRM 企业的返回信息
	 */
	public static String CRMNotSuccess(String ret) {

		// 定义要停止程序的信息
		String stopMessage = "";

		if (ret.equals("0000")) {
			stopMessage = "数据库操作失败";
		} else if (ret.equals("0002")) {
			stopMessage = "默认失败，原因不明";
		} else if (ret.equals("0010")) {
			stopMessage = "企业不存在（未注册或注销）";
		} else if (ret.equals("0011")) {
			stopMessage = "表头不合法，解密表头失败";
		} else if (ret.equals("0012")) {
			stopMessage = "企业已停用";
		} else if (ret.equals("0013")) {
			stopMessage = "软件已过期";
		} else if (ret.equals("0014")) {
			stopMessage = "软件安装类型不符";
		}

		return stopMessage;

	}

}
