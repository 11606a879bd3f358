/*
 * Carries a result code and a list of module names, plus an isRequired flag that starts true.
 */
package com.braroria.inspect.models;

import java.util.List;

/**
 * Web服务获取模块运行配置信息的实体类
 *
 */
public class ModelConfigInfo {
	public String Result = null;
	public List<String> ModelList = null;
	
	//默认true
	public boolean isRequired = true;
}
