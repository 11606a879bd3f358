/*
 * Covers the photo flow on an inspection form. The camera screen shoots through a shadowed Camera,
 * rotates and saves. The form keeps the photo as a temporary file; two taps on it open one
 * enlarged view, and delete removes it. An upload that fails leaves the file until a retry sends
 * it to the server, which then deletes it locally. The second test takes the camera screen through
 * a home-and-back cycle, then shoots to a path that cannot be written. pause keeps taps apart in
 * wall-clock time; idleFor only advances the looper's clock.
 */
package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.braroria.inspect.inspect.InspectAddActivity;
import com.braroria.utils.MyCameraPic;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyFile;
import com.braroria.utils.MyText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;

import javax.imageio.ImageIO;

import stubs.InspectService;

/** Shoot, rotate and keep a photo on an inspection tab, enlarge it, delete it, upload it after a failed try. */
@Config(shadows = PhotoJobTest.JpegCamera.class)
public class PhotoJobTest extends AppTestBase {

	/** The device's camera: hands the jpeg callback a real 640x480 JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Robolectric injects the Camera this shadow stands behind, and it is passed to the
		 * callback as a real camera would pass itself.
		 */
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// A blank 640x480 RGB image is encoded to JPEG in memory, so the app gets decodable
			// bytes. The shutter and raw callbacks are never called. The jpeg callback runs at
			// once, on the caller's thread.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	/**
	 * Runs main-looper tasks due within the given time on Robolectric's clock, without waiting in
	 * real time.
	 */
	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps closer than 800 ms of the wall clock count as one: a user's pause between taps. */
	static void pause() throws InterruptedException {
		// Sleeps for real, since idling the looper does not move the wall clock. 850 ms leaves 50
		// ms over the 800 ms threshold.
		Thread.sleep(850);
	}

	/**
	 * Registers camera 0 as back-facing, so the camera screen finds a back camera.
	 */
	private static void addBackCamera() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
	}

	/** Shoots a photo from the info tab's photo area and saves it back to the tab. */
	static void shootPhoto(Activity form) throws InterruptedException {
		addBackCamera();
		// The form starts MyCameraPic with a "src" extra naming the file the shot is written to.
		click(form, R.id.imgPhoto);
		Intent shoot = shadowOf(form).getNextStartedActivity();
		assertEquals(MyCameraPic.class.getName(), shoot.getComponent().getClassName());
		Activity camera = Robolectric.buildActivity(MyCameraPic.class, shoot).setup().get();
		// Lets delayed start-up work on the main looper run before shoot is pressed.
		idleFor(300);
		click(camera, R.id.tvShoot);
		String src = shoot.getStringExtra("src");
		// The shot is on disk right after the click, and the save bar shows. Rotate and save each
		// follow a pause.
		assertTrue(new File(src).length() > 0);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.rlSave).getVisibility());
		pause();
		click(camera, R.id.tvRotateLeft);
		pause();
		click(camera, R.id.tvSave);
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		// The result is handed to the form by hand. Once the form has handled it the src file is
		// gone, and the caller checks the form's own copy under PATH_TEMP.
		shadowOf(form).receiveResult(shoot, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(src).exists());
		// A trailing pause, so the caller's next tap is not within 800 ms of save.
		pause();
	}

	@Test
	public void shotPhotoIsKeptEnlargedDeletedAndUploaded() throws Exception {
		Activity main = loggedInMain(COMPANY_ID);
		InspectAddActivity inspect = open(main, R.id.buttonInspect, InspectAddActivity.class);
		shootPhoto(inspect);
		String kept = MyConstant.PATH_TEMP + "photo.jpg";
		assertTrue(MyFile.isExistFile(kept));
		assertEquals(View.VISIBLE, inspect.findViewById(R.id.imgDeletePhoto).getVisibility());

		// Two taps in a row start exactly one enlarge screen, whose photoPath is the kept file. A
		// tap on the large image closes it.
		click(inspect, R.id.imgPhoto);
		click(inspect, R.id.imgPhoto);
		Intent enlarge = shadowOf(inspect).getNextStartedActivity();
		assertEquals(kept, enlarge.getStringExtra("photoPath"));
		assertNull(shadowOf(inspect).getNextStartedActivity());
		Activity photo = Robolectric.buildActivity(PhotoActivity.class, enlarge).setup().get();
		pause();
		click(photo, R.id.imgPhotoLarge);
		assertTrue(photo.isFinishing());

		pause();
		// Delete asks first; the neutral button confirms, which removes the file and hides the
		// delete icon.
		click(inspect, R.id.btnDel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MyFile.isExistFile(kept));
		assertEquals(View.GONE, inspect.findViewById(R.id.imgDeletePhoto).getVisibility());

		pause();
		shootPhoto(inspect);
		ViewGroup row = itemRow(inspect, 0);
		((CheckBox) row.findViewById(R.id.ckbIsCheck)).setChecked(true);
		// The port is kept so the restarted InspectService listens where the app already points,
		// on the same serverData. The failed attempt must leave the kept photo in place.
		int port = inspectServer.getPort();
		inspectServer.stop();
		upload(inspect);
		waitUntil(() -> MyText.getStrById(R.string.msg_upload_failed).equals(lastToast()));
		assertTrue(MyFile.isExistFile(kept));

		inspectServer = new InspectService(port, serverData);
		upload(inspect);
		// The form finishes once the upload succeeds. The stored record's id names the photo file
		// on the server, and the local copy is removed.
		waitUntil(inspect::isFinishing);
		String id = stored("inspect").get("id").getAsString();
		assertTrue(new File(serverData, "inspect/" + id + ".jpg").length() > 0);
		assertFalse(MyFile.isExistFile(kept));
	}

	@Test
	public void cameraComesBackAfterHomeAndAFailedShotCanBeRetaken() throws Exception {
		addBackCamera();
		// A temporary folder gives a writable target. Its gone/shot.jpg lies in a folder that does
		// not exist, so writing that shot fails.
		File dir = Files.createTempDirectory("shots").toFile();
		File shot = new File(dir, "shot.jpg");
		ActivityController<MyCameraPic> camera = Robolectric.buildActivity(MyCameraPic.class,
				new Intent().putExtra("src", shot.getPath())).setup();
		idleFor(300);
		SurfaceView surface = camera.get().findViewById(R.id.mSurfaceView);
		// The test calls the fake holder's callbacks itself: surfaceDestroyed after pause and
		// stop, surfaceCreated after restart and resume, in the order the system would.
		Set<SurfaceHolder.Callback> callbacks = shadowOf(surface).getFakeSurfaceHolder().getCallbacks();
		// Home and back: the preview surface goes with the screen and comes back with it
		camera.pause().stop();
		callbacks.forEach(c -> c.surfaceDestroyed(surface.getHolder()));
		camera.restart().start().resume();
		callbacks.forEach(c -> c.surfaceCreated(surface.getHolder()));
		// A shot after the cycle must still write the file and show the save bar.
		pause();
		click(camera.get(), R.id.tvShoot);
		assertTrue(shot.length() > 0);
		assertEquals(View.VISIBLE, camera.get().findViewById(R.id.rlSave).getVisibility());

		Activity unwritable = Robolectric.buildActivity(MyCameraPic.class,
				new Intent().putExtra("src", new File(dir, "gone/shot.jpg").getPath())).setup().get();
		idleFor(300);
		pause();
		// When writing fails, the screen stays in shoot mode: the shoot bar is visible and the
		// save bar hidden, so the user can shoot again.
		click(unwritable, R.id.tvShoot);
		assertEquals(View.VISIBLE, unwritable.findViewById(R.id.rlShoot).getVisibility());
		assertEquals(View.GONE, unwritable.findViewById(R.id.rlSave).getVisibility());
	}
}
