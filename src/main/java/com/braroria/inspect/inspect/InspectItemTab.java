/*
 * Builds one InspectItemView row for each inspection item that Inspect.select() returns and stacks
 * the rows in a LinearLayout. The title shows how many items there are, or an empty-state text
 * when there are none. checkInput passes when at least one row passes its own check. getItem turns
 * each passing row into an UploadInspectItemInfo and returns the list as a JSON array. The Inspect
 * instance made in init is kept and reused by getItem to look up result ids.
 */
package com.braroria.inspect.inspect;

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
import com.braroria.inspect.impls.Inspect;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.models.InspectItemInfo;
import com.braroria.inspect.models.ListResultInfo;
import com.braroria.inspect.models.UploadInspectInfo;
import com.braroria.inspect.models.UploadInspectItemInfo;
import com.braroria.utils.MyDateTime;
import com.braroria.utils.MyText;
import com.braroria.utils.MyToast;
import com.braroria.widgets.InspectItemView;

import java.util.ArrayList;
import java.util.List;

public class InspectItemTab extends SherlockFragment {

	View contextView;

	private LinearLayout layoutItem = null;
	private List<InspectItemView> itemViewList = null;
	private TextView textViewTitle = null;

	Inspect inspect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.tab_inspect_item,
				container, false);
		setView(contextView);

		return contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void set(UploadInspectInfo inspect)
	{
		
	}
	public void get(UploadInspectInfo inspect)
	{
		
	}
	private void setView(View view) 
	{
		layoutItem = (LinearLayout) view.findViewById(R.id.layoutItem);
		textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);

		init();
	}

	/**
	 * Each row is added to the layout and the list before it is filled. itemViewList stays null when no
	 * items are found.
	 */
	private void init() {
		// Kept in a field because getItem needs it later for getResultId.
		inspect = new Inspect();
		List<InspectItemInfo> listItem = inspect.select();
		if (listItem != null && listItem.size() > 0) {

			textViewTitle.setText("检查项目（共有" + listItem.size() + "个检查项目）");

			itemViewList = new ArrayList<InspectItemView>();
			
			for (int i = 0; i < listItem.size(); i++) {
				InspectItemView itemView = new InspectItemView(contextView.getContext());
				layoutItem.addView(itemView.getView());

				itemViewList.add(itemView);

				// Loads the choices for this row's result spinner from the item's result type and
				// its default id.
				ListResultInfo listResult = inspect.selectResult(listItem.get(i).resultId, listItem.get(i).defalutId);
				itemView.initView(listResult);
				itemView.mCheckBoxIsInspect.setText(listItem.get(i).itemName);
				itemView.itemId = listItem.get(i).itemId;
				// The row stores its item id and result type so getItem can copy them into the
				// upload record.
				itemView.resultType = listItem.get(i).resultId;
			}
		} else {
			textViewTitle.setText(getString(R.string.lab_tab_inspect_item_empty));
		}

	}

	public boolean checkInput() 
	{
		// Returns true at the first passing row. A null list, meaning no items, falls through to
		// the warning toast.
		if (itemViewList != null) 
		{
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

	/**
	 * Only rows whose checkInput passes are included. Each record is stamped with the current user
	 * name and MyDateTime.getNowShort(). If no row passes, Gson writes an empty JSON array.
	 */
	public String getItem(String inspectId) {

		Gson gson = new Gson();
		List<UploadInspectItemInfo> itemList = new ArrayList<UploadInspectItemInfo>();
		for (int i = 0; i < itemViewList.size(); i++) {
			if (itemViewList.get(i).checkInput()) {
				UploadInspectItemInfo inspectItem = new UploadInspectItemInfo();
				inspectItem.itemId = itemViewList.get(i).itemId;

				inspectItem.inspectId = inspectId;
				inspectItem.itemName = itemViewList.get(i).mCheckBoxIsInspect
						.getText().toString();
				inspectItem.resultTypeId = itemViewList.get(i).resultType;
				// The result name is cut from the selected spinner item's string form, first with
				// getLeftStr at "}" and then with getRightStr at "=".
				String resultName = MyText.getLeftStr(itemViewList.get(i).mSpinnerDicItemResult.getSelectedItem().toString(), "}");
				resultName = MyText.getRightStr(resultName, "=");
				inspectItem.resultName = resultName;
				// The id is looked up from the row's result type together with the name cut out
				// above.
				inspectItem.resultId = inspect.getResultId(inspectItem.resultTypeId, inspectItem.resultName);
				inspectItem.resultMemo = itemViewList.get(i).mEditTextMemo.getText().toString();
				inspectItem.operateName = Settings.getUserName();
				inspectItem.operateTime = MyDateTime.getNowShort();

				itemList.add(inspectItem);
			}
		}
		return gson.toJson(itemList);

	}

}
