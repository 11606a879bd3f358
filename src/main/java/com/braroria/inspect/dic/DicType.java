/*
 * Constants naming the dictionary tables, with comments giving each table's subject. DIC_MZ,
 * DIC_GJ, DIC_JYPZ and DIC_JYGG match the table names that NationInfo, NationalityInfo,
 * VarietyInfo and SpecifyInfo map.
 */
package com.braroria.inspect.dic;

/**
 * 字典类型
 */
public class DicType
{
	public final static String DIC_SEX = "T_XB";				//性别
	public final static String DIC_MZ = "T_MZ";					//民族
	public final static String DIC_GJ = "T_GJ";					//国家
	public final static String DIC_GNZJ = "T_GNZJ";				//国内证件
	public final static String DIC_GWZJ = "T_GWZJ";				//国外证件
	public final static String DIC_JYPZ = "T_JYPZ";				//经营品种
	public final static String DIC_JYGG = "T_JYGG";				//经营规格
	public final static String DIC_ZZMM = "T_ZZMM";				//政治面貌
	public final static String DIC_HYZK = "T_HYZK";				//婚姻状况
	public final static String DIC_JYYT = "T_JYYT";				//经营用途
	public final static String DIC_WHCD = "T_WHCD";				//文化程度
}
