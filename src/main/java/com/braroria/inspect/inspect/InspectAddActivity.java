/*
 * Screen for entering one inspection across two tabs, a basic info form and an item list, shown in
 * a ViewPager whose page stays in step with the ActionBar tabs. Choosing upload validates the info
 * tab and then the item tab, switching to the first one that fails. Otherwise it builds an
 * UploadInspectInfo from stored Settings and tab input on the UI thread. An UploadThread sends the
 * record through UploadInspect and reports progress as message codes to a static handler, which
 * drives the shared progress dialog and finishes the activity after a successful upload. Home and
 * back both go through a confirmation dialog before closing.
 */
package com.braroria.inspect.inspect;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.braroria.inspect.impls.Inspect;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.UploadInspectInfo;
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

public class InspectAddActivity extends SherlockFragmentActivity implements
		ViewPager.OnPageChangeListener, ActionBar.TabListener {

	private List<Fragment> fragmentList;
	private ViewPager viewPager;
	/**
	 * Message codes sent through sendMessage and switched on in MyHandler.handleMessage; each must
	 * stay distinct.
	 */
	private final static int MSG_UPLOADING = 1;
	private final static int MSG_UPLOAD_SUCCEED = 2;
	private final static int MSG_UPLOAD_FAILED = 3;
	private final static int MSG_SAVING = 4;
	private final static int MSG_SAVE_SUCCEED = 5;
	private final static int MSG_SAVE_FAILED = 6;
	/**
	 * Both are created in init; sendMessage does nothing while handler is null, and the handler
	 * drops messages once progressDlg is null.
	 */
	private Handler handler = null;
	private MyProgressDialog progressDlg = null;

	/**
	 * Kept so upload can validate each tab and read its input when building the record.
	 */
	private InspectInfoTab infoTab = null;
	private InspectItemTab itemTab = null;

	Inspect inspect;
	UploadInspect uploadInspect;

	public void onCreate(Bundle savedInstanceState) {

		// 布局
		setContentView(R.layout.activity_inspect_upload);

		// 标题
		setTitle(R.string.title_inspect_inspect);
		super.onCreate(savedInstanceState);

		// 设置ActionBar
		setActionBar();
		// 设置Page
		setFragmentList();

        // Runs after the tabs and pager exist; it creates the handler and dialog that upload
        // messages need and deletes any leftover temp photo.
        init();
	}

	@Override
	protected void onDestroy() {
		// 清空变量
		infoTab = null;
		itemTab = null;
		if (fragmentList != null) {
			fragmentList.clear();
			fragmentList = null;
		}

		// 释放资源
		if (progressDlg != null) {
			if (progressDlg.isShowing())
                progressDlg.hide();
			progressDlg.dismiss();
			// Nulling progressDlg makes MyHandler drop any upload message that arrives after
			// destruction, so the dialog is not touched after dismiss.
			progressDlg = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.inspect_add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 返回
		case android.R.id.home:
			exit();
			break;
		// 上传
		case R.id.menu_inspect_add_upload:
			// 检查输入
			if (!infoTab.checkInput()) {
				// 切换到第一个面板
				getSupportActionBar().setSelectedNavigationItem(0);
				// Stopping here leaves the user on the failing tab; the item tab is checked only
				// after the info tab passes.
				break;
			} else if (!itemTab.checkInput()) {
				// 切换到第二个面板
				getSupportActionBar().setSelectedNavigationItem(1);
				break;
			}

			// 上传检查
			UploadThread thread = new UploadThread(getInspect());
			// getInspect runs here on the UI thread, reading the tab views before the thread
			// starts, so the thread only receives the finished record.
			thread.start();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setActionBar() {
		// 添加返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// 背景
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg));
		// Tab导航
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_TABS);
		// 添加Tab
		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setText(R.string.title_tab_basic);
		tab.setTabListener(this);
		// Adding the first tab selects it and fires onTabSelected. This runs before setFragmentList
		// assigns viewPager, hence the null check there.
		getSupportActionBar().addTab(tab);

		tab = getSupportActionBar().newTab();
		tab.setText(R.string.title_tab_item);
		tab.setTabListener(this);
		getSupportActionBar().addTab(tab);
	}

	private void setFragmentList() {
		infoTab = new InspectInfoTab();
		itemTab = new InspectItemTab();

		// 设置面板
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(infoTab);
		fragmentList.add(itemTab);

		// 设置适配器
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Page order matches tab order, with index 0 for infoTab and 1 for itemTab, which the tab
		// switching in onOptionsItemSelected relies on.
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		// Swipes are reported to onPageSelected, which moves the selected tab to match.
		viewPager.setOnPageChangeListener(this);
	}

	private void init() {
        progressDlg=new MyProgressDialog(this);
        handler=new MyHandler(this);

        inspect= new Inspect();
        uploadInspect = new UploadInspect();

        // 删除照片
        MyFile.deleteFile(MyConstant.PATH_TEMP + "photo.jpg");
    }

	// 类型：Static Handler内部类
	// 影响：不会导致内存泄漏
	static class MyHandler extends Handler {
		// 持有弱引用，GC回收时会被回收掉
		private WeakReference<InspectAddActivity> refActivity;

		/**
		 * Holding only a weak reference lets the activity be collected while messages are still
		 * queued.
		 */
		public MyHandler(InspectAddActivity activity) {
			refActivity = new WeakReference<InspectAddActivity>(activity);
		}

		/**
		 * Runs on the thread that created the handler (the UI thread), so the upload thread
		 * changes the dialog only through these messages. Messages arriving after the activity is
		 * destroyed or collected are dropped silently.
		 */
		public void handleMessage(Message msg) {
			// 弱引用方式获取Activity
			InspectAddActivity activity = refActivity.get();
			if (activity != null && activity.progressDlg != null) {
				switch (msg.what) {
				// 上传中
				case MSG_UPLOADING:
					activity.progressDlg.setMessage(R.string.msg_uploading);
					activity.progressDlg.show();
					break;
				// 上传成功
				case MSG_UPLOAD_SUCCEED:
					if (activity.progressDlg.isShowing())
						activity.progressDlg.hide();
					// Success toasts and then ends the screen, while failure only hides the dialog
					// and toasts, leaving the entered data in place for another try.
					MyToast.cs(activity,
							MyText.getStrById(R.string.msg_upload_succeed));

					// 退出
					activity.finish();

					break;
				// 上传失败
				case MSG_UPLOAD_FAILED:
					if (activity.progressDlg.isShowing())
						activity.progressDlg.hide();
					MyToast.cl(activity,
							MyText.getStrById(R.string.msg_upload_failed));
					break;
				// 保存中
				case MSG_SAVING:
					activity.progressDlg.setMessage(R.string.msg_saving);
					activity.progressDlg.show();
					break;
				// 保存成功
				case MSG_SAVE_SUCCEED:
					if (activity.progressDlg.isShowing())
						activity.progressDlg.hide();
					// 退出
					activity.finish();
					break;
				// 保存失败
				case MSG_SAVE_FAILED:
					if (activity.progressDlg.isShowing())
						activity.progressDlg.hide();
					break;
				default:
					// Unknown codes fall back to the default Handler behaviour.
					super.handleMessage(msg);
					break;
				}
			}
		}
	}

	/**
	 * Non-static so that run can use the activity's uploadInspect; a new thread is started for
	 * each upload request.
	 */
	class UploadThread extends Thread {
		// 检查单对象
		UploadInspectInfo inspectInfo = null;

		public UploadThread(UploadInspectInfo inspectInfo) {
			this.inspectInfo = inspectInfo;
		}

		@Override
		public void run() {
			// 上传中
			sendMessage(MSG_UPLOADING);

			// A false return and any thrown exception both end as MSG_UPLOAD_FAILED, and the
			// exception message is also logged.
			try {
				// 尝试上传数据
				if (uploadInspect.uploadInspect(inspectInfo))
					sendMessage(MSG_UPLOAD_SUCCEED);
				else
					sendMessage(MSG_UPLOAD_FAILED);
			} catch (Exception x) {
				// 上传失败
				sendMessage(MSG_UPLOAD_FAILED);
				MyLog.error("InspectAddActivity->UploadThread" + x.getMessage());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// 返回键
		case KeyEvent.KEYCODE_BACK:
			exit();
			// Back opens the same exit confirmation as home, and the key is not passed on to the
			// superclass.
			ret = false;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	private void exit() {
		// 提示
		MyMsgBox.confirm(this, MyText.getStrById(R.string.msg_exit_check),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the neutral button finishes the activity; the positive button and
						// any other value do nothing here.
						switch (which) {
						// 确认
						case DialogInterface.BUTTON_NEUTRAL:
							finish();
							break;
						// 取消
						case DialogInterface.BUTTON_POSITIVE:
							break;
						default:
							break;
						}
					}
				});
	}

	private void sendMessage(int what) {
		// Calls made before init, while handler is null, are dropped.
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			msg.sendToTarget();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int position) {
		// Selecting the tab fires onTabSelected, which sets the pager to the page it already
		// shows, so tab and page end on the same index.
		getSupportActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (viewPager != null)
			viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	// 生成检查记录对象
	private UploadInspectInfo getInspect() {
		UploadInspectInfo inspectInfo = new UploadInspectInfo();
		// 流水号
		inspectInfo.id = inspect.createInspectId(this);
		// 单位编号
		String companyId = Settings.getCompanyId();
		// 去掉A
		if (companyId.startsWith("A01"))
			companyId = companyId.subSequence(1, companyId.length()).toString();
		// Only ids starting with A01 lose their first character, e.g. A0123 becomes 0123, while
		// ids such as A02 or 0123 pass unchanged.
		inspectInfo.companyId = companyId;
		// 单位名称
		inspectInfo.companyName = Settings.getCompanyName();
		// 单位类别
		inspectInfo.companyType = Settings.getIndustryId();
		// 录入时间
		inspectInfo.inputTime = MyDateTime.getNowShort();
		// 检查时间
		inspectInfo.inspectTime = MyDateTime.getNowShort();
		// 检查民警警号
		inspectInfo.policeId = Settings.getUserId();
		// 检查民警姓名
		inspectInfo.policeName = Settings.getUserName();
		// 检查民警所属地市局及派出所
		inspectInfo.policeOrg = Settings.getUserRegionId();
		// 检查照片
		inspectInfo.photo = MyConstant.PATH_TEMP + "photo.jpg";
		// 检查备注
		inspectInfo.inspectNote = infoTab.editTextMemo.getText().toString();
		// 检查详情
		inspectInfo.itemJson = itemTab.getItem(inspectInfo.id);

		// The photo field holds the fixed temp path whether or not a file exists there; init
		// deletes that file when the screen is created, so a file left from before is not
		// attached. itemTab.getItem receives the same id generated at the top.
		return inspectInfo;
	}
}
