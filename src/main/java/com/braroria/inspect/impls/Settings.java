/*
 * Stores and reads the app's user, company and server settings as key-value pairs in the private
 * SharedPreferences file named config, and queries industry categories from the dictionary
 * database. Each typed getter and setter passes a fixed key to one of the private helpers at the
 * bottom. Each helper first calls isExistConfig and does nothing when the config is reported
 * missing: setters then return false and getters return "" or 0. String and int values live under
 * separate keys, so a key written through an int setter must only be read through getValueInt. The
 * two URL getters join a stored IP and port.
 */
package com.braroria.inspect.impls;

import android.content.Context;
import android.content.SharedPreferences;

import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.IndustryInfo;
import com.braroria.sqlite.DBHelper;
import com.braroria.utils.MyApp;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyFile;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class Settings {

	/**
     * 是否已激活
     *
     * @return 已激活:true  未激活:false
     */
    public static boolean isActivated(){
        // getValueStr yields "" when the config is missing or the key was never set, so an unset
        // company counts as not activated, as does a stored "-1".
        String companyId=getValueStr("company_id");
        return !companyId.equals(null) && !companyId.equals("")&&!companyId.equals("-1");
    }


	/**
	 * 查询行业类别
	 *
	 * @return 行业类别列表 出错时为null
	 */
	public static List<IndustryInfo> selectIndustry() {
		// Stays null when the query throws SQLException, so callers get null on error rather than
		// an empty list.
		List<IndustryInfo> list = null;// 列表
		DBHelper db = null;// 字典数据库
		// Rows come back ordered by F_ID ascending, and the helper is closed in finally whether or
		// not the query succeeded.
		try {
			// 创建数据库操作类
			db = new DBHelper(MyConstant.DB_DIC);
			// 创建Dao
			Dao<IndustryInfo, String> dao = db.getDao(IndustryInfo.class);
			// 创建QueryBuilder
			QueryBuilder<IndustryInfo, String> queryBuilder = dao
					.queryBuilder();
			// 设置ID为升序
			queryBuilder.orderBy("F_ID", true);
			// 执行查询
			list = queryBuilder.query();

		} catch (SQLException e) {
			// The exception is only printed, not rethrown, so execution reaches the return with
			// the list still null.
			e.printStackTrace();// 输出错误信息
		} finally {
			// 释放数据库
			if (db != null)
				db.close();
		}

		return list;
	}

	/**
	 * 设置单位编码
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setCompanyId(String companyId) {
		// These key strings are what values are persisted under; changing one leaves earlier saved
		// values unreachable through the new key.
		return setValue("company_id", companyId);
	}

	/**
	 * 获取单位编码
	 *
	 * @return 单位编码
	 */
	public static String getCompanyId() {
		return getValueStr("company_id");
	}

	/**
	 * 设置设备编码
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setDeviceNum(String deviceNum) {
		return setValue("device_num", deviceNum);
	}

	/**
	 * 获取设备编码
	 *
	 * @return 设备编码
	 */
	public static String getDeviceNum() {
		return getValueStr("device_num");
	}

	/**
	 * 设置单位名称
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setCompanyName(String companyName) {
		return setValue("company_name", companyName);
	}

	/**
	 * 获取单位名称
	 *
	 * @return 单位名称
	 */
	public static String getCompanyName() {
		return getValueStr("company_name");
	}

	/**
	 * 设置单位类别编码
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setIndustryId(String industryId) {
		// SharedPreferences keys are case-sensitive, so this mixed-case key must be spelled
		// identically in setter and getter.
		return setValue("industry_Id", industryId);
	}

	/**
	 * 获取单位类别编码
	 *
	 * @return 单位类别编码
	 */
	public static String getIndustryId() {
		return getValueStr("industry_Id");
	}

	/**
	 * 设置用户名
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setUserName(String userName) {
		return setValue("user_name", userName);
	}

	/**
	 * 获取用户名
	 *
	 * @return 用户名
	 */
	public static String getUserName() {
		return getValueStr("user_name");
	}

    /**
     * 设置用户所属派出所ID
     */
    public static boolean setUserRegionId(String regionId){
        return setValue("user_region_id",regionId);
    }

    /**
     * 获取用户所属派出所ID
     */
    public static String getUserRegionId(){
        return getValueStr("user_region_id");
    }

	/**
	 * 设置用户登录密码
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setPassword(String password) {
		return setValue("password", password);
	}

	/**
	 * 获取用户登录密码
	 *
	 * @return 用户登录密码
	 */
	public static String getPassword() {
		return getValueStr("password");
	}

	/**
	 * 设置用户ID
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setUserId(String userId) {
		return setValue("user_id", userId);
	}

	/**
	 * 获取用户ID
	 *
	 * @return 用户ID
	 */
	public static String getUserId() {
		return getValueStr("user_id");
	}

	/**
	 * 设置用户类型
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setUserType(String userType) {
		return setValue("user_type", userType);
	}

	/**
	 * 获取用户类型
	 *
	 * @return 用户类型
	 */
	public static String getUserType() {
		return getValueStr("user_type");
	}

	/**
	 * 设置上次选择的行政区划
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setRegionOld(String regionOld) {
		return setValue("region_old", regionOld);
	}

	/**
	 * 获取上次选择的行政区划
	 *
	 * @return 上次选择的行政区划
	 */
	public static String getRegionOld() {
		return getValueStr("region_old");
	}

	/**
	 * 设置日常巡查默认上级单位编码
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setRegionDaily(String regionDaily) {
		return setValue("region_daily", regionDaily);
	}

	/**
	 * 获取日常巡查默认上级单位编码
	 *
	 * @return 日常巡查默认上级单位编码
	 */
	public static String getRegionDaily() {
		return getValueStr("region_daily");
	}

	/**
	 * 设置根据不同警种检查默认上级单位编码
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setRegionBasic(String regionBasic) {
		return setValue("region_basic", regionBasic);
	}

	/**
	 * 获取根据不同警种检查默认上级单位编码
	 *
	 * @return 根据不同警种检查默认上级单位编码
	 */
	public static String getRegionBasic() {
		return getValueStr("region_basic");
	}

	/**
	 * 设置不要求拍照检查默认上级单位编码
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setRegionPhotoNot(String regionPhotoNot) {
		return setValue("region_photo_not", regionPhotoNot);
	}

	/**
	 * 获取不要求拍照检查默认上级单位编码
	 *
	 * @return 不要求拍照检查默认上级单位编码
	 */
	public static String getRegionPhotoNot() {
		return getValueStr("region_photo_not");
	}

	/**
	 * 设置不是新市民检查默认上级单位编码
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setRegionNotNewPolice(String regionNotNewPolice) {
		return setValue("region_not_new_polece", regionNotNewPolice);
	}

	/**
	 * 获取不是新市民检查默认上级单位编码
	 *
	 * @return 不是新市民检查默认上级单位编码
	 */
	public static String getRegionNotNewPolice() {
		return getValueStr("region_not_new_polece");
	}

	/**
	 * 设置本地保存的最多日志数
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setMaxLogNum(int maxLogNum) {
		// Stored with putInt, so it is read back with getValueInt; 0 comes back when the key is
		// unset or the config is missing.
		return setValue("log_max_num", maxLogNum);
	}

	/**
	 * 获取本地保存的最多日志数
	 *
	 * @return 本地保存的最多日志数
	 */
	public static int getMaxLogNum() {
		return getValueInt("log_max_num");
	}

	/**
	 * 设置本地保存的检查历史记录数
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setMaxHistoryNum(int maxHistoryNum) {
		return setValue("listory_max_num", maxHistoryNum);
	}

	/**
	 * 获取本地保存的检查历史记录数
	 *
	 * @return 本地保存的检查历史记录数
	 */
	public static int getMaxHistoryNum() {
		return getValueInt("listory_max_num");
	}

	/**
	 * 设置身份证号验证级别
	 *
	 * @param checkLevel
	 *            验证级别 3:高 2:中 1:低
	 * @return 成功:true 失败:false
	 */
	public static boolean setCardIdCheckLevel(int checkLevel) {
		// The value is saved even outside 1 to 3; only the log label depends on it, e.g. 3 logs 高,
		// while 5 is still stored and logs an empty label.
		boolean ret = setValue("cardId_check_level", checkLevel);
		if (ret) {
			String level = "";
			if (checkLevel == 3)
				level = "高";
			else if (checkLevel == 2)
				level = "中";
			else if (checkLevel == 1)
				level = "低";

			MyLog.info("设置身份证号验证级别为:" + level);
		} else {
			MyLog.info("设置身份证号验证级别失败");
		}
		return ret;
	}

	/**
	 * 获取身份证号验证级别
	 *
	 * @return 身份证号验证级别 3:高 2:中 1:低
	 */
	public static int getCardIdCheckLevel() {
		// Returns 0 when never set or when the config is missing, which is none of the documented
		// levels 1 to 3.
		return getValueInt("cardId_check_level");
	}

	/**
	 * 设置上传服务器IP
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setUploadIP(String ip) {
		return setValue("server_ip", ip);
	}

	/**
	 * 获取上传服务器IP
	 *
	 * @return 上传服务器IP
	 */
	public static String getUploadIP() {
		return getValueStr("server_ip");
	}

	/**
	 * 设置上传服务器端口
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setUploadPort(String port) {
		return setValue("server_port", port);
	}

	/**
	 * 获取上传服务器端口
	 *
	 * @return 上传服务器端口
	 */
	public static String getUploadPort() {
		return getValueStr("server_port");
	}

	/**
	 * 设置CRM服务器IP
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setCRMIP(String ip) {
		return setValue("server_crm_ip", ip);
	}

	/**
	 * 获取CRM服务器IP
	 *
	 * @return CRM服务器IP
	 */
	public static String getCRMIP() {
		return getValueStr("server_crm_ip");
	}

	/**
	 * 获取CRM服务器完整URL地址
	 *
	 * @return CRM服务器完整地址
	 */
	public static String getCRMServerUrl() {
		return String.format("%s:%s", getCRMIP(), getCRMPort());
	}

	/**
	 * 设置CRM服务器端口
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setCRMPort(String port) {
		return setValue("server_crm_port", port);
	}

	/**
	 * 获取CRM服务器端口
	 *
	 * @return CRM服务器端口
	 */
	public static String getCRMPort() {
		return getValueStr("server_crm_port");
	}

	/**
	 * 设置上传间隔
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setUploadInterval(int interval) {
		// Stored as an int; no unit is applied here, and 0 is returned when unset.
		return setValue("upload_interval", interval);
	}

	/**
	 * 获取上传间隔
	 *
	 * @return 上传间隔
	 */
	public static int getUploadInterval() {
		return getValueInt("upload_interval");
	}

	/**
	 * 获取服务器完整URL地址
	 *
	 * @return 服务器完整地址
	 */
	public static String getServerUrl() {
		// Joined the same way as getCRMServerUrl, with no scheme or path added.
		return String.format("%s:%s", getUploadIP(), getUploadPort());
	}

	/**
	 * 设置车牌号前缀(常用)
	 *
	 * @return 成功:true 失败:false
	 */
	public static boolean setCarPrefix(String prefixRegion, String prefixLetter) {
		// The two writes are separate statements, so the letter is still written when the region
		// write fails; true is returned only if both commits succeed.
		boolean retRegion = setValue("car_region", prefixRegion);
		boolean retLetter = setValue("car_letter", prefixLetter);
		if (retRegion && retLetter) {
			// The log shows region and letter concatenated, e.g. a region character followed by B.
			MyLog.info("设置常用车牌号前缀为:" + prefixRegion + prefixLetter);
		} else {
			MyLog.info("设置常用车牌号前缀失败");
		}
		return retRegion && retLetter;
	}

	/**
	 * 获取车牌号前缀(常用)(省份和城市)
	 *
	 * @return 常用车牌号前缀(省份和城市)
	 */
	public static String getCarRegion() {
		return getValueStr("car_region");
	}

	/**
	 * 获取车牌号前缀(常用)(字母)
	 *
	 * @return 常用车牌号前缀(字母)
	 */
	public static String getCarLetter() {
		return getValueStr("car_letter");
	}

	// ==========================内部方法
	private static boolean isExistConfig() {
		// Every helper calls this first; when it reports the config missing, no SharedPreferences
		// instance is opened at all.
		return MyFile.isExistConfig(MyApp.getAppContext(), "config");
	}

	private static boolean setValue(String key, int value) {
		boolean saved = false;
		Context context = MyApp.getAppContext();
		if (isExistConfig()) {
			SharedPreferences spConfig = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editConfig = spConfig.edit();
			editConfig.putInt(key, value);
			// commit writes synchronously and returns whether the write reached storage, and that
			// result becomes the setter's return value.
			saved = editConfig.commit();
		}
		return saved;
	}

	private static boolean setValue(String key, String value) {
		boolean saved = false;
		Context context = MyApp.getAppContext();
		if (isExistConfig()) {
			SharedPreferences spConfig = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editConfig = spConfig.edit();
			editConfig.putString(key, value);
			saved = editConfig.commit();
		}
		return saved;
	}

	private static String getValueStr(String key) {
		Context context = MyApp.getAppContext();
		if (!isExistConfig()) {
			// A missing config and a missing key both map to "", so callers cannot tell them
			// apart.
			return "";
		} else {
			SharedPreferences spConfig = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			return spConfig.getString(key, "");
		}
	}

	private static int getValueInt(String key) {
		int value = 0;
		Context context = MyApp.getAppContext();
		if (isExistConfig()) {
			SharedPreferences spConfig = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			// getInt throws ClassCastException if the key holds a non-int value, which is why
			// string and int keys must not be mixed.
			value = spConfig.getInt(key, 0);
		}
		return value;
	}
}
