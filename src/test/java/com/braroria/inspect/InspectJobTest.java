/*
 * Opens the supervision inspection form from a logged-in main screen and checks the inspect record
 * that the server stores. Company A01320104001 uploads without a photo, while COMPANY_ID's form
 * asks for one first. The tests cover the tab the form returns to when it refuses an upload, a
 * retry after the server is stopped and restarted on the same port, an answer that arrives after
 * the form was destroyed, and the back key's confirm dialog.
 */
package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.braroria.inspect.inspect.InspectAddActivity;
import com.braroria.utils.MyText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubs.InspectService;


/** The supervision inspection. */
public class InspectJobTest extends AppTestBase {

	@Test
	public void tickedItemUploadsWithItsResult() throws Exception {
		Activity main = loggedInMain("A01320104001");
		InspectAddActivity inspect = open(main, R.id.buttonInspect, InspectAddActivity.class);
		// Three items, none of them ticked, so the first upload is refused and the form selects
		// tab 1.
		assertEquals(3, ((ViewGroup) inspect.findViewById(R.id.layoutItem)).getChildCount());
		upload(inspect);
		assertEquals("至少添加一个检查项", lastToast());
		assertEquals(1, selectedTab(inspect));

		ViewGroup row = itemRow(inspect, 2);
		((CheckBox) row.findViewById(R.id.ckbIsCheck)).setChecked(true);
		Spinner result = (Spinner) row.findViewById(R.id.dicItemResult);
		// The adapter holds maps, so toString shows the resultName entry; position 0 is then
		// chosen, and it is stored as resultId 3.
		assertEquals("{resultName=故障}", result.getSelectedItem().toString());
		result.setSelection(0);

		upload(inspect);
		waitUntil(inspect::isFinishing);
		assertEquals(MyText.getStrById(R.string.msg_upload_succeed), lastToast());
		JsonObject record = stored("inspect");
		// The stored companyId is the company id without its leading letter.
		assertEquals("01320104001", record.get("companyId").getAsString());
		// The officer id that loggedInMain signs in with.
		assertEquals("100001", record.get("policeId").getAsString());
		JsonArray items = JsonParser.parseString(record.get("itemJson").getAsString()).getAsJsonArray();
		assertEquals(1, items.size());
		// Row index 2 is item 003.
		assertEquals("003", items.get(0).getAsJsonObject().get("itemId").getAsString());
		assertEquals("3", items.get(0).getAsJsonObject().get("resultId").getAsString());
	}

	@Test
	public void failedUploadKeepsTheFormForARetry() throws Exception {
		Activity main = loggedInMain("A01320104001");
		InspectAddActivity inspect = open(main, R.id.buttonInspect, InspectAddActivity.class);
		((CheckBox) itemRow(inspect, 0).findViewById(R.id.ckbIsCheck)).setChecked(true);
		// Row 0 was ticked with its spinner left untouched; stopping the server makes the first
		// upload fail, and the port is kept for the restart.
		int port = inspectServer.getPort();
		inspectServer.stop();
		upload(inspect);
		waitUntil(() -> MyText.getStrById(R.string.msg_upload_failed).equals(lastToast()));
		// A failed upload leaves the form open with its tick, so the retry sends the same item,
		// 001.
		assertFalse(inspect.isFinishing());

		inspectServer = new InspectService(port, serverData);
		upload(inspect);
		waitUntil(inspect::isFinishing);
		assertEquals("001", JsonParser.parseString(stored("inspect").get("itemJson").getAsString()).getAsJsonArray()
				.get(0).getAsJsonObject().get("itemId").getAsString());
	}

	@Test
	public void anUploadThatAnswersAfterTheFormClosedIsDropped() throws Exception {
		Activity main = loggedInMain("A01320104001");
		// The form is built by hand so it can be destroyed, and the looper is idled so its rows
		// exist before one is ticked.
		click(main, R.id.buttonInspect);
		ActivityController<InspectAddActivity> form = Robolectric.buildActivity(InspectAddActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) itemRow(form.get(), 0).findViewById(R.id.ckbIsCheck)).setChecked(true);
		shadowOf(form.get()).clickMenuItem(R.id.menu_inspect_add_upload);
		// Destroyed right after upload is pressed; the record must still arrive, stored checks
		// that there is exactly one, and settle delivers the late answer to the closed form.
		form.destroy();
		waitUntil(() -> new File(serverData, "inspect").list() != null);
		settle();
		stored("inspect");
	}

	@Test
	public void nothingTickedOrNoPhotoStopsTheUploadOnItsTab() throws Exception {
		Activity main = loggedInMain(COMPANY_ID);
		InspectAddActivity inspect = open(main, R.id.buttonInspect, InspectAddActivity.class);
		ViewPager pager = (ViewPager) inspect.findViewById(R.id.viewPager);
		// Starting on tab 1 shows that the photo check moves both the action bar tab and the pager
		// back to 0.
		pager.setCurrentItem(1);
		assertEquals(1, selectedTab(inspect));

		upload(inspect);
		// Nothing is ticked and there is no photo, and the photo message is the one shown.
		assertEquals("请拍摄照片", lastToast());
		assertEquals(0, selectedTab(inspect));
		assertEquals(0, pager.getCurrentItem());
		assertFalse(inspect.isFinishing());

		// Back asks for confirmation before leaving, and the neutral button confirms and finishes
		// the form.
		inspect.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(MyText.getStrById(R.string.msg_exit_check), shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(inspect.isFinishing());
	}
}
