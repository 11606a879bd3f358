/*
 * Follows the same inflate-then-initView pattern as the other item views, without the name and
 * memo labels and with resultType in place of typeId. Checking ckbIsCheck shows the
 * layoutIsChecked panel and unchecking hides it. initView must run after getView, and checkInput
 * after initView.
 */
package com.braroria.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.braroria.inspect.R;
import com.braroria.inspect.models.ListResultInfo;

public class InspectItemView extends View {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private LinearLayout mLayout = null;

	public CheckBox mCheckBoxIsInspect;

	public EditText mEditTextMemo;
	public Spinner mSpinnerDicItemResult;
	private LinearLayout mLayoutIsChecked;
	public String itemId = "";
	public String resultType = "";

	public InspectItemView(Context context) {
		super(context);
		mContext = context;
	}

	public InspectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public InspectItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public View getView() {
		mInflater = LayoutInflater.from(mContext);
		// Each call inflates a new tree and replaces mLayout; widget fields found earlier stay
		// bound to the old tree.
		mLayout = (LinearLayout) mInflater.inflate(R.layout.view_inspect_item,
				null);
		return mLayout;
	}

	public void initView(ListResultInfo result) {
		mEditTextMemo = (EditText) mLayout.findViewById(R.id.editTextMemo);
		mSpinnerDicItemResult = (Spinner) mLayout
				.findViewById(R.id.dicItemResult);
		// Binds each map's "resultName" value from result.list to textViewDic; result.position is
		// the initial selection.
		SimpleAdapter adapter = new SimpleAdapter(mContext, result.list,
				R.layout.item_list_dic, new String[] { "resultName" },
				new int[] { R.id.textViewDic });
		mSpinnerDicItemResult.setAdapter(adapter);
		mSpinnerDicItemResult.setSelection(result.position);
		mLayoutIsChecked = (LinearLayout) mLayout
				.findViewById(R.id.layoutIsChecked);
		// Starts hidden regardless of the box's initial checked state, because the listener only
		// reacts to later changes.
		mLayoutIsChecked.setVisibility(View.GONE);
		mCheckBoxIsInspect = (CheckBox) mLayout.findViewById(R.id.ckbIsCheck);
		mCheckBoxIsInspect
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.getId() == R.id.ckbIsCheck) {
							if (isChecked) {
								mLayoutIsChecked.setVisibility(View.VISIBLE);
							} else {
								mLayoutIsChecked.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	public boolean checkInput() {
		return mCheckBoxIsInspect.isChecked();
	}
}
