package com.braroria.inspect.models;

public class UploadInspectStarInfo {
	public String id = "";//ID
	public String companyType = "";//场所类型 companyInfo.industryId; 可能为空
	public String companyId = "";//场所ID companyInfo.companyId
	public String companyName = "";//场所名称
	public String inspectNote = "";//备注 (没有为空)
	public String policeId = "";//检查人员警号
	public String policeName = "";//检查人员用户名称
	public String policeOrg = "";//检查人员所属机构
	public String inspectTime = "";//检查时间 yyyyMMddHHmmss 数据库格式
	public String inspectType = "";//检查类型 (1：日常巡查；2：集中执法)
	public String inspectOrg = "";//检查人员所属机构ID
	public String companyOrg = "";//所属单位 星级用户显示名称；非星级用户显示单位名称(三个汉字)
	public String operateName = "";//上传用户警号
	public String operateTime = "";//上传时间 yyyyMMddHHmmss 数据库格式
	public String photo = "";//现场照片Base64,与Inspect_Item的PHOTO一致
	public String itemJson = "";//项目表JSON
	
	public UploadInspectStarInfo() {
		
	}
}
