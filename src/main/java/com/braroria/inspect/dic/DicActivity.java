/*
 * Shows a searchable list of dictionary entries of the kind named by the starting intent and
 * returns the picked entry to the caller. onCreate builds the views, then init starts a
 * DicLoadThread, which calls Dic.getItems with dicType and the current search text, stores the
 * rows in items and posts begin, success or failure messages to a DicLoadHandler that updates the
 * list and progress dialog on the main thread. Picking a row finishes with RESULT_OK and the
 * DIC_KEY and DIC_VALUE extras; back or the home button finishes with RESULT_CANCELED.
 */
package com.braroria.inspect.dic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.braroria.inspect.R;
import com.braroria.utils.MyApp;
import com.braroria.utils.MySysLog;
import com.braroria.widgets.MyProgressDialog;

import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class DicActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

	/**
	 * Intent extra names: the caller supplies DIC_TITLE and DIC_TYPE, and the result intent
	 * carries DIC_KEY and DIC_VALUE.
	 */
	public final static String DIC_TITLE = "dic_title";
	public final static String DIC_TYPE = "dic_type";
	public final static String DIC_KEY = "dic_key";
	public final static String DIC_VALUE = "dic_value";

	/**
	 * Rows of the latest load whose text still matched selection; written by load threads under
	 * the activity lock and read by DicLoadHandler.bindList on the main thread.
	 */
	protected List<Map<String, String>> items = null;
	private Handler handler = null;
	private SearchView search = null;
	protected ListView listViewDic = null;
	protected MyProgressDialog progressDlg = null; // 等待对话框

	private String dicType;
	/**
	 * Current search text; null until the first text change, so the load started from init passes
	 * null to Dic.getItems.
	 */
	private String selection; //查询的条件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setView must run first: it creates listViewDic and the SearchView, which the first
		// load's success message and onCreateOptionsMenu both use.
		setView();
		init();
	}

	@Override
	protected void onDestroy() {
		// Clearing items makes a success message still queued bind nothing, and nulling handler
		// makes running threads drop their later messages in sendMessage.
		if (items != null) {
			this.items.clear();
			this.items = null;
		}
		if (progressDlg != null) {
			this.progressDlg.dismiss();
			this.progressDlg = null;
		}
		this.search = null;
		this.handler = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuItem item = menu.add("Search");
		item.setIcon(R.drawable.ic_search);
		// The SearchView built in setView becomes the collapsible action view of this menu item.
		item.setActionView(this.search);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// The up button behaves like back: the caller gets a cancelled result.
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to the SearchView's default handling, since filtering
		// already happens on every text change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		synchronized (this) {
			this.selection = newText;
		}
		// Every change starts a new load thread, and earlier threads keep running; only the one
		// for the current text stores its rows.
		load();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back cancels and finishes without calling super; every other key goes to the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED);
			finish();
			handled = true;
		}

		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Key and value are read back from the clicked row's text views, trimmed, so they match
		// what the adapter bound.
		TextView textViewKey = (TextView) view.findViewById(R.id.textViewKey);
		TextView textViewValue = (TextView) view
				.findViewById(R.id.textViewValue);
		
		Intent data = new Intent();
		data.putExtra(DicActivity.DIC_KEY, textViewKey.getText().toString().trim());
		data.putExtra(DicActivity.DIC_VALUE, textViewValue.getText().toString().trim());
		this.setResult(RESULT_OK, data);
		this.finish();
	}

	private void setView() {
		this.setContentView(R.layout.dic_activity);
		setTitle(getIntent().getStringExtra(DIC_TITLE));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The action bar's themed context makes the search view match the action bar style.
		this.search = new SearchView(getSupportActionBar().getThemedContext());
		this.search.setQueryHint(MyApp.getAppContext().getResources()
				.getString(R.string.hint_dic_search));
		this.search.setOnQueryTextListener(this);
		
		this.listViewDic = (ListView) this.findViewById(R.id.listViewDic);
		this.listViewDic.setOnItemClickListener(this);

	}

	private void init() {
		this.dicType = getIntent().getStringExtra(DIC_TYPE);
		this.progressDlg = new MyProgressDialog(this);
		this.handler = new DicLoadHandler(this);
		this.load();
	}

	private void load() {

		Thread thread = new DicLoadThread();
		thread.start();
	}

	class DicLoadThread extends Thread {

		public final static int MSG_LOAD_FAILED = -1;
		public final static int MSG_LOAD_BEGIN = 1;
		public final static int MSG_LOAD_SUCCEED = 2;

		@Override
		public void run() {
			sendMessage(MSG_LOAD_BEGIN, null);

			try {
				// Snapshot of selection taken before the slow lookup. For example, if the user
				// types "a" then "ab" and the "a" thread finishes last, its rows are discarded,
				// but it still sends MSG_LOAD_SUCCEED, so the list is rebound with the "ab" rows.
				String query = selection;
				List<Map<String, String>> rows = Dic.getItems(dicType,query);
				synchronized (DicActivity.this) {
					if (TextUtils.equals(query, selection))
						items = rows;
				}
				sendMessage(MSG_LOAD_SUCCEED, null);
			} catch (Exception x) {
				// The exception text travels as msg.obj and is shown by the handler in a message
				// box.
				sendMessage(MSG_LOAD_FAILED, x.getMessage());
				x.printStackTrace();
				MySysLog.e("DicLoadThread->run()" + x.getMessage());
			}
		}

		private void sendMessage(int what, String msg) {
			// Read once: onDestroy may clear the field between the check and the call.
			Handler target = handler;
			if (target != null)
				target.obtainMessage(what, msg).sendToTarget();
		}

	}
}
