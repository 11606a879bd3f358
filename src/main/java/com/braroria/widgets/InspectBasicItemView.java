/*
 * Holds the widgets of one inspection item. The View subclass draws nothing itself: getView
 * inflates a separate layout and returns it for the caller to place. initView must follow on the
 * same instance, because it looks its widgets up in that layout; if called first, mLayout is null
 * and it throws.
 */
package com.braroria.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.braroria.inspect.R;
import com.braroria.inspect.models.ListResultInfo;

public class InspectBasicItemView extends View {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private LinearLayout mLayout = null;

	

	public EditText mEditTextMemo;
	public TextView mTextViewName;
	public TextView mTextViewMemo;
	public Spinner mSpinnerDicItemResult;
	public String itemId = "";
	public String typeId = "";

	public InspectBasicItemView(Context context) {
		super(context);
		mContext = context;
	}

	public InspectBasicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public InspectBasicItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public View getView() {
		mInflater = LayoutInflater.from(mContext);
		// With a null parent the root's XML layout parameters are not applied. A second call
		// replaces mLayout, leaving earlier widget references on the old tree.
		mLayout = (LinearLayout) mInflater.inflate(
				R.layout.view_inspect_basic_item, null);
		return mLayout;
	}

	public void initView(ListResultInfo result) {
		mEditTextMemo = (EditText) mLayout.findViewById(R.id.editTextMemo);
		mSpinnerDicItemResult = (Spinner) mLayout
				.findViewById(R.id.dicItemResult);
		// Each map in result.list supplies its "resultName" value to a row's textViewDic.
		// result.position picks the starting selection and must fall within the list.
		SimpleAdapter adapter = new SimpleAdapter(mContext, result.list,
				R.layout.item_list_dic, new String[] { "resultName" },
				new int[] { R.id.textViewDic });
		mSpinnerDicItemResult.setAdapter(adapter);
		mSpinnerDicItemResult.setSelection(result.position);
		mTextViewName = (TextView) mLayout.findViewById(R.id.textViewItemName);
		mTextViewMemo = (TextView) mLayout.findViewById(R.id.textViewItemMemo);
	}

	
}
