package com.braroria.utils;

/**
 * 常量类申明项目环境路径与常量数据
 * 
 */
public class MyConstant {

	// APP包名
	public static final String App_PackageName = "com.braroria.inspect";

	// 获取SD路径
	public static final String PATH_STORAGE = MyFile.getSDPath();
	// 获取项目路径
	public static final String PATH_APP = PATH_STORAGE + "HDInspect/";
	// 获取数据库路径
	public static final String PATH_DB = PATH_APP + "database/";
	// 获取照片路径
	public static final String PATH_PHOTO = PATH_APP + "photo/";
	// 获取临时文件路径
	public static final String PATH_TEMP = PATH_APP + "temp/";

	// 日志数据库文件路径
	public static final String DB_LOG = PATH_DB + "log.db3";
	// 字典数据库文件路径
	public static final String DB_DIC = PATH_DB + "dic.db3";
	// 巡检数据库文件路径
	public static final String DB_INSPECT = PATH_DB + "inspect.db3";
	// 巡检扩展记录数据库文件路径
	public static final String DB_INSPECTSTAR = PATH_DB + "inspect_star.db3";
	// 组织机构数据库文件路径
	public static final String DB_ORG = PATH_DB + "org.db3";
	// 样例数据库文件路径
	public static final String DB_EXAMPLE = PATH_DB + "example.db3";

	/** 基础字典 */
	public static final String DIC_BASIC = "1";
	/** 日常字典 */
	public static final String DIC_DAILY = "2";

	/** 获取字典子项返回Code */
	public static final int REQ_DIC_ITEM_RESULT = 1;

	//上传失败服务返回
	public static final String UploadFail = "101";
	//上传成功服务返回
	public static final String UploadSuccess = "102";
	//上传串拼接符
	public static final String UploadSeparator = "+";
	
	// 加载时无刷新
	public static final String DownNoRefresh = "106";
	// 下载最新巡检项
	public static final String DownRefreshItem = "107";
	// 下载最新巡检结果
	public static final String DownRefreshResult = "108";
	// 刷新所有
	public static final String DownRefreshAll = "109";
	
	
	
}
