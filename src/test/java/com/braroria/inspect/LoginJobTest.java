/*
 * Drives the login screen under Robolectric through six cases: first start, the licence refusal,
 * an empty ID, a failed download, a region that sends unknown officers to the PC, and registration
 * of a new officer. Each test builds the login screen with launch; company(...) as the argument
 * gives a device with a company set, and null gives one without. The login helper types an ID and
 * presses the button. startedMain then blocks until that press has started another screen.
 */
package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.braroria.inspect.impls.Inspect;
import com.braroria.inspect.impls.InspectStar;
import com.braroria.inspect.impls.Settings;
import com.braroria.utils.MyApp;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start and log in, register a new officer. */
public class LoginJobTest extends AppTestBase {

	/**
	 * Sets the ID field and clicks login, then returns at once. Callers that expect a server round
	 * trip follow it with waitUntil or startedMain.
	 */
	static void login(Activity login, String userId) {
		((EditText) login.findViewById(R.id.edtPoliceId)).setText(userId);
		click(login, R.id.btnLogin);
	}

	/**
	 * Peeks until the login screen has started a screen, then pops that Intent. Popping inside the
	 * poll would consume the Intent that is awaited.
	 */
	static Intent startedMain(Activity login) throws InterruptedException {
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void firstStartCopiesDatabasesAndRegisteredOfficerReachesMain() throws Exception {
		// With a company set, launching alone must already have copied all five databases to disk
		// and filled the region settings, before any login.
		Activity login = launch(company(COMPANY_ID)).get();
		for (String db : new String[] { MyConstant.DB_DIC, MyConstant.DB_LOG, MyConstant.DB_INSPECT,
				MyConstant.DB_INSPECTSTAR, MyConstant.DB_ORG }) {
			assertTrue(db, MyFile.isExistFile(db));
		}
		assertEquals(5, Settings.getMaxLogNum());
		assertEquals("0", Settings.getRegionPhotoNot());

		// 100001 is an officer the server data already holds. Login therefore goes straight to
		// MainActivity, finishes the login screen and stores the server's name for the officer in
		// Settings.
		login(login, "100001");
		Intent main = startedMain(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("100001", MyApp.getInstance().UserId);
		assertEquals("张伟", Settings.getUserName());
		// Both item counts are filled by the time main starts, so login also loaded the two kinds
		// of inspection items.
		assertEquals(3, new Inspect().getItemNum());
		assertEquals(4, new InspectStar().getItemNum());
	}

	@Test
	public void licenceCheckStaysInForce() throws Exception {
		// With no company the press is refused locally with a toast. No screen starts, and the
		// status line is left untouched.
		Activity login = launch(null).get();
		login(login, "100001");
		assertEquals("\u8bbe\u5907\u672a\u6fc0\u6d3b\uff0c\u8bf7\u5148\u6fc0\u6d3b\u8bbe\u5907\uff01", lastToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", text(login, R.id.txtMessage));
	}

	@Test
	public void emptyIdAndFailedDownloadsShowTheirMessages() throws Exception {
		Activity login = launch(company(COMPANY_ID)).get();
		// An empty ID is caught by a toast before any network call.
		login(login, "");
		assertEquals("\u8bf7\u586b\u5199\u8b66\u5458\u8b66\u53f7", lastToast());

		// With the inspect server stopped, the download fails. The button is disabled during the
		// attempt and enabled again at its end, so that state marks when the status line holds the
		// failure text.
		inspectServer.stop();
		login(login, "100001");
		waitUntil(() -> login.findViewById(R.id.btnLogin).isEnabled());
		assertEquals("\u767b\u5f55\u5931\u8d25\uff0c\u5730\u533a\u914d\u7f6e\u4fe1\u606f\u4e0b\u8f7d\u5931\u8d25",
				text(login, R.id.txtMessage));
	}

	@Test
	public void unregisteredOfficerInPcOnlyRegionIsSentToThePc() throws Exception {
		// In this company's region an unknown ID only gets a status line pointing to the PC, and
		// no registration dialog appears.
		Activity login = launch(company("A01320104001")).get();
		login(login, "654321");
		waitUntil(() -> text(login, R.id.txtMessage).startsWith("\u8bf7\u5230PC"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newOfficerRegistersAndLogsIn() throws Exception {
		Activity login = launch(company(COMPANY_ID)).get();
		// 654321 is unknown in the default region, so a dialog appears. Its neutral button reveals
		// the name and organisation fields.
		login(login, "654321");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling runs the dialog's click handler before the visibility checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, login.findViewById(R.id.edtPoliceName).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.edtOrg).getVisibility());

		// Each press stops at the first failing field, with one toast. The order is a five-digit
		// ID (65432), then the missing name, then the missing organisation.
		login(login, "65432");
		assertEquals("\u8bf7\u586b\u5199\u516d\u4f4d\u8b66\u5458\u8b66\u53f7", lastToast());
		login(login, "654321");
		assertEquals("\u8bf7\u586b\u5199\u8b66\u5458\u59d3\u540d", lastToast());
		((EditText) login.findViewById(R.id.edtPoliceName)).setText("李娜");
		login(login, "654321");
		assertEquals("\u8bf7\u9009\u62e9\u6240\u5c5e\u673a\u6784", lastToast());

		((EditText) login.findViewById(R.id.edtOrg)).setText("320102010000 梅园新村派出所");
		// With every field filled, registration reaches the server, which writes users.json under
		// serverData. The organisation field's whole text, code and name, becomes the user region
		// ID.
		login(login, "654321");
		startedMain(login);
		assertEquals("李娜", Settings.getUserName());
		assertEquals("320102010000 梅园新村派出所", Settings.getUserRegionId());
		assertTrue(MyFile.isExistFile(serverData + "/users.json"));
	}

	@Test
	public void registeringAnExistingOfficerIsRefused() throws Exception {
		Activity login = launch(company(COMPANY_ID)).get();
		login(login, "654321");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) login.findViewById(R.id.edtPoliceName)).setText("张伟");
		((EditText) login.findViewById(R.id.edtOrg)).setText("320102010000 梅园新村派出所");
		// The registration form is filled but sent with 100001, an ID the server already has. The
		// refusal shows in the status line once the button is enabled again, and the login screen
		// stays open.
		login(login, "100001");
		waitUntil(() -> login.findViewById(R.id.btnLogin).isEnabled());
		assertEquals("\u767b\u5f55\u5931\u8d25\uff0c\u8be5\u8b66\u5458\u4fe1\u606f\u5df2\u6ce8\u518c",
				text(login, R.id.txtMessage));
		assertFalse(login.isFinishing());
	}
}
