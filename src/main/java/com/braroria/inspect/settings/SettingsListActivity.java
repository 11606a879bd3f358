/*
 * Top-level settings menu: a SettingsPageList filled on a background thread with two fixed rows,
 * "info" and "net". Tapping a row opens SettingsActivity with the matching SettingsType. Every
 * load runs in a new LoadThread, which posts MSG_LOADING, builds the row maps, and passes them to
 * pageList.bind, posting MSG_LOAD_FAILED if that throws. Page changes, reloads and leaving
 * checkbox mode all rebuild the same two rows. The list is released in onDestroy.
 */
package com.braroria.inspect.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.braroria.inspect.R;
import com.braroria.list.OnPageListListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统设置
 */
public class SettingsListActivity extends SherlockActivity implements
		OnPageListListener {

	private SettingsPageList pageList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_settings_list);
		setTitle(R.string.title_settings);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setBackgroundDrawable(
				this.getResources().getDrawable(R.drawable.actionbar_bg));
		super.onCreate(savedInstanceState);
		setView();
		init();
	}

	@Override
	protected void onDestroy() {
		// Releasing and nulling the list ends its use by this activity.
		if (pageList != null) {
			pageList.release();
			pageList = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while checkboxes are shown reloads the rows without them. The event is still passed
		// on, so the default back action also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && pageList.isShowCheckBox())
			load(false);
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.braroria.list.OnPageListListener#onPageChange()
	 */
	@Override
	public void onPageChange() {
		load(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.braroria.list.OnPageListListener#onReload()
	 */
	@Override
	public void onReload() {
		// A reload goes back to the first page before rebuilding.
		pageList.setPageIndex(0);
		load(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.braroria.list.OnPageListListener#onClickListItem(java.lang.String,
	 * int)
	 */
	@Override
	public void onClickListItem(String id, int position) {
		// The ids match the "id" values put into the maps in LoadThread; any other id does
		// nothing.
		if (id.equals("info")) {
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			settingsIntent
					.putExtra("type", SettingsActivity.SettingsType.COMPANYINFO);
			startActivity(settingsIntent);
		} else if (id.equals("net")) {
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			settingsIntent.putExtra("type", SettingsActivity.SettingsType.NET);
			startActivity(settingsIntent);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.braroria.list.OnPageListListener#onLoadFinished(boolean)
	 */
	@Override
	public void onLoadFinished(boolean result) {

	}

	private void setView() {
		// pageList must be set before init, because LoadThread uses it directly.
		pageList = (SettingsPageList) findViewById(R.id.pageList);
		pageList.setOnPageListListener(this);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	private void init() {
		load(false);
	}

	/**
	 * Each call starts a separate thread; nothing stops an earlier load that is still running.
	 */
	private void load(final boolean showCheckBox) {
		LoadThread thread = new LoadThread(showCheckBox);
		thread.start();
	}

	class LoadThread extends Thread {
		private boolean showCheckBox = false;

		public LoadThread(boolean showCheckBox) {
			this.showCheckBox = showCheckBox;
		}

		@Override
		public void run() {
			load();
		}

		/**
		 * Runs off the UI thread and reports progress to the list through sendMessage.
		 */
		private void load() {
			// 开始加载数据
			pageList.sendMessage(SettingsPageList.MSG_LOADING);
			List<Map<String, String>> infoList;
			try {
				// 用来保存基本数据的LIST
				infoList = new ArrayList<Map<String, String>>();

				Map<String, String> mapInfo = new HashMap<String, String>();
				// This "id" is the value onClickListItem matches to choose a settings screen.
				mapInfo.put("id", "info");
				mapInfo.put("title", "行业场所监督检查信息设置");
				mapInfo.put("sub_title", "");
				mapInfo.put("comment", "设置行业场所监督检查基本信息、设备激活");
				mapInfo.put("sub_comment", "");
				infoList.add(mapInfo);
				Map<String, String> mapNet = new HashMap<String, String>();
				mapNet.put("id", "net");
				mapNet.put("title", "网络连接设置");
				mapNet.put("sub_title", "");
				mapNet.put(
						"comment",
						"设置CRM激活服务器IP、端口，设置监督检查数据上传服务器IP、端口");
				mapNet.put("sub_comment", "");
				infoList.add(mapNet);
				// 加载数据
				pageList.bind(infoList, showCheckBox);
			} catch (Exception e) {
				// 加载数据失败
				pageList.sendMessage(SettingsPageList.MSG_LOAD_FAILED);
				// The failure has already been shown through MSG_LOAD_FAILED; the trace goes only
				// to standard error.
				e.printStackTrace();
			}
		}
	}

}
