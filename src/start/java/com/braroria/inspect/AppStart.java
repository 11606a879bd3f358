/*
 * Starts the application under Robolectric with external storage mounted and both local servers
 * running, builds the manifest's launcher activity through setup, and then points Settings at the
 * servers' loopback ports. It prints the application class, the launcher class and its title,
 * every visible text in the window, and the two ports. The servers are stopped in finally even
 * when a step throws.
 */
package com.braroria.inspect;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braroria.inspect.impls.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.CrmService;
import stubs.InspectService;

/**
 * Starts the app the way its host does: a phone with a card, the server stand-ins on 127.0.0.1,
 * the manifest's launcher activity through the real MyApp. Prints what the login screen shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Mounted before the app starts, so code that checks external storage finds a card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A fresh temporary folder handed to InspectService, the same way AppTestBase passes
		// serverData, which its stored helper later reads.
		File data = Files.createTempDirectory("stub-data").toFile();
		InspectService inspect = new InspectService(0, data);
		CrmService crm = new CrmService(0);
		try {
			Application app = RuntimeEnvironment.getApplication();
			// Resolving the launcher intent from the manifest means the test names no activity
			// class.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			@SuppressWarnings("unchecked")
			Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
			// setup takes the activity through create, start, resume and visible, so the window is
			// laid out before print walks it.
			Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
			// Settings are written after setup, in the same order that AppTestBase.launch uses.
			Settings.setUploadIP("127.0.0.1");
			Settings.setUploadPort(String.valueOf(inspect.getPort()));
			Settings.setCRMIP("127.0.0.1");
			Settings.setCRMPort(String.valueOf(crm.getPort()));

			System.out.println(app.getClass().getName() + " started " + launcher.getName() + ": " + screen.getTitle());
			print(screen.getWindow().getDecorView());
			System.out.println("servers: inspection 127.0.0.1:" + inspect.getPort() + ", CRM 127.0.0.1:" + crm.getPort());
		} finally {
			inspect.stop();
			crm.stop();
		}
	}

	/**
	 * Walks the view tree depth first; a view that is not VISIBLE is skipped along with its whole
	 * subtree.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to its hint in brackets, and a null hint concatenates to
			// "(null)", which the next line drops, so an empty field with no hint prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
			if (!shown.equals("(null)")) {
				System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
