/*
 * Checks the main screen, built directly with Robolectric after launch has prepared a company. It
 * covers which of the three work buttons show, the slide menu's three rows and the screens they
 * open, and how back closes an open menu before it asks to exit. Region flags written through
 * Settings before the screen is built decide which buttons appear.
 */
package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.braroria.inspect.about.AboutActivity;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.settings.SettingsListActivity;
import com.braroria.utils.MyText;
import com.braroria.widgets.LeftSliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main menu. */
public class MainMenuJobTest extends AppTestBase {

	@Test
	public void slideMenuOpensItsScreensAndBackClosesItFirst() throws Exception {
		launch(company(COMPANY_ID));
		// MainActivity is built on its own instead of being reached through login; launch only
		// prepares settings and data.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] { R.id.buttonInspect, R.id.buttonBasic, R.id.buttonDaily }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		LeftSliderLayout slider = main.findViewById(R.id.sliderLayout);
		assertFalse(slider.isOpen());
		click(main, R.id.imageViewSlidmenu);
		assertTrue(slider.isOpen());

		ListView menu = main.findViewById(R.id.listViewSlidMenu);
		assertEquals(3, menu.getAdapter().getCount());
		// Rows are clicked on the open menu in turn: 0 opens the settings list, 1 opens about, and
		// 2 opens the exit dialog. The dialog is reset afterwards so the back checks start with no
		// dialog.
		clickRow(menu, 0);
		assertEquals(SettingsListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickRow(menu, 1);
		assertEquals(AboutActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickRow(menu, 2);
		assertEquals(MyText.getStrById(R.string.msg_exit),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.reset();

		// The first back press only closes the open menu and shows no dialog. The second, with the
		// menu shut, shows the exit confirmation.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(slider.isOpen());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void regionFlagsOfZeroHideTheirButtons() throws Exception {
		launch(company(COMPANY_ID));
		// A flag of "0" hides its button. Both flags are written before the activity is set up.
		// The basic button has no flag set here and stays visible.
		Settings.setRegionOld("0");
		Settings.setRegionDaily("0");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.buttonInspect).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.buttonBasic).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.buttonDaily).getVisibility());
	}
}
