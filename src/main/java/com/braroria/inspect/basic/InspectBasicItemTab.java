/*
 * Shows one result row per basic inspection item, built from InspectStar data when the view is
 * created, then validates and serialises the chosen results. init loads the items of type "1" and
 * each item's result choices. checkInput requires a real choice in every row. getItem turns the
 * rows into UploadInspectStarItemInfo records and returns them as a Gson JSON array for the host
 * activity's upload, reusing the InspectStar created in init for its id lookups.
 */
package com.braroria.inspect.basic;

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
import com.braroria.widgets.InspectBasicItemView;

import java.util.ArrayList;
import java.util.List;

/** 
 * 基础检查
 */

public class InspectBasicItemTab extends SherlockFragment {

	View contextView;
	InspectStar inspectStar;
	private LinearLayout layoutItem = null;
	private List<InspectBasicItemView> itemViewList = null;
	/**
	 * Shows the item count, or the empty message when there are no items.
	 */
	private TextView textViewTitle = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.tab_inspect_item, container, false);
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

	public void set(UploadInspectInfo inspectInfo) {

	}

	public void get(UploadInspectInfo inspectInfo) {

	}

	private void setView(View view) {
		layoutItem = (LinearLayout) view.findViewById(R.id.layoutItem);
		textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
		init();
	}

	private void init() {
		inspectStar = new InspectStar();
		// Type "1" matches the itemType "1" that getItem writes for each row.
		List<InspectStarItemInfo> listItem = inspectStar.select("1");
		// With no items, itemViewList stays null. checkInput then passes, and getItem serialises an
		// empty list, "[]".
		if (listItem != null && listItem.size() > 0) {
			textViewTitle.setText("基础检查项目（共有" + listItem.size() + "个检查项目）");
			itemViewList = new ArrayList<InspectBasicItemView>();
			for (int i = 0; i < listItem.size(); i++) {
				// One row per item is added to the layout and itemViewList in the same order, so
				// itemViewList index i matches listItem index i.
				InspectBasicItemView itemView = new InspectBasicItemView(contextView.getContext());
				layoutItem.addView(itemView.getView());
				itemViewList.add(itemView);
				// Each row's result spinner is filled from that item's own result list.
				ListResultInfo listResult = inspectStar.selectResult(listItem.get(i).id);
				itemView.initView(listResult);
				itemView.itemId = listItem.get(i).id;
				itemView.mTextViewName.setText(listItem.get(i).name);
				itemView.mTextViewMemo.setText("检查项说明：" + listItem.get(i).memo);
				itemView.typeId = listItem.get(i).typeId;
			}
		} else {
			textViewTitle.setVisibility(View.VISIBLE);
			textViewTitle.setText(getString(R.string.lab_tab_inspect_item_empty));
		}
	}

	public boolean checkInput() {
		if (itemViewList != null) {
			for (int i = 0; i < itemViewList.size(); i++) {
				// The selected spinner entry's text is cut with MyText at "}" and then at "=" to
				// get the result name; an empty name or the "请选择..." prompt counts as unanswered.
				String resultName = MyText.getRightStr(
						MyText.getLeftStr(itemViewList.get(i).mSpinnerDicItemResult.getSelectedItem().toString(), "}"), "=");
				if (resultName.equals("") || resultName.equals("请选择...")) {
					// Checking stops at the first unanswered row, and the toast names that item.
					MyToast.cs(contextView.getContext(), "请选择[" + itemViewList.get(i).mTextViewName.getText().toString()
							+ "]的检查结果");
					return false;
				}
			}
		}
		return true;
	}

	public String getItem(String inspectId) {
		Gson gons = new Gson();
		List<UploadInspectStarItemInfo> itemList = new ArrayList<UploadInspectStarItemInfo>();
		// itemViewList stays null when there are no inspection items
		for (int i = 0; itemViewList != null && i < itemViewList.size(); i++) {
			UploadInspectStarItemInfo inspectStarItem = new UploadInspectStarItemInfo();
			inspectStarItem.inspectId = inspectId;
			inspectStarItem.itemId = itemViewList.get(i).itemId;
			inspectStarItem.itemName = itemViewList.get(i).mTextViewName.getText().toString();
			inspectStarItem.itemMemo = itemViewList.get(i).mEditTextMemo.getText().toString();
			inspectStarItem.itemType = "1";// 1：基础
			// Same name extraction as in checkInput; the name is then mapped back to a result id
			// for this item, and that id to its num value.
			String resultName = MyText.getRightStr(
					MyText.getLeftStr(itemViewList.get(i).mSpinnerDicItemResult.getSelectedItem().toString(), "}"), "=");
			inspectStarItem.numName = resultName;
			inspectStarItem.numId = inspectStar.getResultId(inspectStarItem.itemId, inspectStarItem.numName);
			inspectStarItem.num = inspectStar.getNum(inspectStarItem.numId);
			inspectStarItem.typeId = itemViewList.get(i).typeId;
			// Same company id rule as the host activity's getInspect: a leading "A01" loses its
			// first character.
			String companyId = Settings.getCompanyId();
			if (companyId.subSequence(0, 3).equals("A01")) {
				companyId = companyId.subSequence(1, companyId.length()).toString();
			}
			inspectStarItem.companyId = companyId;
			// Each row gets its own timestamp from MyDateTime.getNowShort.
			inspectStarItem.operateTime = MyDateTime.getNowShort();
			itemList.add(inspectStarItem);
		}

		// Returns a JSON array with one object per row, in row order.
		return gons.toJson(itemList);
	}

}
