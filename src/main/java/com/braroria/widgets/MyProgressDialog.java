/*
 * A spinner-style progress dialog that the back key cannot dismiss. The int overload looks the
 * message up as a string resource through MyText.getStrById.
 */
package com.braroria.widgets;

import android.app.ProgressDialog;
import android.content.Context;

import com.braroria.utils.MyText;

public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setCancelable(false);
	}

	public void setMessage(int resId) {
		setMessage(MyText.getStrById(resId));
	}
}
