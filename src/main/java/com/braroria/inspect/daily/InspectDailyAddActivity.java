/*
 * Screen for adding a daily inspection: an action bar with two tabs kept in step with a ViewPager
 * that holds an info fragment and an item fragment. When the upload menu item is chosen, each
 * fragment checks its own input. Then getInspect gathers settings, the memo, the photo path and
 * the items' JSON into one record on the main thread, and UploadThread sends it in the background.
 * The thread reports through sendMessage to MyHandler, which shows or hides the shared progress
 * dialog and closes the screen on success. Leaving by the home button or the back key goes through
 * a confirmation dialog.
 */
package com.braroria.inspect.daily;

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

public class InspectDailyAddActivity extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener, ActionBar.TabListener
{
	// 消息
	private static final int MSG_UPLOADING = 1;
	private static final int MSG_UPLOAD_SUCCEED = 2;
	private static final int MSG_UPLOAD_FAILED = 3;
	/**
	 * MyHandler handles the save codes like the upload ones: success hides the dialog and closes
	 * the screen, and failure only hides the dialog.
	 */
	private static final int MSG_SAVING = 4;
	private static final int MSG_SAVE_SUCCEED = 5;
	private static final int MSG_SAVE_FAILED = 6;
	
	// 声明要使用的控件
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	// 我的变量	
	private Handler handler = null;
	/**
	 * Created in init and set to null in onDestroy; MyHandler checks it for null, so messages that
	 * arrive after destruction are ignored.
	 */
	private MyProgressDialog progressDlg = null;
	/**
	 * These are the same fragment instances placed in the pager; the upload path calls their
	 * checkInput and reads their data directly.
	 */
	private InspectDailyInfoTab infoTab = null;
	private InspectDailyItemTab itemTab = null;
	
	/**
	 * Here it only supplies the inspection id in getInspect.
	 */
	InspectStar inspect;
	/**
	 * Shared with UploadThread, which calls it off the main thread.
	 */
	UploadInspect uploadInspect;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_inspect_upload);
		setTitle(R.string.title_inspect_daily);
		
		super.onCreate(savedInstanceState);
		
		// setActionBar runs before setFragmentList, so adding the first tab selects it and calls
		// onTabSelected while viewPager is still null, hence the null check there.
		setActionBar();
		setFragmentList();
		init();
	}

	@Override
	protected void onDestroy()
	{
		infoTab = null;
		itemTab = null;
		
		if (fragmentList != null)
		{
			fragmentList.clear();
			fragmentList = null;
		}
		
		if (progressDlg != null)
		{
			if (progressDlg.isShowing())
			{
				progressDlg.hide();
			}
			progressDlg.dismiss();		
			progressDlg = null;

		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.inspect_add, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Both the up button and the back key go through exit, so leaving by hand needs
			// confirmation.
			case android.R.id.home:
				exit();
				break;

			case R.id.menu_inspect_add_upload:
				// The order of validation decides which tab is shown. The info tab is checked
				// first, and on failure the bar switches to the page that failed: 0 or 1, as added
				// in setActionBar and setFragmentList.
				if (!infoTab.checkInput())
				{
					getSupportActionBar().setSelectedNavigationItem(0);
					break;
				}
				
				if (!itemTab.checkInput())
				{
					getSupportActionBar().setSelectedNavigationItem(1);
					break;
				}
				
				// getInspect reads the fragments' views, so the record is built here on the main
				// thread and only handed to the thread.
				UploadThread thread = new UploadThread(getInspect());
				thread.start();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 设置ActionBar
	 */
	private void setActionBar()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		ActionBar.Tab dailyTab=getSupportActionBar().newTab();
		dailyTab.setText(R.string.title_tab_basic);
		dailyTab.setTabListener(this);
		// Tabs are added in the same order as the fragments in setFragmentList, so a tab position
		// equals a pager page index.
		getSupportActionBar().addTab(dailyTab);
		
		ActionBar.Tab itemTab=getSupportActionBar().newTab();
		itemTab.setText(R.string.title_tab_item);
		itemTab.setTabListener(this);
		getSupportActionBar().addTab(itemTab);
	}

	/**
	 * 设置ViewPager的Fragment列表
	 */
	private void setFragmentList()
	{
		infoTab = new InspectDailyInfoTab();
		itemTab = new InspectDailyItemTab();
		
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(infoTab);
		fragmentList.add(itemTab);
		
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragmentList));
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		progressDlg = new MyProgressDialog(this);
        // The handler is created here on the main thread, so messages sent from UploadThread are
        // handled on that thread, where the dialog can be touched.
        handler = new MyHandler(this);
        
		inspect = new InspectStar();
		uploadInspect = new UploadInspect();
		
		// Removes a photo.jpg left from an earlier session; the info tab writes a new one when a
		// shot is taken, and getInspect points the record at that path.
		MyFile.deleteFile(MyConstant.PATH_TEMP + "photo.jpg");	
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isCancel = false;
        // The back key is passed to exit and super.onKeyDown is skipped for it, returning false;
        // other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	exit();
		}
        else
        {
        	isCancel = super.onKeyDown(keyCode, event);
        }
		return isCancel;
	}
    
    /**
     * 退出提示
     */
    private void exit()
    {
		MyMsgBox.confirm(this, MyText.getStrById(R.string.msg_exit_check), 			// 提示信息
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Only the neutral button closes the screen; any other answer leaves it
						// open.
						if (which == DialogInterface.BUTTON_NEUTRAL)
						{
							finish();
						}
					}
				});
    }
    
	/**
	 * 发送消息
	 * @param what
	 */
	private void sendMessage(int what)
	{
		// handler stays null until init has run; obtainMessage and sendToTarget queue the code to
		// the handler's thread, so this can be called from UploadThread.
		if (handler != null)
		{
			handler.obtainMessage(what).sendToTarget();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int arg0)
	{
		// Keeps the tab bar in step when the user swipes. Selecting a tab that is already selected
		// goes to onTabReselected, which does nothing, so the pager-to-tab round trip stops there.
		getSupportActionBar().setSelectedNavigationItem(arg0);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1)
	{
		// viewPager is still null while setActionBar adds the first tab, which selects it and
		// lands here.
		if(viewPager != null)
		{
			viewPager.setCurrentItem(tab.getPosition());// 切换ViewPager
		}
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction arg1)
	{
		
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction arg1)
	{
		
	}
	
	private UploadInspectStarInfo getInspect()
	{
		// 获取Inspect
		UploadInspectStarInfo inspectInfo = new UploadInspectStarInfo();
		
		// The same id is passed to itemTab.getItem, so each item record points back to this
		// inspection.
		inspectInfo.id = inspect.createInspectId(this);
		
		String companyId = Settings.getCompanyId();
		// A company id starting with A01 loses its first character, so A01234 is sent as 01234.
		if(companyId.subSequence(0, 3).equals("A01"))
		{
			companyId = companyId.subSequence(1, companyId.length()).toString();
		}
		inspectInfo.companyId = companyId;
		inspectInfo.companyName = Settings.getCompanyName();
		inspectInfo.companyType = Settings.getIndustryId();
		inspectInfo.inspectTime = MyDateTime.getNowShort();
		inspectInfo.policeId = Settings.getUserId();
		inspectInfo.policeName = Settings.getUserName();
		inspectInfo.policeOrg = Settings.getUserRegionId();
		inspectInfo.inspectType = "2";
		// Taken from the unmodified company id: the six characters at indexes 3 to 8, so this
		// needs an id of at least nine characters.
		inspectInfo.inspectOrg = Settings.getCompanyId().substring(3, 9);
		// This fixed path is set whether or not a photo was taken; the info tab decides whether
		// one is required.
		inspectInfo.photo = MyConstant.PATH_TEMP + "photo.jpg";
		inspectInfo.inspectNote = infoTab.editTextMemo.getText().toString();
		inspectInfo.operateName = Settings.getUserName();
		inspectInfo.operateTime = MyDateTime.getNowShort();
		
		// 获取Inspect项
		inspectInfo.itemJson = itemTab.getItem(inspectInfo.id);
		
		return inspectInfo;
	}
	
	/**
	 * 消息处理
	 */
	static class MyHandler extends Handler
	{
		/**
		 * Weak reference so a queued message does not keep a finished activity alive. Messages
		 * that arrive after it is destroyed or collected are dropped.
		 */
		private WeakReference<InspectDailyAddActivity> refActivity;
		
		public MyHandler(InspectDailyAddActivity activity)
		{
			refActivity = new WeakReference<InspectDailyAddActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			// Dropped when the activity has been collected or its dialog was already released in
			// onDestroy.
			InspectDailyAddActivity activity = refActivity.get();
			if(activity != null && activity.progressDlg != null)
	    	{
				switch (msg.what)
				{
					case MSG_UPLOADING:
						activity.progressDlg.setMessage("正在上传日常检查信息...");
						activity.progressDlg.show();
						break;
						
					case MSG_UPLOAD_SUCCEED:
						if (activity.progressDlg.isShowing())
						{
							activity.progressDlg.hide();
						}
						MyToast.cs(activity, "日常检查信息上传成功");
						// Success closes the screen, while failure only hides the dialog and keeps
						// the entered data for another try.
						activity.finish();
						break;
					
					case MSG_UPLOAD_FAILED:
						if (activity.progressDlg.isShowing())
						{
							activity.progressDlg.hide();
						}
						MyToast.cl(activity, "日常检查信息上传失败");
						break;
					
					case MSG_SAVING:
						activity.progressDlg.setMessage(R.string.msg_saving);
						activity.progressDlg.show();
						break;
						
					case MSG_SAVE_SUCCEED:
						if (activity.progressDlg.isShowing())
						{
							activity.progressDlg.hide();
						}
						activity.finish();
						break;
					
					case MSG_SAVE_FAILED:
						if (activity.progressDlg.isShowing())
						{
							activity.progressDlg.hide();
						}
						break;
					
					default:
						super.handleMessage(msg);
				}
	    	}
		}
	}

	/**
	 * 上传线程
	 */
	class UploadThread extends Thread
	{
		/**
		 * Built on the main thread by getInspect before start, and only read in run.
		 */
		UploadInspectStarInfo inspectInfo = null;
		
		public UploadThread(UploadInspectStarInfo inspectInfo)
		{
			this.inspectInfo = inspectInfo;
		}
		
		@Override
		public void run()
		{
			// The dialog is shown first, and exactly one success or failure message follows, also
			// when the upload throws.
			InspectDailyAddActivity.this.sendMessage(MSG_UPLOADING);
			try
			{
				if (uploadInspect.uploadInspectStar(inspectInfo))
				{
					InspectDailyAddActivity.this.sendMessage(MSG_UPLOAD_SUCCEED);
				}
				else
				{
					InspectDailyAddActivity.this.sendMessage(MSG_UPLOAD_FAILED);
				}
			}
			catch (Exception x)
			{
				InspectDailyAddActivity.this.sendMessage(MSG_UPLOAD_FAILED);
				MyLog.error("InspectDailyAddActivity->UploadThread" + x.getMessage());
			}
		}
	}
}
