/*
 * Holds the looked-up child views of one page_list_item row, so PageListAdapter can store it as
 * the row's tag and rebind recycled rows without searching again.
 */
package com.braroria.list;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表项视图辅助类
 * */
public class ViewHolder {
	
	/**
	 * 选择框
	 * */
	public CheckBox checkBoxSelected = null;
	/**
	 * 键值
	 * */
	public TextView textViewKey = null;
	/**
	 * 主标题
	 * */
	public TextView textViewTitle = null;
	/**
	 * 副标题
	 * */
	public TextView textViewSubTitle = null;
	/**
	 * 主说明
	 * */
	public TextView textViewComment = null;
	/**
	 * 副说明
	 * */
	public TextView textViewSubComment = null;
	
	/**
	 * 包含CheckBox的容器
	 * */
	public LinearLayout linearLayoutCheckbox = null;
	/**
	 * 包含副标题和副说明信息的容器
	 * */
	public LinearLayout linearLayoutSubmenu = null;
	
	public ViewHolder() {
		
	}
}
