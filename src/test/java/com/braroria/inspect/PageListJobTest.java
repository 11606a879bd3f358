/*
 * Runs one script over PageList and SettingsPageList, each hosted in a bare activity. The script
 * binds rows and presses previous, next and reload. It checks that row clicks reach a recording
 * listener. In select mode it uses select all, invert and clear while the title shows the running
 * count. Each test then checks its own navigation bar and calls bind once after release.
 */
package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braroria.inspect.settings.SettingsPageList;
import com.braroria.list.OnPageListListener;
import com.braroria.list.PageList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/** The paged list control and its twin, over the page_list layouts. */
public class PageListJobTest extends AppTestBase {

	/**
	 * Listener calls in arrival order. pagesAndSelects compares the whole list as one string, so
	 * an extra or missing callback fails it.
	 */
	private final List<String> events = new ArrayList<String>();

	private final OnPageListListener listener = new OnPageListListener() {
		public void onLoadFinished(boolean showCheckBox) {
			events.add("loaded");
		}

		public void onClickListItem(String key, int pos) {
			events.add("click " + key + " " + pos);
		}

		public void onPageChange() {
			events.add("page");
		}

		public void onReload() {
			events.add("reload");
		}
	};

	/**
	 * Rows get ids r0, r1, …; the id is the key that onClickListItem reports, so row 1 arrives as
	 * "click r1 1". The three other keys are empty.
	 */
	private static List<Map<String, String>> rows(int count) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < count; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("id", "r" + i);
			row.put("title", "title " + i);
			row.put("sub_title", "");
			row.put("comment", "");
			row.put("sub_comment", "");
			rows.add(row);
		}
		return rows;
	}

	private static String title(View control) {
		return ((TextView) control.findViewById(R.id.textViewTitle)).getText().toString();
	}

	private static void tap(View control, int id) {
		control.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap at the middle of the laid-out view, dispatched to the window as a touch. */
	private static void touch(View control, int id) {
		// Idling first lets layout run, so the location and size read below are the laid-out ones.
		shadowOf(Looper.getMainLooper()).idle();
		View view = control.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The point is the view's centre in window coordinates: a view at (0,100) sized 200x40 is
		// touched at (100,120).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same time and point form a tap. Both go to the root view so
		// normal dispatch finds the target by position.
		control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * bind is the control's bind method, and its boolean turns select mode on. Three rows still
	 * show the first range, 1~20. Previous on page one only toasts and fires no callback; next
	 * fires page, reload fires reload, and a row click reports key and position. The leading
	 * "loaded" comes from bind.
	 */
	private void pagesAndSelects(View control, BiConsumer<List<Map<String, String>>, Boolean> bind) {
		bind.accept(rows(3), false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("第 1~20 条", title(control));
		tap(control, R.id.textViewPrevious);
		assertEquals("已经是第一页", lastToast());
		tap(control, R.id.textViewNext);
		tap(control, R.id.textViewReload);
		clickRow((ListView) control.findViewById(R.id.listViewPage), 1);
		assertEquals("[loaded, page, reload, click r1 1]", events.toString());

		// In select mode a row click toggles that row. Select all gives 3 of 3; clicking row 0
		// leaves 2; invert turns 2 of 3 into 1; clear gives 0.
		bind.accept(rows(3), true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, control.findViewById(R.id.linearLayoutSelector).getVisibility());
		assertEquals("共 3 条记录,已选中 0 条", title(control));
		touch(control, R.id.textViewSelectAll);
		assertEquals("共 3 条记录,已选中 3 条", title(control));
		clickRow((ListView) control.findViewById(R.id.listViewPage), 0);
		assertEquals("共 3 条记录,已选中 2 条", title(control));
		tap(control, R.id.textViewSelectInvert);
		assertEquals("共 3 条记录,已选中 1 条", title(control));
		tap(control, R.id.textViewSelectClear);
		assertEquals("共 3 条记录,已选中 0 条", title(control));
	}

	private Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void pageListPagesAndSelects() {
		Activity host = host();
		PageList list = new PageList(host, null);
		host.setContentView(list);
		list.setOnPageListListener(listener);
		pagesAndSelects(list, list::bind);
		list.bind(rows(3), false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.linearLayoutNavigation).getVisibility());
		// Next moves the title from 1~20 to 21~40, a page of 20 rows.
		touch(list, R.id.textViewNext);
		assertEquals("第 21~40 条", title(list));
		// a load that finishes after its screen released the list
		list.release();
		list.bind(rows(3), false);
	}

	@Test
	public void settingsPageListPagesAndSelects() {
		Activity host = host();
		SettingsPageList list = new SettingsPageList(host, null);
		host.setContentView(list);
		list.setOnPageListListener(listener);
		pagesAndSelects(list, list::bind);
		// the settings list has no paging bar: its two rows fit on one page
		list.bind(rows(3), false);
		shadowOf(Looper.getMainLooper()).idle();
		// Unlike PageList, the navigation bar stays GONE after binding three rows.
		assertEquals(View.GONE, list.findViewById(R.id.linearLayoutNavigation).getVisibility());
		list.release();
		list.bind(rows(3), false);
	}
}
