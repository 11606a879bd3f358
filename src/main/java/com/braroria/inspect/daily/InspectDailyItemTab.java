/*
 * Fragment that lists the daily check items loaded from InspectStar with type "2", one
 * InspectDailyItemView each, and turns the chosen ones into JSON for the upload. Views are built
 * once in onCreateView through setView and init, and itemViewList keeps them in the same order as
 * the loaded items. The adding activity calls checkInput first and only then getItem. getItem
 * reads each view's checkbox text, memo, result spinner and ids, and looks up the result's id and
 * number through InspectStar.
 */
package com.braroria.inspect.daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.braroria.inspect.R;
import com.braroria.inspect.impls.InspectStar;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.models.InspectStarItemInfo;
import com.braroria.inspect.models.ListResultInfo;
import com.braroria.inspect.models.UploadInspectInfo;
import com.braroria.inspect.models.UploadInspectStarItemInfo;
import com.braroria.utils.MyDateTime;
import com.braroria.utils.MyText;
import com.braroria.utils.MyToast;
import com.braroria.widgets.InspectDailyItemView;

import java.util.ArrayList;
import java.util.List;

public class InspectDailyItemTab extends SherlockFragment
{ 
	//声明变量
	View contextView;
	
	/**
	 * Container that receives each item view in init.
	 */
	private LinearLayout layoutItem = null;
	InspectStar inspectStar;
	/**
	 * Null until init finds at least one item; checkInput and getItem walk it by index.
	 */
	private List<InspectDailyItemView> itemViewList = null;
	/**
	 * Shows either the empty-list text or the item count.
	 */
	private TextView textViewTitle = null;
	
	// 生命周期函数
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		contextView = inflater.inflate(R.layout.tab_inspect_item, container, false);
		setView(contextView);
		return  contextView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void set(UploadInspectInfo inspect)
	{

	}

	/**
	 * 保存检查
	 * @param inspect
	 */
	public void get(UploadInspectInfo inspect)
	{	
	}

	private void setView(View view)
	{
		layoutItem = (LinearLayout) view.findViewById(R.id.layoutItem);
		textViewTitle = (TextView)view.findViewById(R.id.textViewTitle);
		
		init();
	}
	
	private void init()
	{
		//启动检查
		inspectStar = new InspectStar();
		
		// Loads items of type "2", the same type written as itemType in getItem.
		List<InspectStarItemInfo> listItem = inspectStar.select("2");
		
		// With no items, itemViewList stays null. checkInput then fails with the at-least-one message,
		// so getItem is never reached.
		if (listItem == null || listItem.size() <= 0)
		{
			textViewTitle.setVisibility(View.VISIBLE);
			textViewTitle.setText(getString(R.string.lab_tab_inspect_item_empty));
			return;
		}
		else
		{
			// For 3 loaded items the title shows a count of 3, matching the views built below.
			textViewTitle.setText("日常检查项目（共有"+listItem.size()+"个检查项目）");
		}
		
		itemViewList = new ArrayList<InspectDailyItemView>();
		for (int i = 0; i < listItem.size(); i++)
		{
			// Each view goes both into the layout and into itemViewList, so index i in the list
			// matches item i.
			InspectDailyItemView itemView = new InspectDailyItemView(contextView.getContext());
			layoutItem.addView(itemView.getView());
			itemViewList.add(itemView);
			
			// The result options for this item are loaded and given to the view before its name,
			// memo and ids are set.
			ListResultInfo listResult = inspectStar.selectResult(listItem.get(i).id);		
			itemView.initView(listResult);		
			itemView.itemId = listItem.get(i).id;
			itemView.mCheckBoxIsInspect.setText(listItem.get(i).name);
			itemView.mTextViewMemo.setText("检查项说明：" + listItem.get(i).memo);
			itemView.typeId = listItem.get(i).typeId;
		}
	}
	
	
	public boolean checkInput()
	{
		if(itemViewList != null)
		{		
			// First pass: every item whose own checkInput passes must have a result chosen. The
			// spinner text is cut by MyText.getLeftStr at } and then by MyText.getRightStr at =,
			// and an empty name or the 请选择... placeholder stops validation with a toast naming the
			// item.
			for (int i = 0; i < itemViewList.size(); i++)
			{
				if (itemViewList.get(i).checkInput())
				{	
					String resultName = MyText.getRightStr(MyText.getLeftStr(itemViewList.get(i).mSpinnerDicItemResult.getSelectedItem().toString(),"}"),"=");
					
					if(resultName.equals("") || resultName.equals("请选择...")){
						MyToast.cs(contextView.getContext(), "请选择["+itemViewList.get(i).mCheckBoxIsInspect.getText().toString()+"]的检查结果");
						return false;
					}
				}
			}
			
			// Second pass: input is valid as soon as one item passes its own check; getItem leaves
			// out items that fail it.
			for (int i = 0; i < itemViewList.size(); i++)
			{
				if (itemViewList.get(i).checkInput())
				{	
					return true;
				}
			}
		}
		
		MyToast.cs(contextView.getContext(), "至少添加一个检查项");
		return false;
		
	}
	
	public String getItem(String inspectId)
	{
		Gson gons = new Gson();			 
		List<UploadInspectStarItemInfo> itemList = new ArrayList<UploadInspectStarItemInfo>();
		
		// Relies on checkInput having passed first, because itemViewList is null when no items loaded.
		for (int i = 0; i < itemViewList.size(); i++)
		{
			// Only items that pass their own checkInput become records, matching the second pass
			// of checkInput.
			if (itemViewList.get(i).checkInput())
			{					
				UploadInspectStarItemInfo inspectStarItem = new UploadInspectStarItemInfo();
				
				inspectStarItem.inspectId = inspectId;
				inspectStarItem.itemId = itemViewList.get(i).itemId;
				inspectStarItem.itemName = itemViewList.get(i).mCheckBoxIsInspect.getText().toString();
				inspectStarItem.itemMemo = itemViewList.get(i).mEditTextMemo.getText().toString();
				inspectStarItem.itemType = "2";
				// The spinner text is cut the same way as in checkInput; the name then gives numId
				// through getResultId, and numId gives num through getNum.
				String resultName = MyText.getRightStr(MyText.getLeftStr(itemViewList.get(i).mSpinnerDicItemResult.getSelectedItem().toString(),"}"),"=");
				inspectStarItem.numName = resultName;
				inspectStarItem.numId = inspectStar.getResultId(inspectStarItem.itemId,inspectStarItem.numName);
				inspectStarItem.num = inspectStar.getNum(inspectStarItem.numId);
				inspectStarItem.typeId = itemViewList.get(i).typeId;
				String companyId = Settings.getCompanyId();
				// Same company id rule as in the activity: A01234 becomes 01234.
				if(companyId.subSequence(0, 3).equals("A01"))
				{
					companyId = companyId.subSequence(1, companyId.length()).toString();
				}
				inspectStarItem.companyId = companyId;
				inspectStarItem.operateTime = MyDateTime.getNowShort();
				
				itemList.add(inspectStarItem);
			}
		}	
		
		// Gson writes the list as a JSON array; with no passing items the result is [].
		return gons.toJson(itemList);
	}
}
