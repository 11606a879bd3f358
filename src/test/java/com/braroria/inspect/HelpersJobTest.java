/*
 * Calls the static helpers directly, one area per test, without opening the app's own screens: DES
 * text encryption, notifications, the date picker, text and date rules, waiting for a network,
 * file rename and the card check. The results asserted here are the rules that uploads, replies
 * and forms elsewhere in the app depend on.
 */
package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.braroria.utils.MyDES;
import com.braroria.utils.MyDateTime;
import com.braroria.utils.MyDevice;
import com.braroria.utils.MyFile;
import com.braroria.utils.MyNet;
import com.braroria.utils.MyNotice;
import com.braroria.utils.MyText;
import com.braroria.utils.MyUploadProblem;
import com.braroria.widgets.MyDatePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/** The helpers. */
public class HelpersJobTest extends AppTestBase {

	@Test
	public void desEncryptsAndDecryptsWithAnEightCharacterKeyOnly() throws Exception {
		// A round trip restores the text, and the cipher text no longer contains it.
		String secret = MyDES.encrypt("检查记录A01", "hd2013ab");
		assertFalse(secret.contains("检查"));
		assertEquals("检查记录A01", MyDES.decrypt(secret, "hd2013ab"));
		// A key that is not eight characters long, or a null key, makes the call return an empty
		// string instead of throwing.
		assertEquals("", MyDES.encrypt("检查记录", "short"));
		assertEquals("", MyDES.decrypt(secret, null));
	}

	@Test
	public void noticePostsItsNotification() {
		MyNotice.notice(7, R.drawable.ic_search, "新消息", "监督检查", "检查信息上传成功", new Intent());
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(manager).getNotification(7);
		assertEquals("监督检查", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("检查信息上传成功", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// FLAG_NO_CLEAR keeps the notice in place when the user clears all notifications.
		assertTrue((notice.flags & Notification.FLAG_NO_CLEAR) != 0);
	}

	@Test
	public void datePickerOpensOnTheShownDateAndWritesThePickedOne() {
		// A plain Activity is enough as host, because the picker needs only a context and the
		// TextView to read and write.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TextView date = new TextView(host);
		date.setText("2026-02-28");
		new MyDatePicker().show(host, date);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
		// The dialog opens on the TextView's date, and DatePicker months are zero-based, so
		// February reads as 1.
		assertEquals(2026, dialog.getDatePicker().getYear());
		assertEquals(1, dialog.getDatePicker().getMonth());
		// Month 0 is written back as 01, so the text holds one-based, zero-padded months.
		dialog.updateDate(2027, 0, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2027-01-05", date.getText().toString());
	}

	@Test
	public void textRulesThatRepliesAndFormsRestOn() {
		// Both split at the first separator; with no separator getRightStr returns the whole
		// string, and with the separator at index 0 getLeftStr returns the whole string rather
		// than an empty one.
		assertEquals("102", MyText.getLeftStr("102+eyJ9", "+"));
		assertEquals("eyJ9", MyText.getRightStr("102+eyJ9", "+"));
		assertEquals("106", MyText.getRightStr("106", "+"));
		assertEquals("+x", MyText.getLeftStr("+x", "+"));
		assertEquals("01", MyText.getLeftStr("01  旅馆业", "  "));
		// A CJK character counts as two bytes, so two letters plus one character give 4.
		assertEquals(4, MyText.getBytesCount("ab中"));
		// Adds one and pads to the given width, so 0041 becomes 0042.
		assertEquals("0042", MyText.createOrderId("0041", 4));
		// The flag decides whether a decimal point is allowed.
		assertTrue(MyText.isNumber("1.5", true));
		assertFalse(MyText.isNumber("1.5", false));
		// Each part of an IP must be at most 255.
		assertTrue(MyText.isIP("127.0.0.1"));
		assertFalse(MyText.isIP("256.1.1.1"));
		assertTrue(MyText.wordOrNum("ac"));
		assertFalse(MyText.wordOrNum(""));
		assertFalse(MyText.wordOrNum("a-1"));
		// Only the four-digit code maps to a message; the unpadded 12 gives an empty string.
		assertEquals("企业已停用", MyUploadProblem.CRMNotSuccess("0012"));
		assertEquals("", MyUploadProblem.CRMNotSuccess("12"));
	}

	@Test
	public void dateRules() {
		// toLong formats a 12-digit stamp down to minutes, and toShort strips the separators to
		// leave 14 digits.
		assertEquals("2026-12-16 12:30", MyDateTime.toLong("202612161230"));
		assertEquals("20261216123005", MyDateTime.toShort("2026-12-16 12:30:05"));
		// The check follows the calendar, so a leap day passes only in a leap year, and the 31st
		// of a 30-day month fails.
		assertTrue(MyDateTime.isDateStr("20240229"));
		assertFalse(MyDateTime.isDateStr("20260229"));
		assertFalse(MyDateTime.isDateStr("20260431"));
		// Adding days crosses year ends, and getIntervalDays subtracts the second date from the
		// first, 15 days here.
		assertEquals("20270101", MyDateTime.addDays("20261231", 1));
		assertEquals(15, MyDateTime.getIntervalDays("20261216", "20261201"));
		// 12 characters, the same form that toLong reads.
		assertEquals(12, MyDateTime.getNowShort().length());
	}

	@Test
	public void networkWaitEndsAtItsTimeoutWhileStillConnecting() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network stays in CONNECTING, set both as the active network and as the mobile
		// network, so connect never sees it connected.
		NetworkInfo connecting = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING);
		shadowOf(manager).setActiveNetworkInfo(connecting);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, connecting);
		// Starts as true, so a false value shows that connect really returned false.
		boolean[] connected = { true };
		// connect blocks, so it runs on its own daemon thread; join(5000) bounds the wait, and the
		// thread must have ended by then.
		Thread wait = new Thread(() -> connected[0] = MyNet.connect(1));
		wait.setDaemon(true);
		wait.start();
		wait.join(5000);
		assertFalse(wait.isAlive());
		assertFalse(connected[0]);
	}

	@Test
	public void renameReportsAFailedMove() throws Exception {
		File dir = Files.createTempDirectory("rename").toFile();
		File from = new File(dir, "a.txt");
		Files.writeString(from.toPath(), "x");
		// The target's parent folder does not exist, so the move fails, returns false and leaves
		// the source file in place.
		assertFalse(MyFile.rename(from.getPath(), new File(dir, "missing/b.txt").getPath(), false));
		assertTrue(from.exists());
	}

	@Test
	public void cardIsSeenOnlyWhenMounted() {
		assertTrue(MyDevice.hasSDCard());
		// The base class mounted the card before the test; switching the state to removed makes
		// the check false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(MyDevice.hasSDCard());
	}
}
