/*
 * Walks the organisation picker, opened from the login screen's organisation field, down four
 * levels. The top two levels are local; the district and street levels are downloaded from the
 * inspect server as a row is opened. Choosing a street row finishes the picker with RESULT_OK and
 * the name. The login screen then fills the field with code and name. The second test moves up
 * with a row's above link and shows that a failed download leaves the current level listed.
 */
package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Pick an organisation from the login screen. */
public class OrgPickerJobTest extends AppTestBase {

	/**
	 * populateItems lays out the list's child views so getChildAt works; rows are read by their
	 * shown ID text.
	 */
	private static String rowId(ListView list, int position) {
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(position).findViewById(R.id.textViewId)).getText().toString();
	}

	/**
	 * Downloads finish off the main thread. The parent level already has rows, so the wait is for
	 * the first row to become the expected ID rather than for any row.
	 */
	private static void waitForRows(ListView list, String firstId) throws InterruptedException {
		waitUntil(() -> list.getAdapter().getCount() > 0 && rowId(list, 0).equals(firstId));
	}

	@Test
	public void provincesCitiesThenDownloadedDistrictsAndStreetsReturnTheStreet() throws Exception {
		Activity login = launch(company(COMPANY_ID)).get();
		click(login, R.id.edtOrg);
		Intent pick = shadowOf(login).getNextStartedActivity();
		Activity org = Robolectric.buildActivity(OrgListActivity.class, pick).setup().get();
		ListView list = org.findViewById(R.id.listViewRegion);

		// Two provinces at the top. Row 1 opens the province whose first city is 320100000000.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("110000000000", rowId(list, 0));
		clickRow(list, 1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("320100000000", rowId(list, 0));

		clickRow(list, 0);
		waitForRows(list, "320102000000");
		assertEquals("下载成功", lastToast());
		assertEquals(2, list.getAdapter().getCount());
		clickRow(list, 0);
		waitForRows(list, "320102010000");
		// A street row is a leaf: clicking it finishes the picker instead of opening another
		// level.
		clickRow(list, 0);

		assertEquals(Activity.RESULT_OK, shadowOf(org).getResultCode());
		Intent result = shadowOf(org).getResultIntent();
		assertEquals("梅园新村派出所", result.getStringExtra("Org_name"));
		// The result is delivered by hand, because these two activities were built separately.
		shadowOf(login).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("320102010000 梅园新村派出所", text(login, R.id.edtOrg));
	}

	@Test
	public void aboveLinkMovesUpAndAFailedDownloadSaysSo() throws Exception {
		launch(company(COMPANY_ID));
		Activity org = Robolectric.buildActivity(OrgListActivity.class).setup().get();
		ListView list = org.findViewById(R.id.listViewRegion);
		clickRow(list, 1);
		list.getChildAt(0).findViewById(R.id.textViewAbove).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("110000000000", rowId(list, 0));

		clickRow(list, 1);
		// The server is stopped after the city level opens, so only the district download fails
		// and the cities stay listed.
		inspectServer.stop();
		clickRow(list, 0);
		waitUntil(() -> "下载失败".equals(lastToast()));
		assertEquals("320100000000", rowId(list, 0));
	}
}
