/*
 * Hosts a two-tab form for a basic inspection: an info tab for the memo and photo, and an item tab
 * for per-item results. The action bar tab bar and a ViewPager are kept in step. Choosing upload
 * checks both tabs, builds an UploadInspectStarInfo on the UI thread from the settings and the tab
 * contents, and hands it to a background UploadThread. That thread reports progress through
 * MyHandler, which shows the progress dialog, shows a toast with the result and closes the form on
 * success. Leaving by back or up goes through a confirm dialog first.
 */
package com.braroria.inspect.basic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.braroria.inspect.R;
import com.braroria.inspect.impls.InspectStar;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.UploadInspectStarInfo;
import com.braroria.inspect.net.UploadInspect;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyDateTime;
import com.braroria.utils.MyFile;
import com.braroria.utils.MyMsgBox;
import com.braroria.utils.MyText;
import com.braroria.utils.MyToast;
import com.braroria.widgets.MyProgressDialog;
import com.braroria.widgets.TabPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** 
 * 基础检查信息新增
 */

public class InspectBasicAddActivity extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener,
		ActionBar.TabListener {
	/**
	 * Created in init on the UI thread, so its messages are handled there even when UploadThread
	 * sends them.
	 */
	private Handler handler = null;
	private final static int MSG_UPLOADING = 1;
	private final static int MSG_UPLOAD_SUCCEED = 2;
	private final static int MSG_UPLOAD_FAILED = 3;
	private final static int MSG_SAVING = 4;
	private final static int MSG_SAVE_SUCCEED = 5;
	private final static int MSG_SAVE_FAILED = 6;
	private MyProgressDialog progressDlg = null;

	private List<Fragment> fragmentList;

	private InspectBasicInfoTab infoTab = null;
	private InspectBasicItemTab itemTab = null;

	private ViewPager viewPager;

	InspectStar inspect;
	/**
	 * Performs the network upload; it is called from UploadThread, off the UI thread.
	 */
	UploadInspect uploadInspect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_inspect_upload);
		setTitle(R.string.title_inspect_basic);
		super.onCreate(savedInstanceState);
		// Tabs are added before setFragmentList assigns viewPager, which is why onTabSelected
		// checks viewPager for null.
		setActionBar();
		setFragmentList();
		init();
	}

	@Override
	protected void onDestroy() {
		infoTab = null;
		itemTab = null;
		if (fragmentList != null) {
			fragmentList.clear();
			fragmentList = null;
		}

		// Setting progressDlg to null after dismissing it also makes MyHandler ignore any upload
		// result that arrives after the activity is destroyed.
		if (progressDlg != null) {
			if (progressDlg.isShowing()) {
				progressDlg.hide();
			}
			progressDlg.dismiss();
			progressDlg = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is not passed to super, so it does not close the activity directly; exit() asks
		// first and finishes only on confirm.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void exit() {
		// Only the neutral button of the confirm dialog finishes the activity; any other choice
		// leaves the form and its entries as they are.
		MyMsgBox.confirm(this, MyText.getStrById(R.string.msg_exit_check), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					InspectBasicAddActivity.this.finish();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.inspect_add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			break;
		case R.id.menu_inspect_add_upload:
			// The info tab is checked first, then the item tab. On failure the tab bar jumps to
			// the failing tab: 0 is info and 1 is items, matching the order in setActionBar and
			// setFragmentList.
			if (!infoTab.checkInput()) {
				getSupportActionBar().setSelectedNavigationItem(0);
				break;
			}
			if (!itemTab.checkInput()) {
				getSupportActionBar().setSelectedNavigationItem(1);
				break;
			}

			// getInspect runs here on the UI thread because it reads widget text; the thread only
			// receives the finished record.
			UploadThread thread = new UploadThread(getInspect());

			thread.start();

			break;
		default:
			break;
		}
		// super's result is returned for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	private void setActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.Tab basicTab = getSupportActionBar().newTab();
		basicTab.setText(R.string.title_tab_basic);
		basicTab.setTabListener(this);
		getSupportActionBar().addTab(basicTab);
		ActionBar.Tab itemTab = getSupportActionBar().newTab();
		itemTab.setText(R.string.title_tab_item);
		itemTab.setTabListener(this);
		getSupportActionBar().addTab(itemTab);
	}

	/**
	 * Both tab fragments are created here and kept in fields, so the activity can call their
	 * checkInput and read their widgets directly; the adapter serves pages from fragmentList.
	 */
	private void setFragmentList() {
		infoTab = new InspectBasicInfoTab();
		itemTab = new InspectBasicItemTab();
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(infoTab);
		fragmentList.add(itemTab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragmentList));
		viewPager.setOnPageChangeListener(this);
	}

	private void init() {
		progressDlg = new MyProgressDialog(this);
		handler = new MyHandler(this);
		inspect = new InspectStar();
		uploadInspect = new UploadInspect();
		// Removes a photo left over from an earlier form, since the info tab saves its photo to
		// this same path and getInspect always sends it.
		MyFile.deleteFile(MyConstant.PATH_TEMP + "photo.jpg");
	}

	/**
	 * Static, and holds the activity only weakly, so queued messages do not keep a closed activity
	 * in memory. Messages that arrive after the activity has been destroyed or collected are
	 * dropped.
	 */
	static class MyHandler extends Handler {
		private WeakReference<InspectBasicAddActivity> refActivity = null;

		public MyHandler(InspectBasicAddActivity activity) {
			refActivity = new WeakReference<InspectBasicAddActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InspectBasicAddActivity activity = refActivity.get();
			if (activity != null && activity.progressDlg != null) {
				switch (msg.what) {
				case MSG_UPLOADING:
					activity.progressDlg.setMessage("正在上传基础检查信息...");
					activity.progressDlg.show();
					break;
				case MSG_UPLOAD_SUCCEED:
					// On success the activity finishes; on failure only the dialog closes and a
					// toast is shown, so the user can correct the form and upload again.
					if (activity.progressDlg.isShowing()) {
						activity.progressDlg.hide();
					}
					MyToast.cs(activity, "基础检查信息上传成功");
					activity.finish();
					break;
				case MSG_UPLOAD_FAILED:
					if (activity.progressDlg.isShowing()) {
						activity.progressDlg.hide();
					}
					MyToast.cl(activity, "基础检查信息上传失败");
					break;
				case MSG_SAVING:
					activity.progressDlg.setMessage(R.string.msg_saving);
					activity.progressDlg.show();
					break;
				case MSG_SAVE_SUCCEED:
					if (activity.progressDlg.isShowing()) {
						activity.progressDlg.hide();
					}
					activity.finish();
					break;
				case MSG_SAVE_FAILED:
					if (activity.progressDlg.isShowing()) {
						activity.progressDlg.hide();
					}
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		}
	}

	/**
	 * Posts a message for MyHandler; it is called from UploadThread, and does nothing if handler
	 * has not been created.
	 */
	private void sendMessage(int what) {
		if (handler != null) {
			handler.obtainMessage(what).sendToTarget();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Swiping to a page selects the matching tab; onTabSelected does the reverse.
		getSupportActionBar().setSelectedNavigationItem(arg0);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (viewPager != null) {
			viewPager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Runs one upload with a record already built on the UI thread; it touches no views and
	 * reports back only through sendMessage.
	 */
	class UploadThread extends Thread {

		UploadInspectStarInfo inspectInfo = null;

		public UploadThread(UploadInspectStarInfo inspectInfo) {
			this.inspectInfo = inspectInfo;
		}

		@Override
		public void run() {
			// MSG_UPLOADING shows the dialog first; both a false result and an exception end with
			// MSG_UPLOAD_FAILED, so every path ends by hiding the dialog, as long as the activity
			// is alive.
			sendMessage(MSG_UPLOADING);
			try {
				boolean isSuccess = uploadInspect.uploadInspectStar(inspectInfo);
				if (isSuccess) {
					sendMessage(MSG_UPLOAD_SUCCEED);
				} else {
					sendMessage(MSG_UPLOAD_FAILED);
				}
			} catch (Exception x) {
				sendMessage(MSG_UPLOAD_FAILED);
				MyLog.error("InspectBasicAddActivity->UploadThread" + x.getMessage());
			}
		}
	}

	/**
	 * Builds the upload record from Settings, the current time and both tabs; itemJson is the item
	 * tab's JSON for the same inspection id, which links the items to this record.
	 */
	private UploadInspectStarInfo getInspect() {
		UploadInspectStarInfo inspectInfo = new UploadInspectStarInfo();
		inspectInfo.id = inspect.createInspectId(this);// 检查编号
		String companyId = Settings.getCompanyId();
		// A company id starting with "A01" loses its first character, e.g. "A01234567890" becomes
		// "01234567890".
		if (companyId.subSequence(0, 3).equals("A01")) {
			companyId = companyId.subSequence(1, companyId.length()).toString();
		}
		inspectInfo.companyId = companyId;// 检查单位编号
		inspectInfo.companyName = Settings.getCompanyName();// 检查单位名称
		inspectInfo.companyType = Settings.getIndustryId();// 检查单位类型编号
		inspectInfo.inspectTime = MyDateTime.getNowShort();// 检查时间

		inspectInfo.policeId = Settings.getUserId();// 检查人员编号
		inspectInfo.policeName = Settings.getUserName();// 检查人员姓名
		inspectInfo.policeOrg = Settings.getUserRegionId();// 管理部门

		inspectInfo.inspectType = "1";// 检查类型
		// Uses the untrimmed id, characters 3 to 8; for "A01234567890" that is "234567".
		inspectInfo.inspectOrg = Settings.getCompanyId().substring(3, 9);// 所属分局
		// Set whether or not a photo was taken; the info tab's checkInput decides whether one is
		// required.
		inspectInfo.photo = MyConstant.PATH_TEMP + "photo.jpg";// 上传照片
		inspectInfo.inspectNote = infoTab.editTextMemo.getText().toString();// 检查说明
		inspectInfo.operateName = Settings.getUserName();// 操作人姓名

		inspectInfo.operateTime = MyDateTime.getNowShort();// 操作时间
		inspectInfo.itemJson = itemTab.getItem(inspectInfo.id);
		return inspectInfo;
	}

}
