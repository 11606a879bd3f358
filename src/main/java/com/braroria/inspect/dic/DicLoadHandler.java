/*
 * Turns DicLoadThread messages into UI changes on the thread that created it, the activity's main
 * thread. A begin message shows the progress dialog; success binds items to the list and then
 * hides the dialog; failure hides the dialog and shows the error text. It holds the activity only
 * weakly and drops every message once the activity has been collected.
 */
package com.braroria.inspect.dic;

import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;

import com.braroria.inspect.R;
import com.braroria.utils.MyMsgBox;

import java.lang.ref.WeakReference;

public class DicLoadHandler extends Handler {


	/**
	 * Weak so that queued messages do not keep a finished DicActivity in memory.
	 */
	private WeakReference<DicActivity> wref;
	public DicLoadHandler(DicActivity activity) {
		this.wref = new WeakReference<DicActivity>(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		DicActivity activity = wref.get();
		if (activity != null) {
			
			switch (msg.what) {
				case DicActivity.DicLoadThread.MSG_LOAD_FAILED:
					hideProgressDialog();
					// msg.obj is the exception message the load thread passed with
					// MSG_LOAD_FAILED.
					MyMsgBox.info(activity, msg.obj.toString());
					break;
				case DicActivity.DicLoadThread.MSG_LOAD_BEGIN:
					showProgressDialog();
					break;
				case DicActivity.DicLoadThread.MSG_LOAD_SUCCEED:
					bindList();
					hideProgressDialog();
					break;
				default:
					hideProgressDialog();
					super.handleMessage(msg);
			}
		}
	}
	
	/**
	 * 绑定数据
	 */
	private void bindList()
	{
		DicActivity activity = wref.get();
		// onDestroy clears items; a result queued before it is then dropped.
		if (activity != null && activity.items != null) {
			// Each row map's "key" and "value" entries fill textViewKey and textViewValue in
			// dic_list_item, which DicActivity.onItemClick reads back.
			SimpleAdapter adapter = new SimpleAdapter(activity, activity.items,
					R.layout.dic_list_item, new String[] { "key", "value" }, new int[] {
							R.id.textViewKey, R.id.textViewValue });
			activity.listViewDic.setAdapter(adapter);			
		}
	}
	
	/**
	 * 显示等待对话框
	 */
	private void showProgressDialog()
	{
		DicActivity activity = wref.get();
		// Overlapping loads each send a begin message; the isShowing check shows the dialog only
		// once, and hideProgressDialog likewise hides it only while it is shown.
		if (activity != null && activity.progressDlg != null 
				&& !activity.progressDlg.isShowing()) {
			activity.progressDlg.setMessage(R.string.msg_loading);
			activity.progressDlg.show();
		}
	}
	
	/**
	 * 隐藏等待对话框
	 */
	private void hideProgressDialog()
	{
		DicActivity activity = wref.get();
		if (activity != null && activity.progressDlg != null 
				&& activity.progressDlg.isShowing()) {
			activity.progressDlg.setMessage("");
			activity.progressDlg.hide();
		}
	}

}
