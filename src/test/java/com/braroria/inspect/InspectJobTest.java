package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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


/** Job 5: the supervision inspection. */
public class InspectJobTest extends AppTestBase {

	@Test
	public void tickedItemUploadsWithItsResult() throws Exception {
		Activity main = loggedInMain("A01320104001");
		InspectAddActivity inspect = open(main, R.id.buttonInspect, InspectAddActivity.class);
		assertEquals(3, ((ViewGroup) inspect.findViewById(R.id.layoutItem)).getChildCount());
		ViewGroup row = itemRow(inspect, 2);
		((CheckBox) row.findViewById(R.id.ckbIsCheck)).setChecked(true);
		((Spinner) row.findViewById(R.id.dicItemResult)).setSelection(1);

		upload(inspect);
		waitUntil(inspect::isFinishing);
		assertEquals(MyText.getStrById(R.string.msg_upload_succeed), lastToast());
		JsonObject record = stored("inspect");
		assertEquals("01320104001", record.get("companyId").getAsString());
		assertEquals("100001", record.get("policeId").getAsString());
		JsonArray items = JsonParser.parseString(record.get("itemJson").getAsString()).getAsJsonArray();
		assertEquals(1, items.size());
		assertEquals("003", items.get(0).getAsJsonObject().get("itemId").getAsString());
		assertEquals("4", items.get(0).getAsJsonObject().get("resultId").getAsString());
	}

	@Test
	public void nothingTickedOrNoPhotoStopsTheUploadOnItsTab() throws Exception {
		Activity main = loggedInMain(COMPANY_ID);
		InspectAddActivity inspect = open(main, R.id.buttonInspect, InspectAddActivity.class);
		ViewPager pager = (ViewPager) inspect.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		assertEquals(1, selectedTab(inspect));

		upload(inspect);
		assertEquals("请拍摄照片", lastToast());
		assertEquals(0, selectedTab(inspect));
		assertEquals(0, pager.getCurrentItem());
		assertFalse(inspect.isFinishing());
	}
}
