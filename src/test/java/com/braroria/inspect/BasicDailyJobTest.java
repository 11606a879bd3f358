/*
 * Drives the basic inspection form and the daily inspection form from a logged-in main screen,
 * then checks what the inspection server stored under inspect_star. uploadBasic is the shared
 * path: a first upload with no results is refused, then results are chosen in the first two rows,
 * and the form must finish. The daily button is refused until a basic inspection exists. The last
 * test destroys screens while their background work still runs, and it passes as long as nothing
 * throws and the upload still arrives.
 */
package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.braroria.inspect.basic.InspectBasicAddActivity;
import com.braroria.inspect.daily.InspectDailyAddActivity;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import stubs.InspectService;

/** The basic inspection, and the daily one that waits for it. */
public class BasicDailyJobTest extends AppTestBase {

	/**
	 * The basic upload for this company succeeds without a photo, while COMPANY_ID's forms need
	 * one.
	 */
	private static final String NO_PHOTO_COMPANY = "A01320104001";

	/**
	 * itemJson is stored as a JSON string inside the record, so it is parsed a second time to get
	 * the array.
	 */
	private static JsonArray items(JsonObject record) {
		return JsonParser.parseString(record.get("itemJson").getAsString()).getAsJsonArray();
	}

	/**
	 * Sets the spinner directly; in uploadBasic, position 1 on row 0 and position 2 on row 1 end
	 * up as num 10 and num 0 in the stored items.
	 */
	private static void choose(ViewGroup row, int position) {
		((Spinner) row.findViewById(R.id.dicItemResult)).setSelection(position);
	}

	private void uploadBasic(Activity main) throws Exception {
		InspectBasicAddActivity basic = open(main, R.id.buttonBasic, InspectBasicAddActivity.class);
		assertEquals("营业执照", ((TextView) itemRow(basic, 0).findViewById(R.id.textViewItemName)).getText());
		upload(basic);
		// Row 0 has no result yet, so the toast names that item and the form selects tab 1.
		assertEquals("请选择[营业执照]的检查结果", lastToast());
		assertEquals(1, selectedTab(basic));

		choose(itemRow(basic, 0), 1);
		choose(itemRow(basic, 1), 2);
		upload(basic);
		// The upload runs off the main thread, so waitUntil sleeps and idles the main looper, for
		// up to 400 rounds of 25 ms, until the form finishes.
		waitUntil(basic::isFinishing);
		assertEquals("基础检查信息上传成功", lastToast());
	}

	@Test
	public void everyBasicItemNeedsAResultAndAllAreUploaded() throws Exception {
		uploadBasic(loggedInMain(NO_PHOTO_COMPANY));
		JsonObject record = stored("inspect_star");
		// inspectType 1 marks the basic record; the daily record in the next test is 2.
		assertEquals("1", record.get("inspectType").getAsString());
		assertEquals("320104", record.get("inspectOrg").getAsString());
		JsonArray items = items(record);
		assertEquals(2, items.size());
		assertEquals("B011", items.get(0).getAsJsonObject().get("numId").getAsString());
		assertEquals("10", items.get(0).getAsJsonObject().get("num").getAsString());
		assertEquals("0", items.get(1).getAsJsonObject().get("num").getAsString());
	}

	/**
	 * Installs PhotoJobTest.JpegCamera as a shadow for this test only, so that shootPhoto can
	 * produce the photo the form needs.
	 */
	@Test
	@Config(shadows = PhotoJobTest.JpegCamera.class)
	public void aFailedBasicUploadKeepsItsPhotoForARetry() throws Exception {
		Activity main = loggedInMain(COMPANY_ID);
		InspectBasicAddActivity basic = open(main, R.id.buttonBasic, InspectBasicAddActivity.class);
		PhotoJobTest.shootPhoto(basic);
		choose(itemRow(basic, 0), 1);
		choose(itemRow(basic, 1), 2);
		// The port is kept so that the restarted server listens where Settings already points.
		int port = inspectServer.getPort();
		inspectServer.stop();
		upload(basic);
		waitUntil(() -> "基础检查信息上传失败".equals(lastToast()));
		// After the failed upload the photo is still in the temp folder, ready for the retry to
		// send.
		assertTrue(MyFile.isExistFile(MyConstant.PATH_TEMP + "photo.jpg"));

		// Restarted on the same port with the same data folder, so the retry reaches the same
		// address and stored finds its record there.
		inspectServer = new InspectService(port, serverData);
		upload(basic);
		waitUntil(basic::isFinishing);
		String id = stored("inspect_star").get("id").getAsString();
		// The server keeps the photo next to the record, named by the record id.
		assertTrue(new File(serverData, "inspect_star/" + id + ".jpg").length() > 0);
	}

	@Test
	public void dailyIsRefusedUntilABasicInspectionThenUploadsTickedItems() throws Exception {
		Activity main = loggedInMain(NO_PHOTO_COMPANY);
		click(main, R.id.buttonDaily);
		// The refusal comes from background work, so the test waits for the toast, and no activity
		// may have been started.
		waitUntil(() -> "请先进行行业评级基础检查".equals(lastToast()));
		assertNull(shadowOf(main).getNextStartedActivity());

		uploadBasic(main);
		click(main, R.id.buttonDaily);
		// peek, not get, leaves the started intent queued for the next line to take.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		InspectDailyAddActivity daily = Robolectric.buildActivity(InspectDailyAddActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		// Row 1 is ticked but has no result yet, so the first upload is refused and the form stays
		// open.
		ViewGroup visitors = itemRow(daily, 1);
		((CheckBox) visitors.findViewById(R.id.ckbIsCheck)).setChecked(true);
		upload(daily);
		assertEquals("请选择[访客管理]的检查结果", lastToast());
		assertFalse(daily.isFinishing());
		choose(visitors, 2);
		upload(daily);
		waitUntil(daily::isFinishing);

		JsonObject record = null;
		// inspect_star now holds both the basic and the daily record, so the daily one is picked
		// out by inspectType 2 instead of using stored, which expects exactly one file.
		for (File f : new File(serverData, "inspect_star").listFiles((d, n) -> n.endsWith(".json"))) {
			JsonObject r = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
			if ("2".equals(r.get("inspectType").getAsString())) {
				record = r;
			}
		}
		JsonArray items = items(record);
		// Only the ticked row is uploaded, not every item on the form.
		assertEquals(1, items.size());
		assertEquals("D022", items.get(0).getAsJsonObject().get("numId").getAsString());
	}

	@Test
	public void answersThatArriveAfterTheirScreenClosedAreDropped() throws Exception {
		// Built by hand instead of with loggedInMain, so that the controller can destroy the
		// screen.
		Activity login = launch(company(NO_PHOTO_COMPANY)).get();
		LoginJobTest.login(login, "100001");
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
				LoginJobTest.startedMain(login)).setup();
		// The daily check is started and the screen is destroyed at once; its late answer must
		// start no activity.
		first.get().findViewById(R.id.buttonDaily).performClick();
		first.destroy();
		settle();
		assertNull(shadowOf(first.get()).getNextStartedActivity());

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		uploadBasic(main);
		click(main, R.id.buttonDaily);
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		ActivityController<InspectDailyAddActivity> daily = Robolectric.buildActivity(
				InspectDailyAddActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		((CheckBox) itemRow(daily.get(), 0).findViewById(R.id.ckbIsCheck)).setChecked(true);
		shadowOf(daily.get()).clickMenuItem(R.id.menu_inspect_add_upload);
		// The form is destroyed right after upload is pressed; the wait for a second file shows
		// the upload still reached the server, and settle delivers its late answer to the closed
		// form.
		daily.destroy();
		waitUntil(() -> new File(serverData, "inspect_star").list().length == 2);
		settle();
	}
}
