package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.braroria.inspect.impls.Settings;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyFile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.CrmService;
import stubs.InspectService;

/**
 * Runs the app as a phone with a card would: external storage mounted before the app's paths are
 * read, a fresh install, the two server stand-ins on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String COMPANY_ID = "A01320102001";

	protected File serverData;
	protected InspectService inspectServer;
	protected CrmService crmServer;

	@Before
	public void startPhoneAndServers() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyFile.deleteFolder(MyConstant.PATH_APP);
		serverData = Files.createTempDirectory("stub-data").toFile();
		inspectServer = new InspectService(0, serverData);
		crmServer = new CrmService(0);
	}

	@After
	public void stopServers() {
		inspectServer.stop();
		crmServer.stop();
	}

	/** The launcher activity of the manifest, started as the launcher does, with a calling app's extras. */
	protected ActivityController<Activity> launch(Intent extras) throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		@SuppressWarnings("unchecked")
		Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
		pointAtStandIns();
		return controller;
	}

	/** A calling app's extras that activate the device for a company in region 320102. */
	protected static Intent company(String companyId) {
		return new Intent().putExtra("companyId", companyId).putExtra("companyName", "金陵饭店")
				.putExtra("industryId", "01").putExtra("deviceNum", "001");
	}

	protected void pointAtStandIns() {
		Settings.setUploadIP("127.0.0.1");
		Settings.setUploadPort(String.valueOf(inspectServer.getPort()));
		Settings.setCRMIP("127.0.0.1");
		Settings.setCRMPort(String.valueOf(crmServer.getPort()));
	}

	/** Lets worker threads run and the main looper deliver their messages until cond holds. */
	protected static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("condition not reached", cond.getAsBoolean());
	}

	/** Lets worker threads finish and the main looper deliver what they sent, with no end to wait for. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in officer 100001 of the company and opens the main screen. */
	protected Activity loggedInMain(String companyId) throws Exception {
		Activity login = launch(company(companyId)).get();
		LoginJobTest.login(login, "100001");
		return Robolectric.buildActivity(MainActivity.class, LoginJobTest.startedMain(login)).setup().get();
	}

	/** Taps a main screen button and opens the screen it starts. */
	protected static <T extends Activity> T open(Activity main, int button, Class<T> screen) {
		click(main, button);
		T activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	protected static ViewGroup itemRow(Activity activity, int index) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layoutItem)).getChildAt(index);
	}

	protected static void upload(Activity activity) {
		shadowOf(activity).clickMenuItem(R.id.menu_inspect_add_upload);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static int selectedTab(Activity activity) {
		return ((SherlockFragmentActivity) activity).getSupportActionBar().getSelectedNavigationIndex();
	}

	protected JsonObject stored(String folder) throws Exception {
		File[] files = new File(serverData, folder).listFiles((d, n) -> n.endsWith(".json"));
		assertEquals(1, files.length);
		return JsonParser.parseString(Files.readString(files[0].toPath())).getAsJsonObject();
	}

	/** Taps row position of a list, as a finger on the laid-out row does. */
	protected static void clickRow(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).populateItems();
		assertTrue(shadowOf(list).performItemClick(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
