/*
 * Drives the camera settings, password, firmware update and about screens under Robolectric, then
 * checks what reached the camera (read back through StandInCamera.of with the same UID) and what
 * the screens show afterwards. Each test first picks a camera with Wait.chooseCamera, and each
 * uses a UID of its own. Screens are built with Robolectric.buildActivity and driven by calling
 * click handlers, dispatching touch events or setting widgets directly. Results that arrive later
 * are awaited with Wait.until on a condition. The firmware and listener tests also start a
 * StandInServer and hand it to the app with useForApp before the camera is chosen.
 */
package com.galdarix.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.baby.db.DatabaseManager;
import com.galdarix.standin.StandInServer;
import com.tutk.IOTC.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
	/**
	 * Both fields hold the same application object; app is the cast one, used to reach deviceList,
	 * cameraList, device and isClickHome.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final BabyMonitorApp app = (BabyMonitorApp) RuntimeEnvironment.getApplication();

	/**
	 * Runs the settings screen through its full start-up and returns it only once both the version
	 * text and the light text are non-empty. The tests take that as the camera's current settings
	 * having been shown; checking any earlier could read empty text.
	 */
	private BMEditDeviceActivity openSettings() throws Exception {
		BMEditDeviceActivity settings = Robolectric.buildActivity(BMEditDeviceActivity.class).setup().get();
		Wait.until(() -> ((TextView) settings.findViewById(R.id.version)).getText().length() > 0
				&& ((TextView) settings.findViewById(R.id.lightText)).getText().length() > 0);
		return settings;
	}

	/**
	 * Sends a down and an up event at the same point (x 75, y 20) and the same time, so the slide
	 * view gets a tap with no drag; the tests use it to turn each alarm or detection switch on.
	 */
	private static void switchOn(View slide) {
		long now = SystemClock.uptimeMillis();
		slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 75, 20, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 75, 20, 0));
	}

	@Test
	public void settingsAreSentToTheCameraAndShownAgainOnReopening() throws Exception {
		Wait.chooseCamera(app, "SETTINGS000000000001");
		BMEditDeviceActivity settings = openSettings();
		// Before any update the camera reports V1.0.0, the same version the firmware tests treat
		// as current.
		assertEquals("V1.0.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
		switchOn(settings.findViewById(R.id.motionsb));
		((SeekBar) settings.findViewById(R.id.motionseek)).setProgress(2);
		// The motion text is captured right after setting progress 2, so the reopened screen can
		// be compared with exactly what this screen showed.
		String motionSet = ((TextView) settings.findViewById(R.id.textMotion)).getText().toString();
		switchOn(settings.findViewById(R.id.nosiesb));
		((SeekBar) settings.findViewById(R.id.noiseseek)).setProgress(20);
		switchOn(settings.findViewById(R.id.tempsb));
		// Turning the temperature alarm on adds one child to tempalarm, the range control used
		// below; the reopened screen must also show one, not a second.
		assertEquals(1, ((android.view.ViewGroup) settings.findViewById(R.id.tempalarm)).getChildCount());
		((android.widget.RadioButton) settings.findViewById(R.id.max)).performClick();
		switchOn(settings.findViewById(R.id.lightsb));
		((SeekBar) settings.findViewById(R.id.lightseek)).setProgress(120);
		switchOn(settings.findViewById(R.id.husb));
		// The range control has not been laid out in this test, so it is given a 500 by 60 size;
		// the x 155 touch then falls at a definite point along its width, and the test expects it
		// to set the camera's low temperature to 5.
		View range = ((android.view.ViewGroup) settings.findViewById(R.id.tempalarm)).getChildAt(0);
		range.layout(0, 0, 500, 60);
		long now = SystemClock.uptimeMillis();
		range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 155, 30, 0));
		range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 155, 30, 0));
		StandInCamera camera = StandInCamera.of("SETTINGS000000000001");
		// Waits for the last of the settings to reach the camera: noise progress 20 arrives as
		// noiseDb 60, the range tap as minTemp 5 and the humidity switch as humidityAlarmOn.
		Wait.until(() -> camera.noiseDb == 60 && camera.minTemp == 5 && camera.humidityAlarmOn);
		// Quality 1 is expected from the max radio button clicked above; light progress 120
		// reaches the camera unchanged as lightLevel 120.
		assertEquals(1, camera.quality);
		assertEquals(120, camera.lightLevel);
		// Finishing first means the checks below see what a newly built screen loads, not the
		// widgets edited here.
		settings.finish();

		BMEditDeviceActivity reopened = openSettings();
		// Motion progress 2 is shown as level 3 in the text, while the seek bar comes back at 2.
		assertEquals("当前动作灵敏度为3级", ((TextView) reopened.findViewById(R.id.textMotion)).getText().toString());
		assertEquals(motionSet, ((TextView) reopened.findViewById(R.id.textMotion)).getText().toString());
		assertEquals(2, ((SeekBar) reopened.findViewById(R.id.motionseek)).getProgress());
		// The noise text shows the 60 the camera holds, the value that progress 20 produced.
		assertEquals("当噪音大于60分贝报警", ((TextView) reopened.findViewById(R.id.textNoise)).getText().toString());
		assertEquals(1, ((android.view.ViewGroup) reopened.findViewById(R.id.tempalarm)).getChildCount());
		assertTrue(StandInCamera.of("SETTINGS000000000001").tempAlarmOn);
		assertTrue(((android.widget.RadioButton) reopened.findViewById(R.id.max)).isChecked());
		assertEquals("当光照度大于120报警", ((TextView) reopened.findViewById(R.id.lightText)).getText().toString());
		// The temperature text carries both limits: the 5 set by the tap and an upper limit of 30
		// that this test never set.
		assertEquals("当室内温度高于30℃或低于5℃报警", ((TextView) reopened.findViewById(R.id.textTemp)).getText().toString());
		assertEquals(1, ((android.view.ViewGroup) reopened.findViewById(R.id.hualarm)).getChildCount());
	}

	/**
	 * Fills both password fields and calls the screen's changePwd handler directly, passing null
	 * where the clicked view would go. The result appears as a toast and, for a valid pair, on the
	 * camera.
	 */
	private ChangePasswordActivity changePassword(String newPassword, String confirm) {
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.newpwd)).setText(newPassword);
		((EditText) screen.findViewById(R.id.confirmpwd)).setText(confirm);
		screen.changePwd(null);
		return screen;
	}

	@Test
	public void changingThePasswordRefusesEmptyOrDifferentFields() throws Exception {
		Wait.chooseCamera(app, "PASSWORD000000000001");
		changePassword("", "");
		assertEquals(context.getString(R.string.tips_all_field_can_not_empty), ShadowToast.getTextOfLatestToast());
		changePassword("abc123", "abc124");
		assertEquals(context.getString(R.string.tips_new_passwords_do_not_match), ShadowToast.getTextOfLatestToast());
		// Toasts are cleared here because the next case expects the same message as the one before
		// it; without the reset that check would pass even if no new toast were shown.
		ShadowToast.reset();
		// Passwords that differ only in letter case still count as different.
		changePassword("abc123", "ABC123");
		assertEquals(context.getString(R.string.tips_new_passwords_do_not_match), ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reached the camera, which still holds its password 000000.
		assertEquals("000000", StandInCamera.of("PASSWORD000000000001").password);
	}

	@Test
	public void changingThePasswordChangesTheCameraAndTheSavedCamera() throws Exception {
		Wait.chooseCamera(app, "PASSWORD000000000002");
		changePassword("abc123", "abc123");
		// The save_success toast is the sign that the camera accepted the change.
		Wait.until(() -> context.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("abc123", StandInCamera.of("PASSWORD000000000002").password);
		// Both lists are emptied and the list screen is rebuilt, so the password checked below is
		// the one that screen loads, not the object this test already held.
		app.deviceList.clear();
		app.cameraList.clear();
		Robolectric.buildActivity(BMListActivity.class).setup();
		// The reload counts as done once the single device is back and reported online.
		Wait.until(() -> app.deviceList.size() == 1 && app.deviceList.get(0).online);
		assertEquals("abc123", app.deviceList.get(0).view_Password);
	}

	@Test
	public void aPasswordChangeTheCameraRefusesSaysSo() throws Exception {
		Wait.chooseCamera(app, "PASSWORD000000000003");
		// The app is given a password the camera does not hold, so the camera refuses the change.
		app.device.view_Password = "not-the-camera's";
		changePassword("abc123", "abc123");
		Wait.until(() -> context.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("000000", StandInCamera.of("PASSWORD000000000003").password);
		// After the refusal neither the in-memory device nor its database row, looked up by DBID,
		// has been changed.
		assertEquals("not-the-camera's", app.device.view_Password);
		android.database.sqlite.SQLiteDatabase db = new DatabaseManager(context).getReadableDatabase();
		assertEquals("000000", android.database.DatabaseUtils.stringForQuery(db,
				"select view_pwd from device where _id = ?", new String[] { String.valueOf(app.device.DBID) }));
		db.close();
	}

	@Test
	public void closedScreensStopListeningToTheCamera() throws Exception {
		// The server is given port 0 and a firmware folder, and useForApp makes it the server the
		// app talks to.
		StandInServer server = new StandInServer(0, new File("target/standin-firmware"));
		server.useForApp();
		com.galdarix.baby.mycamera.MyCamera camera = Wait.chooseCamera(app, "LISTENER000000000001");
		// The firmware screen is started with a current version extra, as in the firmware tests.
		Intent firmware = new Intent(context, FirmwareUpdateActivity.class).putExtra("version", "V1.0.0");
		for (ActivityController<?> screen : java.util.Arrays.asList(Robolectric.buildActivity(BMEditDeviceActivity.class),
				Robolectric.buildActivity(ChangePasswordActivity.class),
				Robolectric.buildActivity(FirmwareUpdateActivity.class, firmware),
				Robolectric.buildActivity(BMMusicListActivity.class))) {
			// For each of the four screens, setup must register it as a listener of the chosen
			// camera, and the full pause, stop, destroy sequence must remove it again.
			screen.setup();
			assertTrue(Wait.listeners(camera).contains(screen.get()));
			screen.pause().stop().destroy();
			assertFalse(Wait.listeners(camera).contains(screen.get()));
		}
		server.stop();
	}

	private FirmwareUpdateActivity firmware(StandInServer server, String newest) throws Exception {
		// Publishes newest as the server's latest firmware with a download address, then opens the
		// update screen for a camera at V1.0.0. Returns once the status text has been filled in
		// from comparing the two.
		server.setFirmware(newest, "http://127.0.0.1/firmware.bin");
		Intent intent = new Intent(context, FirmwareUpdateActivity.class).putExtra("version", "V1.0.0");
		FirmwareUpdateActivity screen = Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get();
		Wait.until(() -> ((TextView) screen.findViewById(R.id.status)).getText().length() > 0);
		return screen;
	}

	@Test
	public void aNewerFirmwareIsOfferedAndTheCameraTakesIt() throws Exception {
		StandInServer server = new StandInServer(0, new File("target/standin-firmware"));
		server.useForApp();
		Wait.chooseCamera(app, "FIRMWARE000000000001");
		FirmwareUpdateActivity screen = firmware(server, "V2.0.0");
		// V2.0.0 is newer than V1.0.0, so the status reports a new version and the update button
		// is clickable.
		assertEquals("发现新版本", ((TextView) screen.findViewById(R.id.status)).getText().toString());
		assertTrue(screen.findViewById(R.id.update).isClickable());
		screen.findViewById(R.id.update).performClick();
		// Tapping update ends with the screen finishing, after which both the camera and a newly
		// opened settings screen report V2.0.0.
		Wait.until(screen::isFinishing);
		assertEquals("V2.0.0", StandInCamera.of("FIRMWARE000000000001").version);
		assertEquals("V2.0.0", ((TextView) openSettings().findViewById(R.id.version)).getText().toString());
		server.stop();
	}

	@Test
	public void theSameFirmwareLeavesTheUpdateButtonOff() throws Exception {
		StandInServer server = new StandInServer(0, new File("target/standin-firmware"));
		server.useForApp();
		Wait.chooseCamera(app, "FIRMWARE000000000002");
		FirmwareUpdateActivity screen = firmware(server, "V1.0.0");
		// With the same version on both sides the status reports up to date and the button stays
		// unclickable.
		assertEquals("已是最新版本", ((TextView) screen.findViewById(R.id.status)).getText().toString());
		assertFalse(screen.findViewById(R.id.update).isClickable());
		server.stop();
	}

	@Test
	public void aboutShowsTheNameAndVersionAndNotesTheHomeKey() {
		ActivityController<BMInfoActivity> about = Robolectric.buildActivity(BMInfoActivity.class).setup();
		View page = about.get().findViewById(R.id.bm_app_name);
		assertEquals(context.getString(R.string.babymonitor), ((TextView) page).getText().toString());
		assertEquals("Version:1.0", ((TextView) about.get().findViewById(R.id.bm_version)).getText().toString());
		// Sends the close-system-dialogs broadcast with reason homekey, as the Home key does, then
		// runs the main looper so the receiver has run before isClickHome is read.
		context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(app.isClickHome);
	}
}
