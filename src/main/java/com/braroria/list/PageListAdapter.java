/*
 * Binds a list of string maps to page_list_item rows and tracks a per-position selection in a
 * sparse boolean array. getView copies each row map's id, title, sub_title, comment and
 * sub_comment values into recycled row views through a ViewHolder. The constructor seeds selection
 * keys 0..n-1 as false. The bulk select methods walk keys 0..size()-1, so they rely on that
 * contiguous range, and getSelectedKeys maps the chosen positions back to id values.
 */
package com.braroria.list;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braroria.inspect.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 标准分页列表适配器
 * 建议在页改变时及时释放当前实例的内存
 * */
public class PageListAdapter extends BaseAdapter {

	/**
	 * 是否显示复选框
	 * */
	private boolean showCheckBox = false;
	
	/**
	 * 当前视图布局加载器
	 * */
	private LayoutInflater inflater = null;
	/**
	 * 当前页数据集合
	 * */
	private List<Map<String, String>> list = null;
	/**
	 * 存储选定的Items
	 * */
	public SparseBooleanArray selectedRows = null;
	
	/**
	 * 构造方法,初始化一个新的实例
	 * @param context 上下文
	 * @param list 当前页数据集合
	 * */
	public PageListAdapter(Context context, List<Map<String, String>> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// Seeding every position with false fixes size() at the row count; e.g. 5 rows give keys
		// 0..4. A null list leaves the array empty, so counts and bulk selects do nothing.
		this.selectedRows = new SparseBooleanArray();
		if (list != null)
		{
			int size = list.size();
			for (int i = 0; i < size; i ++)
			{
				this.selectedRows.put(i, false);
			}
		}
	}
	
	/**
	 * 释放占用的内存
	 * */
	public void release() {
		// Clears the list object passed in, which PageList also holds.
		if (this.list != null) {
			this.list.clear();
			this.list = null;
		}
		if (this.selectedRows != null) {
			this.selectedRows.clear();
			this.selectedRows = null;
		}
	}
	
	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Rows are identified through getSelectedKey or the row's key text instead of getItem and
		// getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder v = null;
		
		if (convertView == null) {
			v = new ViewHolder();
			convertView = inflater.inflate(R.layout.page_list_item, null);
			v.textViewKey = (TextView)convertView.findViewById(R.id.textViewKey);
			v.checkBoxSelected = (CheckBox)convertView.findViewById(R.id.checkBoxSelected);
			v.textViewTitle = (TextView)convertView.findViewById(R.id.textViewTitle);
			v.textViewSubTitle = (TextView)convertView.findViewById(R.id.textViewSubTitle);
			v.textViewComment = (TextView)convertView.findViewById(R.id.textViewComment);
			v.textViewSubComment = (TextView)convertView.findViewById(R.id.textViewSubComment);
			v.linearLayoutSubmenu = (LinearLayout)convertView.findViewById(R.id.linearLayoutSubmenu);
			v.linearLayoutCheckbox = (LinearLayout)convertView.findViewById(R.id.linearLayoutCheckbox);
			// Checkbox versus submenu visibility is set only when a row view is first inflated,
			// and recycled views keep it. showCheckBox must therefore be called before the list
			// first draws rows.
			if (showCheckBox)
			{
				v.linearLayoutCheckbox.setVisibility(View.VISIBLE);
				v.linearLayoutSubmenu.setVisibility(View.GONE);
			}
			else
			{
				v.linearLayoutCheckbox.setVisibility(View.GONE);
				v.linearLayoutSubmenu.setVisibility(View.VISIBLE);
			}
			convertView.setTag(v);
		} else {
			v = (ViewHolder)convertView.getTag();
		}
		
		if (v != null && list != null && list.size() > 0) //单元格数据绑定
		{
			// get returns false for any position never stored.
			v.checkBoxSelected.setChecked(selectedRows.get(position));
			// toString is called on each value, so every row map needs all five keys with non-null
			// values.
			v.textViewKey.setText(list.get(position).get("id").toString());
			v.textViewTitle.setText(list.get(position).get("title").toString());
			v.textViewSubTitle.setText(list.get(position).get("sub_title").toString());
			v.textViewComment.setText(list.get(position).get("comment").toString());
			v.textViewSubComment.setText(list.get(position).get("sub_comment").toString());
		}
		
		return convertView;
	}
	
	/**
	 * 设置是否显示复选框 
	 * @param isShow 是否显示复选框
	 * */
	public void showCheckBox(boolean isShow) {
		this.showCheckBox = isShow;
	}
	
	/**
	 * 全部选择
	 * */
	public void selectAll() {
		// The bulk methods treat size() as the highest key plus one: with keys 0..4, each touches
		// positions 0 through 4.
		int size = selectedRows.size();
		for (int i = 0; i < size; i ++)
		{
			selectedRows.put(i, true);
		}
	}
	
	/**
	 * 反选
	 * */
	public void selectInvert() {
		int size = selectedRows.size();
		for (int i = 0; i < size; i ++)
		{
			selectedRows.put(i, !selectedRows.get(i));
		}
	}
	
	/**
	 * 清除所有选择
	 * */
	public void selectClear() {
		int size = selectedRows.size();
		for (int i = 0; i < size; i ++)
		{
			selectedRows.put(i, false);
		}
	}
	
	/**
	 * 设置选中的条目状态
	 * @param p 位置索引
	 * @param isSelected 是否被选中
	 * */
	public void selectAt(int p, boolean isSelected) {
		if (p >= 0)
		{
			selectedRows.put(p, isSelected);
		}
	}
	
	/**
	 * 获取已选定的项数
	 * @return 已选定的项数
	 * */
	public int getSelectedCount() {
		// Counts true entries over keys 0..size()-1; e.g. rows 0 and 3 ticked out of 5 gives 2.
		// Returns 0 after release.
		int count = 0;
		if (selectedRows != null)
		{
			int size = selectedRows.size();
			for (int i = 0; i < size; i ++)
			{
				if (selectedRows.get(i))
				{
					++ count;
				}
			}
		}
		return count;
	}
	
	/**
	 * 获取已选定的项的主键集合
	 * @return 已选定的项的主键集合
	 * */
	public List<String> getSelectedKeys() {
		// Keys come back in ascending position order; e.g. ticking rows 3 and 1 gives the id of
		// row 1, then the id of row 3.
		List<String> keys = new ArrayList<String>();
		int size = selectedRows.size();
		for (int i = 0; i < size; i ++)
		{
			if (selectedRows.get(i))
			{
				keys.add(list.get(i).get("id"));
			}
		}
		return keys;
	}
	
	/**
	 * 获取指定位置上的记录主键值
	 * @param position 当前"被选中列表项"在数据集合中的位置索引
	 * @return 指定位置上的记录主键值
	 * */
	public String getSelectedKey(int position)     {
		// Returns an empty string when there is no list or the position is at or past the end.
		if (list == null)
		{
			return "";
		}
		else
		{
			if (position >= list.size())
			{
				return "";
			}
			else
			{
				return list.get(position).get("id");
			}
		}
	}
	
}
