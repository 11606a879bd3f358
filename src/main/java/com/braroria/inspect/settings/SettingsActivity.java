/*
 * Preference screen that shows one of two groups, chosen by the "type" extra: company info
 * (industry choice, activation data, and the activate action) or network addresses (upload and CRM
 * IP and port). Each change listener first saves the new value through Settings. Only when that
 * returns true does it update the preference's summary and text; otherwise it shows a toast. The
 * listeners return false, so values live in Settings, not in the preference store. Activation
 * opens ComActivity for a result, and on RESULT_OK the company summaries are reloaded from
 * Settings.
 */
package com.braroria.inspect.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.braroria.inspect.ComActivity;
import com.braroria.inspect.R;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.models.IndustryInfo;
import com.braroria.utils.MyToast;

import java.util.List;

// 设置窗口
public class SettingsActivity extends PreferenceActivity {

	// 设置类型
	public enum SettingsType {
		/**
		 * onCreate has no branch for OTHER, so that type shows an empty screen.
		 */
		COMPANYINFO, NET, OTHER
	}

	/**
	 * Request code for the activation screen, matched in onActivityResult.
	 */
	final private int REQ_CODE_ACTIVE = 1;

	/**
	 * These fields are filled only by initNet or initCompanyInfo, so which ones are non-null
	 * depends on the type shown.
	 */
	EditTextPreference mEditTextPort = null;
	EditTextPreference mEditTextIp = null;

	EditTextPreference mEditTextCRMPort = null;
	EditTextPreference mEditTextCRMIp = null;

	ListPreference mListIndustry = null;

	PreferenceScreen mCompanyId = null;
	PreferenceScreen mCompanyName = null;
	PreferenceScreen mTerminalId = null;
	PreferenceScreen mActive = null;

	SettingsType type = SettingsType.COMPANYINFO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Needs an extras bundle holding a SettingsType under "type". Without extras this line
		// throws NullPointerException.
		type = (SettingsType) intent.getExtras().get("type");
		if (type == SettingsType.COMPANYINFO) {
			initCompanyInfo();
		} else if (type == SettingsType.NET) {
			initNet();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the company-info screen starts activation, so the company preferences used here
		// have already been found.
		switch (requestCode) {
		// 激活返回
		case REQ_CODE_ACTIVE:
			if (resultCode == RESULT_OK) {
				// 显示激活后信息
				mCompanyId.setSummary(Settings.getCompanyId());
				mCompanyName.setSummary(Settings.getCompanyName());
				mTerminalId.setSummary(Settings.getDeviceNum());
			}
			break;
		}
	}

	/**
	 * 初始化基本信息设置
	 */
	private void initCompanyInfo() {
		addPreferencesFromResource(R.layout.settings_info);
		// 行业类型
		mListIndustry = (ListPreference) findPreference("industry");
		mListIndustry
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object obj) {
						// 设置信息，成功显示信息，否则提示
						if (Settings.setIndustryId(obj.toString())) {
							mListIndustry.setSummary(obj.toString());
							mListIndustry.setValue(obj.toString());
						} else
							MyToast.cs(SettingsActivity.this, "设置失败");
						// Returning false blocks the framework's own save, so setValue above is
						// what keeps the shown choice.
						return false;
					}
				});
		// 获取行业设置
		List<IndustryInfo> list = Settings.selectIndustry();
		if (list != null && list.size() > 0) {
			// Entries and entry values use the same strings, so the stored industry value is the
			// whole "id  name" text.
			CharSequence[] entries = new CharSequence[list.size()];
			for (int i = 0; i < list.size(); i++)
				entries[i] = list.get(i).id + "  " + list.get(i).name;
			// 设置显示
			mListIndustry.setEntryValues(entries);
			mListIndustry.setEntries(entries);
		}
		// If the industry list is null or empty, the entries keep whatever the XML resource
		// defines.
		if (!Settings.getIndustryId().equals(""))
			mListIndustry.setSummary(Settings.getIndustryId());
		else
			mListIndustry.setSummary("点击这里选择行业");
		// 企业信息
		mCompanyId = (PreferenceScreen) findPreference("companyId");
		mCompanyName = (PreferenceScreen) findPreference("companyName");
		mTerminalId = (PreferenceScreen) findPreference("terminalId");
		// 显示信息
		String companyId = Settings.getCompanyId();
		// An empty company id means the device has not been activated.
		if (companyId == null || companyId.equals("")) {
			mCompanyId.setSummary("设备未激活");
			mCompanyName.setSummary("设备未激活");
			mTerminalId.setSummary("设备未激活");
		} else {
			mCompanyId.setSummary(Settings.getCompanyId());
			mCompanyName.setSummary(Settings.getCompanyName());
			mTerminalId.setSummary(Settings.getDeviceNum());
		}
		// 激活设备菜单
		mActive = (PreferenceScreen) findPreference("active");
		mActive.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// 激活设备
				if (Settings.getIndustryId().equals(""))
					MyToast.cs(SettingsActivity.this, "请选择行业类型");
				else
					activeDevice();
				return false;
			}
		});
	}

	/**
	 * 初始化网络设置
	 */
	private void initNet() {
		// Each field is filled from Settings rather than from stored preferences, because the
		// listeners never let the framework persist.
		addPreferencesFromResource(R.layout.settings_net);
		// 远程上传设置
		String inspectIp = Settings.getUploadIP();
		mEditTextIp = (EditTextPreference) findPreference("uploadIP");
		mEditTextIp.setText(inspectIp);
		mEditTextIp.setSummary(inspectIp);
		mEditTextIp
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object obj) {
						if (Settings.setUploadIP(obj.toString())) {
							mEditTextIp.setSummary(obj.toString());
							mEditTextIp.setText(obj.toString());
						} else
							MyToast.cs(SettingsActivity.this, "设置失败");
						// False keeps the framework from storing the text; Settings holds the
						// value.
						return false;
					}
				});

		String inspectPort = Settings.getUploadPort();
		mEditTextPort = (EditTextPreference) findPreference("uploadPort");
		mEditTextPort.setText(inspectPort);
		mEditTextPort.setSummary(inspectPort);
		mEditTextPort
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object obj) {
						if (Settings.setUploadPort(obj.toString())) {
							mEditTextPort.setSummary(obj.toString());
							mEditTextPort.setText(obj.toString());
						} else
							MyToast.cs(SettingsActivity.this, "设置失败");
						return false;
					}
				});

		// CRM远程设置
		String CRMIp = Settings.getCRMIP();
		mEditTextCRMIp = (EditTextPreference) findPreference("CRMIP");
		mEditTextCRMIp.setText(CRMIp);
		mEditTextCRMIp.setSummary(CRMIp);
		mEditTextCRMIp
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object obj) {
						if (Settings.setCRMIP(obj.toString())) {
							mEditTextCRMIp.setSummary(obj.toString());
							mEditTextCRMIp.setText(obj.toString());
						} else
							MyToast.cs(SettingsActivity.this, "设置失败");
						return false;
					}
				});
		String CRMPort = Settings.getCRMPort();
		mEditTextCRMPort = (EditTextPreference) findPreference("CRMPort");
		mEditTextCRMPort.setText(CRMPort);
		mEditTextCRMPort.setSummary(CRMPort);
		mEditTextCRMPort
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object obj) {
						if (Settings.setCRMPort(obj.toString())) {
							mEditTextCRMPort.setSummary(obj.toString());
							mEditTextCRMPort.setText(obj.toString());
						} else
							MyToast.cs(SettingsActivity.this, "设置失败");
						return false;
					}
				});

	}

	/**
	 * 激活设备
	 */
	private void activeDevice() {
		Intent intent = new Intent(this, ComActivity.class);
		intent.putExtra("type", ComActivity.ACTIVE_DEVICE);
		// Activation starts with an empty key.
		intent.putExtra("key", "");
		startActivityForResult(intent, REQ_CODE_ACTIVE);
	}

}
