/*
 * Each method shows a toast and returns. bs and bl keep the platform's default position, while cs
 * and cl centre the toast with zero x and y offset.
 */
package com.braroria.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MyToast {
	// bottom short
	public static void bs(Context cx, String text) {
		Toast.makeText(cx, text, Toast.LENGTH_SHORT).show();
	}
	// bottom long
	public static void bl(Context cx, String text) {
		Toast.makeText(cx, text, Toast.LENGTH_LONG).show();
	}
	// center short
	public	static void cs(Context cx, String text) {
    	Toast toastMsg = Toast.makeText(cx, text, Toast.LENGTH_SHORT);
		// Gravity is set before show() so the centred position takes effect.
		toastMsg.setGravity(Gravity.CENTER, 0, 0);
		toastMsg.show();
    }
	// center long
	public	static void cl(Context cx, String text) {
    	Toast toastMsg = Toast.makeText(cx, text, Toast.LENGTH_LONG);
		toastMsg.setGravity(Gravity.CENTER, 0, 0);
		toastMsg.show();
    }
}
