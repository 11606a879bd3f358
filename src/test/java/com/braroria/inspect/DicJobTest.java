/*
 * Tests the dictionary picker screen and the Dic look-ups against dic.db3, each after launch(null)
 * has started the app without a calling app's extras. The picker is opened with a title and the
 * DIC_MZ type, and it fills its list off the main thread, so rows waits for an exact row count
 * before acting. Selecting a row returns the key and value as extras with RESULT_OK, back returns
 * RESULT_CANCELED, and a search that finishes after the picker closed must not throw.
 */
package com.braroria.inspect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.braroria.inspect.dic.Dic;
import com.braroria.inspect.dic.DicActivity;
import com.braroria.inspect.dic.DicType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The dictionary picker and the dictionary look-ups, over dic.db3. */
public class DicJobTest extends AppTestBase {

	/**
	 * The app is launched first; the picker is then built with its title and dictionary type as
	 * extras.
	 */
	private ActivityController<DicActivity> openPicker() throws Exception {
		launch(null);
		Intent intent = new Intent().putExtra(DicActivity.DIC_TITLE, "民族").putExtra(DicActivity.DIC_TYPE, DicType.DIC_MZ);
		return Robolectric.buildActivity(DicActivity.class, intent).setup();
	}

	private DicActivity picker() throws Exception {
		return openPicker().get();
	}

	/**
	 * An exact count is awaited, so the unfiltered list of 3 cannot satisfy a wait for the
	 * filtered 1.
	 */
	private static ListView rows(Activity picker, int count) throws InterruptedException {
		ListView list = (ListView) picker.findViewById(R.id.listViewDic);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void searchFiltersAndATapReturnsKeyAndValue() throws Exception {
		DicActivity picker = picker();
		assertEquals("民族", picker.getTitle());
		rows(picker, 3);
		// One character narrows the three rows down to one.
		picker.onQueryTextChange("回");
		ListView list = rows(picker, 1);
		// Tapping the only row sets RESULT_OK with key 03 and its value as extras.
		clickRow(list, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("03", shadowOf(picker).getResultIntent().getStringExtra(DicActivity.DIC_KEY));
		assertEquals("回族", shadowOf(picker).getResultIntent().getStringExtra(DicActivity.DIC_VALUE));
	}

	@Test
	public void rowsFoundAfterThePickerClosedAreDropped() throws Exception {
		ActivityController<DicActivity> picker = openPicker();
		rows(picker.get(), 3);
		picker.get().onQueryTextChange("回");
		// Gives the search time to start before the picker is destroyed; settle then delivers its
		// rows to a closed screen.
		Thread.sleep(300);
		picker.destroy();
		settle();
	}

	@Test
	public void backCancels() throws Exception {
		DicActivity picker = picker();
		rows(picker, 3);
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}

	@Test
	public void lookUpsReadDicDb() throws Exception {
		launch(null);
		assertEquals("回族", Dic.getValue(DicType.DIC_MZ, "03"));
		// An unknown key yields an empty string, not null.
		assertEquals("", Dic.getValue(DicType.DIC_MZ, "99"));
		assertArrayEquals(new String[] { "11 居民身份证", "14 护照", "90 军官证" }, Dic.getCardType());
		assertEquals(8, Dic.getRegion().length);
		assertArrayEquals(new String[] { "1 汽油", "2 柴油" }, Dic.getVariety());
		assertEquals("95 95号", Dic.getSpecify()[1]);
		assertEquals("156 中国", Dic.getNationality()[0]);
		assertEquals("01 汉族", Dic.getNation()[0]);
	}

	@Test
	public void regionFallsBackToCityThenProvince() throws Exception {
		launch(null);
		assertEquals("30102 玄武区", Dic.getRegion("30102"));
		// An unknown district code 30199 falls back to its city 30100, and an unknown city 39999
		// falls back to its province 30000; an unknown province gives null, unlike getValue's
		// empty string.
		assertEquals("30100 南京市", Dic.getRegion("30199"));
		assertEquals("30000 江苏省", Dic.getRegion("39999"));
		assertEquals(null, Dic.getRegion("99999"));
	}
}
