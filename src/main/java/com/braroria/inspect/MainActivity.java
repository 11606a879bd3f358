/*
 * Shows the home screen with three entry buttons and a left slide-out menu, and opens the daily
 * inspection screen only after a background check. init hides each entry button whose Settings
 * region value is "0" and creates the progress dialog, a MyHandler and a DownInspectService.
 * Pressing the daily button starts a CheckThread, which asks the service whether a basic check
 * exists and posts MSG_CHECKING and then a success or failure code. On the UI thread the handler
 * shows or hides the dialog and then opens the daily add screen or shows a toast. Back and the
 * menu's exit item both go through a confirm dialog before the process ends.
 */
package com.braroria.inspect;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockActivity;
import com.braroria.inspect.about.AboutActivity;
import com.braroria.inspect.basic.InspectBasicAddActivity;
import com.braroria.inspect.daily.InspectDailyAddActivity;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.inspect.InspectAddActivity;
import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.net.DownInspectService;
import com.braroria.inspect.settings.SettingsListActivity;
import com.braroria.utils.MyMsgBox;
import com.braroria.utils.MyText;
import com.braroria.utils.MyToast;
import com.braroria.widgets.LeftSliderLayout;
import com.braroria.widgets.MyProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends SherlockActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Shared with MyHandler, which skips every message once this is null.
	 */
	private MyProgressDialog progressDlg = null;
	/**
	 * CheckThread posts its messages here and drops them while this is still null.
	 */
	private Handler handler = null;
	private DownInspectService downService = null;

	private ImageView imageViewSlidmenu = null;
	private ListView listViewSlidMenu = null;
	private LeftSliderLayout sliderLayout = null;

	// 消息
	private static final int MSG_CHECKING = 1;
	/**
	 * Success and failure codes that follow MSG_CHECKING from CheckThread; MyHandler passes any
	 * other code to Handler's default handling.
	 */
	private static final int MSG_CHECK_SUCCEED = 2;
	private static final int MSG_CHECK_FAILED = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		setTitle(MyText.getStrById(R.string.app_name));
		getSupportActionBar().hide();
		super.onCreate(savedInstanceState);
		setView();
		init();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed and cleared before the activity is torn down, which is the null
		// state MyHandler checks for.
		if (null != progressDlg) {
			if (progressDlg.isShowing()) {
				progressDlg.hide();
			}
			progressDlg.dismiss();
			progressDlg = null;
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedSlideMenuItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonInspect:
			startActivity(new Intent(this, InspectAddActivity.class));
			break;
		case R.id.buttonBasic:
			startActivity(new Intent(this, InspectBasicAddActivity.class));
			break;
		case R.id.buttonDaily:
			// The check runs on its own thread, and the daily screen is opened only from MyHandler
			// after the check reports success.
			new CheckThread().start();
			break;
		case R.id.imageViewSlidmenu:
			if (sliderLayout.isOpen()) {
				sliderLayout.close();
			} else {
				sliderLayout.open();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back either closes the open slider or asks to exit; super.onKeyDown is not called
			// for it, so the key does not finish the activity directly.
			if (sliderLayout.isOpen()) {
				sliderLayout.close();
			} else {
				exit();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void setView() {
		sliderLayout = (LeftSliderLayout) findViewById(R.id.sliderLayout);
		imageViewSlidmenu = (ImageView) findViewById(R.id.imageViewSlidmenu);
		imageViewSlidmenu.setOnClickListener(this);
		listViewSlidMenu = (ListView) findViewById(R.id.listViewSlidMenu);
		listViewSlidMenu.setOnItemClickListener(this);
		findViewById(R.id.buttonInspect).setOnClickListener(this);
		findViewById(R.id.buttonBasic).setOnClickListener(this);
		findViewById(R.id.buttonDaily).setOnClickListener(this);
	}

	private void init() {
		setSlideMenu();

		// A region value of "0" hides the matching entry button; each comparison needs the getter
		// to return a non-null string.
		if (Settings.getRegionOld().equals("0")) {
			findViewById(R.id.buttonInspect).setVisibility(View.GONE);
		}
		if (Settings.getRegionBasic().equals("0")) {
			findViewById(R.id.buttonBasic).setVisibility(View.GONE);
		}
		if (Settings.getRegionDaily().equals("0")) {
			findViewById(R.id.buttonDaily).setVisibility(View.GONE);
		}

		progressDlg = new MyProgressDialog(this);
		// The handler is created here on the UI thread, so the messages CheckThread posts are
		// handled on that thread.
		handler = new MyHandler(this);
		downService = new DownInspectService();
	}

	private void exit() {
		MyMsgBox.confirm(
				MainActivity.this,
				MyText.getStrById(R.string.msg_exit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
						// Only the neutral button exits: the activity is finished and then the
						// process is ended with System.exit(0); any other button does nothing
						// here.
						case DialogInterface.BUTTON_NEUTRAL:
							MainActivity.this.finish();
							System.exit(0);
							break;
						}
					}
				});
	}

	// 侧滑菜单
	private void setSlideMenu() {
		// The order of the items here sets the positions that selectedSlideMenuItem switches on (0
		// settings, 1 about, 2 exit), so the two methods must change together.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("text", MyText.getStrById(R.string.slid_menu_settings));
		map.put("icon", R.drawable.slid_menu_settings);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("text", MyText.getStrById(R.string.slid_menu_about));
		map.put("icon", R.drawable.slid_menu_about);
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("text", MyText.getStrById(R.string.slid_menu_exit));
		map.put("icon", R.drawable.slid_menu_exit);
		list.add(map);

		// The "icon" value, a drawable resource id, is bound to imageViewIcon, and "text" is bound
		// to textViewText.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.main_slid_menu_item, new String[] { "icon", "text" },
				new int[] { R.id.imageViewIcon, R.id.textViewText });
		listViewSlidMenu.setAdapter(adapter);
	}

	// 侧滑菜单
	private void selectedSlideMenuItem(int idx) {
		// idx is the list position from onItemClick; positions outside 0 to 2 are ignored.
		switch (idx) {
		case 0:
			startActivity(new Intent(this, SettingsListActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case 2:
			exit();
			break;
		}
	}

	// 检查是否存在基础检查
	class CheckThread extends Thread {
		@Override
		public void run() {
			// MSG_CHECKING is sent first, so the dialog is up while the check runs.
			sendMessage(MSG_CHECKING);

			try {
				if (downService.CheckExistBasicCheck()) {
					sendMessage(MSG_CHECK_SUCCEED);
				} else {
					sendMessage(MSG_CHECK_FAILED);
				}
			} catch (Exception x) {
				sendMessage(MSG_CHECK_FAILED);
				MyLog.error("MainActivity->CheckThread" + x.getMessage());
			}
		}

		private void sendMessage(int what) {
			// No message is posted while the handler is still null.
			if (null != handler) {
				handler.obtainMessage(what).sendToTarget();
			}
		}
	}

	// 消息
	static class MyHandler extends Handler {
		private WeakReference<MainActivity> refActivity;

		public MyHandler(MainActivity activity) {
			refActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = refActivity.get();
			// After onDestroy the dialog is gone, and a late result is dropped.
			if (null != activity && null != activity.progressDlg) {
				switch (msg.what) {
				case MainActivity.MSG_CHECKING:
					activity.progressDlg.setMessage("正在验证基础检查信息，请稍后...");
					activity.progressDlg.show();
					break;
				case MainActivity.MSG_CHECK_SUCCEED:
					// The dialog is hidden only while it is showing; the same dialog object is
					// used again for the next check and is dismissed in onDestroy.
					if (activity.progressDlg.isShowing()) {
						activity.progressDlg.hide();
					}
					activity.startActivity(new Intent(activity,
							InspectDailyAddActivity.class));
					break;
				case MainActivity.MSG_CHECK_FAILED:
					if (activity.progressDlg.isShowing()) {
						activity.progressDlg.hide();
					}
					MyToast.cl(activity, "请先进行行业评级基础检查");
					break;
				default:
					super.handleMessage(msg);
				}
			}
		}
	}
}
