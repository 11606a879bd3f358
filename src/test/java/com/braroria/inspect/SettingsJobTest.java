/*
 * Exercises three areas: the settings entries reached from the login screen's settings link,
 * device activation through ComActivity against the licence server, and the about screen.
 * openSettingsEntry goes from login through the two-row settings list to one SettingsActivity
 * entry. Preferences are then driven by calling their listeners directly. activate grants
 * READ_PHONE_STATE, sets the phone's device ID, starts activation and waits for the finish step.
 */
package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.braroria.inspect.about.AboutActivity;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.settings.SettingsActivity;
import com.braroria.inspect.settings.SettingsListActivity;
import com.braroria.utils.MyText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Settings, device activation, about. */
public class SettingsJobTest extends AppTestBase {

	/**
	 * Row 0 is the company entry and row 1 the network entry. The list fills asynchronously, so
	 * the wait is for two rows. The entry's Intent is taken before home, which must finish the
	 * list. SettingsActivity is then built from that Intent.
	 */
	private SettingsActivity openSettingsEntry(Activity login, int row) throws Exception {
		click(login, R.id.txtSetting);
		Activity list = Robolectric.buildActivity(SettingsListActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listViewPage);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		clickRow(rows, row);
		Intent entry = shadowOf(list).getNextStartedActivity();
		shadowOf(list).clickMenuItem(android.R.id.home);
		assertTrue(list.isFinishing());
		return Robolectric.buildActivity(SettingsActivity.class, entry).setup().get();
	}

	/**
	 * Calls the change listener directly, skipping the dialog and the preference's own persisting.
	 * What gets saved and shown is only what the listener does, which the Settings and summary
	 * checks verify.
	 */
	private static void change(Preference preference, String value) {
		preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	private static void tap(Preference preference) {
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void networkEntryShowsAndSavesTheServers() throws Exception {
		SettingsActivity net = openSettingsEntry(launch(null).get(), 1);
		EditTextPreference ip = (EditTextPreference) net.findPreference("uploadIP");
		// The upload address shows as the loopback address, and CRMPort shows the port crmServer
		// was given.
		assertEquals("127.0.0.1", ip.getSummary());
		assertEquals(String.valueOf(crmServer.getPort()), net.findPreference("CRMPort").getSummary());
		change(net.findPreference("uploadPort"), "9100");
		assertEquals("9100", Settings.getUploadPort());
		assertEquals("9100", net.findPreference("uploadPort").getSummary());
	}

	@Test
	public void companyEntryListsIndustriesAndActivationNeedsOne() throws Exception {
		SettingsActivity info = openSettingsEntry(launch(null).get(), 0);
		assertEquals("设备未激活", info.findPreference("companyId").getSummary());
		assertEquals("设备未激活", info.findPreference("terminalId").getSummary());
		// Activation needs an industry: without one the tap only toasts and starts nothing.
		tap(info.findPreference("active"));
		assertEquals("请选择行业类型", lastToast());
		assertNull(shadowOf(info).getNextStartedActivity());

		ListPreference industry = (ListPreference) info.findPreference("industry");
		// Five industry entries, each a code and a name. The chosen entry string is stored whole
		// in Settings and shown as the summary.
		assertEquals(5, industry.getEntries().length);
		assertEquals("01  旅馆业", industry.getEntries()[0]);
		change(industry, "03  加油站");
		assertEquals("03  加油站", Settings.getIndustryId());
		assertEquals("03  加油站", industry.getSummary());
		tap(info.findPreference("active"));
		Intent active = shadowOf(info).getNextStartedActivity();
		assertEquals(ComActivity.class.getName(), active.getComponent().getClassName());
		assertEquals(ComActivity.ACTIVE_DEVICE, active.getIntExtra("type", 0));
	}

	private Activity activate(Intent extras, String deviceId) throws Exception {
		launch(extras);
		// The permission lets the app read the device ID set below. A null ID is the case tested
		// for a phone without one.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId(deviceId);
		Activity com = Robolectric.buildActivity(ComActivity.class,
				new Intent().putExtra("type", ComActivity.ACTIVE_DEVICE)).setup().get();
		// Continue sends the request. The wait ends when the finish button is enabled and its
		// layout is visible, whatever the outcome.
		click(com, R.id.buttonContinue);
		waitUntil(() -> com.findViewById(R.id.buttonFinish).isEnabled()
				&& com.findViewById(R.id.linearLayoutFinish).getVisibility() == View.VISIBLE);
		return com;
	}

	@Test
	public void theLicenceServerRefusesAndTheCompanyIsCleared() throws Exception {
		// The licence server refuses this company. The message shows the refusal, the stored
		// company ID and name are blanked, and finish returns RESULT_CANCELED.
		Activity com = activate(company(COMPANY_ID), "860000000000001");
		assertEquals("企业不存在（未注册或注销）", text(com, R.id.textViewMessage));
		assertEquals(MyText.getStrById(R.string.btn_know), text(com, R.id.buttonFinish));
		assertEquals("", Settings.getCompanyId());
		assertEquals("", Settings.getCompanyName());
		click(com, R.id.buttonFinish);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(com).getResultCode());
	}

	@Test
	public void aPhoneWithoutDeviceIdOrServerIsRefusedWithItsReason() throws Exception {
		Activity com = activate(null, null);
		assertEquals("表头不合法，解密表头失败", text(com, R.id.textViewMessage));

		// With crmServer stopped the same flow reports a network failure. activate launches
		// afresh, so it can run twice in one test.
		crmServer.stop();
		com = activate(null, "860000000000001");
		assertEquals("网络连接失败,请检查您的网络设置", text(com, R.id.textViewMessage));
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		launch(null);
		// The home item must be handled, returning true, and must finish the screen.
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("行业场所监督检查 v1.0", text(about, R.id.textViewAppName));
		assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
		assertTrue(about.isFinishing());
	}
}
