/*
 * Runs a login screen that checks a user id, or registers a new one, and prepares inspection data
 * before opening MainActivity. On create it initialises the database and configuration and copies
 * company extras from the launching intent into Settings. A login press validates input on the UI
 * thread, then starts a LoginThread that downloads region data, checks or registers the user, and
 * downloads or deletes inspection items according to region flags. The worker reports each step as
 * an integer code through MyHandler, which updates the status text, re-enables the button on
 * negative codes and opens MainActivity on code 0.
 */
package com.braroria.inspect.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braroria.inspect.MainActivity;
import com.braroria.inspect.OrgListActivity;
import com.braroria.inspect.R;
import com.braroria.inspect.impls.Login;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.net.DownInspectService;
import com.braroria.inspect.net.UserService;
import com.braroria.inspect.settings.SettingsListActivity;
import com.braroria.inspect.utils.MyUtils;
import com.braroria.utils.MyMsgBox;
import com.braroria.utils.MyToast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for OrgListActivity; onActivityResult matches it to fill the organization
	 * field.
	 */
	private final int REQ_CODE_ORG = 1;
	private TextView mTxtMessage = null;
	private TextView mTxtSetting = null;
	private EditText mEdtUserId = null;
	private EditText mEdtUserName = null;
	private EditText mEdtOrg = null;
	private Button mBtnLogin = null;
	/**
	 * Created only when init finds the database ready; inputCheck and the worker call it without a
	 * null check.
	 */
	private Login login = null;
	/**
	 * Null before init and after onDestroy; LoginThread.sendMessage silently drops messages while
	 * it is null.
	 */
	private MyHandler myHandler = null;
	DownInspectService downItem = null;
	UserService user = null;

	/**
	 * Filled by the worker thread with trimmed input; inputCheck uses same-named locals and never
	 * writes these.
	 */
	String userId = "";
	String userName = "";
	String org = "";
	/**
	 * Becomes true only when the registration dialog is accepted, and nothing resets it, so later
	 * presses keep the registration rules.
	 */
	boolean newUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		init();
	}

	@Override
	protected void onDestroy() {
		// Clearing the handler stops a still-running worker from posting to this destroyed screen,
		// since sendMessage checks for null.
		login = null;
		myHandler = null;
		downItem = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 所属机构
		if (requestCode == REQ_CODE_ORG && resultCode == RESULT_OK) {
			// The field receives the id and name joined by one space, e.g. "0101" and "North" give
			// "0101 North"; the worker passes this whole text as the organization.
			mEdtOrg.setText(data.getExtras().getString("Org_id") + " " + data.getExtras().getString("Org_name"));
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.btnLogin) {
			try {
				// Database set-up is repeated on each press; an IOException is only printed, and
				// the flow still goes on to inputCheck.
				if (!MyUtils.initDatabase()) {// 初始化数据库
					MyMsgBox.info(LoginActivity.this, "\u5b58\u50a8\u5361\u4e0d\u5b58\u5728");
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (inputCheck()) {
				// Disabling the button keeps a second press from starting another worker;
				// MyHandler re-enables it on every negative code.
				mBtnLogin.setEnabled(false);
				mBtnLogin.setFocusable(false);
				mBtnLogin.setFocusableInTouchMode(false);
				// Each attempt gets fresh service instances, replacing those created in init.
				downItem = new DownInspectService();
				user = new UserService();
				LoginThread loginThread = new LoginThread(this);
				Thread loginTask = new Thread(loginThread);
				loginTask.start();
			}

		} else if (id == R.id.edtOrg) {
			Intent orgIntent = new Intent(this, OrgListActivity.class);
			startActivityForResult(orgIntent, REQ_CODE_ORG);
		} else if (id == R.id.txtSetting) {
			startActivity(new Intent(this, SettingsListActivity.class));
		}
	}

	private void init() {
		try {
			// Order matters: the database must be ready before Login, the handler and the services
			// are set up; otherwise a dialog ends the process when clicked.
			if (MyUtils.initDatabase()) { // 初始化数据库
				login = new Login();
				myHandler = new MyHandler(this);
				login.initDatabase();
				login.initConfig(this);
				user = new UserService();
				downItem = new DownInspectService();
				getCompanyInfo();
			} else {
				MyMsgBox.info(LoginActivity.this, "\u5b58\u50a8\u5361\u4e0d\u5b58\u5728", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});
			}
		} catch (IOException e) {
			// On either exception init stops early and login stays null.
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取传递的企业参数
	 */
	private void getCompanyInfo() {
		Intent intent = getIntent();
		// Each of the four extras is copied only when present, so absent keys leave earlier
		// Settings values unchanged.
		if (intent.hasExtra("companyId")) {
			Settings.setCompanyId(intent.getExtras().getString("companyId"));
		}

		if (intent.hasExtra("companyName")) {
			Settings.setCompanyName(intent.getExtras().getString("companyName"));
		}

		if (intent.hasExtra("deviceNum")) {
			Settings.setDeviceNum(intent.getExtras().getString("deviceNum"));
		}

		if (intent.hasExtra("industryId")) {
			Settings.setIndustryId(intent.getExtras().getString("industryId"));
		}
	}

	private void setView() {
		setContentView(R.layout.activity_login);
		mEdtUserId = (EditText) findViewById(R.id.edtPoliceId);
		mEdtUserName = (EditText) findViewById(R.id.edtPoliceName);
		mEdtOrg = (EditText) findViewById(R.id.edtOrg);
		mEdtOrg.setOnClickListener(this);
		// Name and organization stay hidden until newUserMsgBox makes them visible for
		// registration.
		mEdtUserName.setVisibility(View.GONE);
		mEdtOrg.setVisibility(View.GONE);
		mBtnLogin = (Button) findViewById(R.id.btnLogin);
		mBtnLogin.setOnClickListener(this);

		mTxtMessage = (TextView) findViewById(R.id.txtMessage);
		mTxtMessage.setText("");

		mTxtSetting = (TextView) findViewById(R.id.txtSetting);
		mTxtSetting.setOnClickListener(this);
	}

	private boolean inputCheck() {
		boolean inputChk = false;
		String userId = mEdtUserId.getText().toString().trim();
		String userName = mEdtUserName.getText().toString().trim();
		String org = mEdtOrg.getText().toString().trim();

		// An unvalidated device fails regardless of the fields. Otherwise only the first failing
		// rule is shown: a new user needs a 6-character id, a name and an organization, e.g.
		// "12345" fails the length check while "123456" passes; an existing user needs only a
		// non-empty id.
		if (!login.validate()) {
			MyToast.cs(LoginActivity.this, "\u8bbe\u5907\u672a\u6fc0\u6d3b\uff0c\u8bf7\u5148\u6fc0\u6d3b\u8bbe\u5907\uff01");
		} else {
			if (newUser) {
				if (userId.length() <= 0) {
					MyToast.cs(LoginActivity.this, "\u8bf7\u586b\u5199\u8b66\u5458\u8b66\u53f7");
				} else if (userId.length() != 6) {
					MyToast.cs(LoginActivity.this, "\u8bf7\u586b\u5199\u516d\u4f4d\u8b66\u5458\u8b66\u53f7");
				} else if (userName.length() <= 0) {
					MyToast.cs(LoginActivity.this, "\u8bf7\u586b\u5199\u8b66\u5458\u59d3\u540d");
				} else if (org.length() <= 0) {
					MyToast.cs(LoginActivity.this, "\u8bf7\u9009\u62e9\u6240\u5c5e\u673a\u6784");
				} else {
					inputChk = true;
				}
			} else {
				if (userId.length() <= 0) {
					MyToast.cs(LoginActivity.this, "\u8bf7\u586b\u5199\u8b66\u5458\u8b66\u53f7");
				} else {
					inputChk = true;
				}
			}
		}
		return inputChk;
	}

	private void newUserMsgBox() {
		MyMsgBox.confirm(LoginActivity.this, "\u672a\u627e\u5230\u60a8\u7684\u8b66\u5458\u4fe1\u606f\uff0c\u662f\u8981\u73b0\u5728\u6ce8\u518c\u5417\uff1f",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the neutral button switches to registration; any other choice
						// leaves the check-only path for the next press.
						if (which == DialogInterface.BUTTON_NEUTRAL) {
							mEdtUserName.setVisibility(View.VISIBLE);
							mEdtOrg.setVisibility(View.VISIBLE);
							newUser = true;
						}
					}
				});
	}

	class LoginThread implements Runnable {

		/**
		 * The context is ignored; the worker reaches fields and views through the enclosing
		 * activity.
		 */
		public LoginThread(Context context) {

		}

		@Override
		public void run() {
			try {

				// Progress codes run 5, 4, optional 3, 1, 2 and then 0 on success; each failure
				// sends its own negative code and returns.
				sendMessage(5);
				// 下载地区配置信息
				if (downItem.getRegionConfig() == -1) {
					sendMessage(-7);
					return;
				}

				userId = mEdtUserId.getText().toString().trim();
				if (newUser) {

					userName = mEdtUserName.getText().toString().trim();
					org = mEdtOrg.getText().toString().trim();
					// 警员信息注册
					sendMessage(4);
					// An id that already exists is rejected with -5; name and organization are
					// stored in Settings only after AddUser succeeds.
					if (user.CheckUser(userId)) {
						sendMessage(-5);
						return;
					} else {
						if (!user.AddUser(userId, userName, org)) {
							sendMessage(-6);
							return;
						}
					}

					Settings.setUserName(userName); // 用户名
					Settings.setUserRegionId(org); // 用户所属机构

				} else {
					sendMessage(4);
					// An unknown id gives -4, which the handler turns into a registration prompt
					// or a message.
					if (!user.CheckUser(userId)) {
						sendMessage(-4);
						return;
					}
				}

				// 下载监督检查配置信息
				if (Settings.getRegionOld().equals("1")) {
					// When the flag is not "1", stored supervision items and their results are
					// deleted instead of downloaded.
					sendMessage(3);
					if (downItem.getInspectItemList() == -1) {
						sendMessage(-2);
						return;
					}
				} else {
					downItem.deleteInspectItem();
					downItem.deleteInspectResult();
				}

				// 下载基础/日常检查配置信息
				if (Settings.getRegionBasic().equals("1")
						|| Settings.getRegionDaily().equals("1")) {
					// Star items are downloaded when either the basic or the daily flag is "1";
					// otherwise stored star items and results are deleted.
					if (downItem.getInspectStarItemList() == -1) {
						sendMessage(-3);
						return;
					}
				} else {
					downItem.deleteInspectStarItem();
					downItem.deleteInspectStarResult();
				}

				// 初始化
				sendMessage(1);
				login.clearLog();
				// 登录
				sendMessage(2);
				// The user id is saved only after every download step has succeeded, just before
				// initVariable.
				Settings.setUserId(userId);
				login.initVariable();

				sendMessage(0);
			} catch (Exception e) {
				// Any exception from any step ends the attempt with the general failure code.
				sendMessage(-1);
			}
		}

		private void sendMessage(int sendData) {
			if (myHandler != null) {
				Message msg = new Message();
				msg.what = sendData;
				myHandler.sendMessage(msg);
			}
		}
	}

	private static class MyHandler extends Handler {

		/**
		 * A weak reference lets a finished activity be collected; messages arriving after that are
		 * ignored by the null check below.
		 */
		private WeakReference<LoginActivity> refActivity = null;

		public MyHandler(LoginActivity activity) {
			refActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginActivity hdActivity = refActivity.get();
			if (hdActivity != null) {
				switch (msg.what) {
					case 1:// 正在初始化
						hdActivity.mTxtMessage.setText("\u6b63\u5728\u521d\u59cb\u5316\uff0c\u8bf7\u7a0d\u540e...");
						break;
					case 2:// 正在登录
						hdActivity.mTxtMessage.setText("\u6b63\u5728\u767b\u5f55\uff0c\u8bf7\u7a0d\u540e...");
						break;
					case 3:// 正在下载监督检查配置信息
						hdActivity.mTxtMessage.setText("\u6b63\u5728\u4e0b\u8f7d\u76d1\u7763\u68c0\u67e5\u914d\u7f6e\u4fe1\u606f\uff0c\u8bf7\u7a0d\u540e...");
						break;
					case 4:// 正在验证警员信息
						hdActivity.mTxtMessage.setText("\u6b63\u5728\u9a8c\u8bc1\u8b66\u5458\u4fe1\u606f\uff0c\u8bf7\u7a0d\u540e...");
						break;
					case 5:// 正在下载地区配置信息
						hdActivity.mTxtMessage.setText("\u6b63\u5728\u4e0b\u8f7d\u5730\u533a\u914d\u7f6e\u4fe1\u606f\uff0c\u8bf7\u7a0d\u540e...");
						break;
					case 0: {
						hdActivity.mTxtMessage.setText("");
						// On success the status is cleared and this screen is replaced by
						// MainActivity with a fade transition.
						Intent mainIntent = new Intent(hdActivity, MainActivity.class);
						hdActivity.startActivity(mainIntent);
						hdActivity.finish();
						hdActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						break;
					}
					case -1:// 登录失败，请重新登录
						// Every failure case re-enables the button so the user can retry.
						hdActivity.mBtnLogin.setEnabled(true);
						hdActivity.mBtnLogin.setFocusable(true);
						hdActivity.mBtnLogin.setFocusableInTouchMode(false);
						hdActivity.mTxtMessage.setText("\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
						break;
					case -3:// 登录失败，基础/日常检查信息下载失败
						hdActivity.mBtnLogin.setEnabled(true);
						hdActivity.mBtnLogin.setFocusable(true);
						hdActivity.mBtnLogin.setFocusableInTouchMode(false);
						hdActivity.mTxtMessage.setText("\u767b\u5f55\u5931\u8d25\uff0c\u57fa\u7840/\u65e5\u5e38\u68c0\u67e5\u4fe1\u606f\u4e0b\u8f7d\u5931\u8d25");
						break;
					case -2:// 登录失败，监督检查信息下载失败
						hdActivity.mBtnLogin.setEnabled(true);
						hdActivity.mBtnLogin.setFocusable(true);
						hdActivity.mBtnLogin.setFocusableInTouchMode(false);
						hdActivity.mTxtMessage.setText("\u767b\u5f55\u5931\u8d25\uff0c\u76d1\u7763\u68c0\u67e5\u4fe1\u606f\u4e0b\u8f7d\u5931\u8d25");
						break;
					case -6:// 登录失败，警员信息注册失败
						hdActivity.mBtnLogin.setEnabled(true);
						hdActivity.mBtnLogin.setFocusable(true);
						hdActivity.mBtnLogin.setFocusableInTouchMode(false);
						hdActivity.mTxtMessage.setText("\u767b\u5f55\u5931\u8d25\uff0c\u8b66\u5458\u4fe1\u606f\u6ce8\u518c\u5931\u8d25");
						break;
					case -5:// 登录失败，该警员信息已注册
						hdActivity.mBtnLogin.setEnabled(true);
						hdActivity.mBtnLogin.setFocusable(true);
						hdActivity.mBtnLogin.setFocusableInTouchMode(false);
						hdActivity.mTxtMessage.setText("\u767b\u5f55\u5931\u8d25\uff0c\u8be5\u8b66\u5458\u4fe1\u606f\u5df2\u6ce8\u518c");
						break;
					case -4:// 未注册新警员
						hdActivity.mBtnLogin.setEnabled(true);
						hdActivity.mBtnLogin.setFocusable(true);
						hdActivity.mBtnLogin.setFocusableInTouchMode(false);
						hdActivity.mTxtMessage.setText("");
						// 不允许未注册人员直接进行
						if (Settings.getRegionNotNewPolice().equals("1")) {
							hdActivity.mTxtMessage.setText("\u8bf7\u5230PC\u673a\u7248\u672c\u8f6f\u4ef6\u6ce8\u518c\u540e\uff0c\u518d\u8fdb\u884c\u8be5\u4f01\u4e1a\u7684\u68c0\u67e5");
						} else {
							hdActivity.newUserMsgBox();
						}
						break;
					case -7:// 登录失败，地区配置信息下载失败
						hdActivity.mBtnLogin.setEnabled(true);
						hdActivity.mBtnLogin.setFocusable(true);
						hdActivity.mBtnLogin.setFocusableInTouchMode(false);
						hdActivity.mTxtMessage.setText("\u767b\u5f55\u5931\u8d25\uff0c\u5730\u533a\u914d\u7f6e\u4fe1\u606f\u4e0b\u8f7d\u5931\u8d25");
						break;
				}
			}
		}
	}

}
