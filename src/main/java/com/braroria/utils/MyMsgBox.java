/*
 * Shows AlertDialogs whose only text is the message, which is set as the title. info offers one
 * positive button, and confirm offers two buttons that report to the same listener. The shorter
 * overloads fill in fixed default labels and a null listener.
 */
package com.braroria.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyMsgBox {
	/**
	 * Listener code tells confirm's buttons apart by comparing the which argument with these
	 * constants: the right button is the positive one and the left is the neutral one.
	 */
	public static final int BUTTON_RIGHT = DialogInterface.BUTTON_POSITIVE;
	public static final int BUTTON_LEFT = DialogInterface.BUTTON_NEUTRAL;

    public static void info(Context context, String msg, String button,
			android.content.DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);  
        // Setting Dialog Title
    	alertDialog.setTitle(msg); 
    	// With a null listener the button only closes the dialog.
    	alertDialog.setPositiveButton(button, listener);
        // Showing Alert Message
        alertDialog.show();
	}
    public static void info(Context context, String msg, android.content.DialogInterface.OnClickListener listener) {
		info(context,  msg, "我知道了", listener);
	}
    public static void info(Context context, String msg, String button) {
		info(context,  msg, button, null);
	}
    public static void info(Context context, String msg) {
		info(context, msg, "我知道了", null);
	}
    public static void confirm(Context context, String msg, String leftButton, String rightButton,
			android.content.DialogInterface.OnClickListener listener) {
        // 1、使用Builder类创建出对话框对象
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
        // 3、为对话框设置内容
        alertDlg.setTitle(msg);

        alertDlg.setPositiveButton(rightButton, listener);
        alertDlg.setNeutralButton(leftButton, listener);
        // 8、显示对话框
        alertDlg.show();
	}
    public static void confirm(Context context, String msg, android.content.DialogInterface.OnClickListener listener) {
    	confirm(context,  msg, "确定", "取消", listener);
	}
}
