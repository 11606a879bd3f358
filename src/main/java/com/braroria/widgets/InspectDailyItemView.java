/*
 * Builds one daily-inspection item the same way: getView inflates the layout, then initView binds
 * the memo field, result spinner and check box. The check box drives a detail panel that is hidden
 * at setup and shown while checked. checkInput reports the box state and, like initView, needs the
 * earlier step, or it hits a null reference.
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
import android.widget.TextView;

import com.braroria.inspect.R;
import com.braroria.inspect.models.ListResultInfo;

public class InspectDailyItemView extends View {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private LinearLayout mLayout = null;

	public CheckBox mCheckBoxIsInspect;

	public EditText mEditTextMemo;
	public TextView mTextViewMemo;
	public Spinner mSpinnerDicItemResult;
	private LinearLayout mLayoutIsChecked;
	public String itemId = "";
	public String typeId = "";

	public InspectDailyItemView(Context context) {
		super(context);
		mContext = context;
	}

	public InspectDailyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public InspectDailyItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public View getView() {
		mInflater = LayoutInflater.from(mContext);
		mLayout = (LinearLayout) mInflater.inflate(
				R.layout.view_inspect_daily_item, null);
		return mLayout;
	}

	public void initView(ListResultInfo result) {
		mEditTextMemo = (EditText) mLayout.findViewById(R.id.editTextMemo);
		mTextViewMemo = (TextView) mLayout.findViewById(R.id.textViewItemMemo);
		mSpinnerDicItemResult = (Spinner) mLayout
				.findViewById(R.id.dicItemResult);
		// Spinner rows take each map's "resultName" value; result.position sets the starting item.
		SimpleAdapter adapter = new SimpleAdapter(mContext, result.list,
				R.layout.item_list_dic, new String[] { "resultName" },
				new int[] { R.id.textViewDic });
		mSpinnerDicItemResult.setAdapter(adapter);
		mSpinnerDicItemResult.setSelection(result.position);
		mLayoutIsChecked = (LinearLayout) mLayout
				.findViewById(R.id.layoutIsChecked);
		// The panel is hidden here whatever the box's initial state; only a later change event
		// shows it, because the listener is attached afterwards.
		mLayoutIsChecked.setVisibility(View.GONE);
		mCheckBoxIsInspect = (CheckBox) mLayout.findViewById(R.id.ckbIsCheck);
		mCheckBoxIsInspect
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The listener is attached only to ckbIsCheck. setChecked from code also
						// fires it.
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
		// Returns only the check box state; the memo and spinner are not examined.
		return mCheckBoxIsInspect.isChecked();
	}
}
