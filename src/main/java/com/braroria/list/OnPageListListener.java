package com.braroria.list;

/**
 * 分页控件事件监听器
 * */
public interface OnPageListListener {
	/**
	 * 加载完毕后的事件
	 * @param showCheckBox 是否显示复选框
	 * */
	void onLoadFinished(boolean showCheckBox);
	/**
	 * 点选列表项的事件
	 * @param key 主键
	 * @param pos 索引
	 * */
	void onClickListItem(String key, int pos);
	/**
	 * 改变页的事件
	 * */
	void onPageChange();
	/**
	 * 重新加载
	 * */
	void onReload();
}
