/*
 * Robolectric tests of adding a camera: the full Wi-Fi path from the chooser through
 * PlugViewActivity, WifiPasswordActivity and WaitRebootActivity to BMAddDeviceActivity, back and
 * timeout cases on the waiting screen, and typing a UID on ManualInputActivity. Each screen is
 * built from the intent the previous one started, read from its shadow, so the tests follow the
 * app's own hand-offs. Results are checked in the shared BabyMonitorApp lists and, through
 * devices(), in the device table, counting only the UID each test uses.
 */
package com.galdarix.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.galdarix.baby.db.DatabaseManager;
import com.mediatek.elian.ElianNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same application as context, cast to reach its device and camera lists.
	 */
	private final BabyMonitorApp app = (BabyMonitorApp) RuntimeEnvironment.getApplication();

	@Test
	public void overWifiTheAnnouncedCameraIsSavedListedAndConnected() throws Exception {
		// The UID set here is the one later expected in the success intent, the device list and
		// the saved row.
		System.setProperty("baby.camera.uid", "WIFICAM0000000000001");
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// PlugViewActivity must copy this shadow SSID into app.mCurrentWifiSSID, and the password
		// screen must show it in its network field.
		shadowOf(info).setSSID("HomeNet");
		shadowOf(wifi).setConnectionInfo(info);
		BMListActivity list = Robolectric.buildActivity(BMListActivity.class).setup().get();

		BMAddDeviceListActivity chooser = Robolectric.buildActivity(BMAddDeviceListActivity.class).setup().get();
		chooser.findViewById(R.id.add_camera).performClick();
		Intent plug = shadowOf(chooser).getNextStartedActivity();
		PlugViewActivity plugView = Robolectric.buildActivity(PlugViewActivity.class, plug).setup().get();
		// Called directly with null in place of the clicked view.
		plugView.nextStep(null);
		assertEquals("HomeNet", app.mCurrentWifiSSID);
		WifiPasswordActivity password = Robolectric
				.buildActivity(WifiPasswordActivity.class, shadowOf(plugView).getNextStartedActivity()).setup().get();
		assertEquals("HomeNet", ((EditText) password.findViewById(R.id.network)).getText().toString());
		((EditText) password.findViewById(R.id.password)).setText("secret");
		password.nextStep(null);
		WaitRebootActivity waiting = Robolectric
				.buildActivity(WaitRebootActivity.class, shadowOf(password).getNextStartedActivity()).setup().get();
		// The waiting screen moves on by itself, so the test gates on Wait.until for a started
		// intent instead of clicking.
		Wait.until(() -> shadowOf(waiting).peekNextStartedActivity() != null);
		Intent success = shadowOf(waiting).getNextStartedActivity();
		assertEquals(BMAddDeviceActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("WIFICAM0000000000001", success.getStringExtra("UID"));

		BMAddDeviceActivity added = Robolectric.buildActivity(BMAddDeviceActivity.class, success).setup().get();
		added.findViewById(R.id.step).performClick();
		// The condition covers both the single entry appearing and its camera coming online.
		Wait.until(() -> app.deviceList.size() == 1 && app.deviceList.get(0).online);
		assertEquals("WIFICAM0000000000001", app.deviceList.get(0).UID);
		assertEquals(1, devices("WIFICAM0000000000001"));
		list.finish();

		// With the in-memory lists cleared, a fresh list screen can only get the camera back from
		// the database, and must bring it online again.
		app.deviceList.clear();
		app.cameraList.clear();
		Robolectric.buildActivity(BMListActivity.class).setup();
		Wait.until(() -> app.deviceList.size() == 1 && app.deviceList.get(0).online);
	}

	@Test
	public void backWhileWaitingAfterTheAnnouncementOpensNothing() throws Exception {
		System.setProperty("baby.camera.uid", "WIFICAM0000000000002");
		// Starts the smart connection directly, with no setup screens, before the waiting screen
		// is built.
		ElianNative.StartSmartConnection("HomeNet", "secret", "", (byte) 0);
		WaitRebootActivity waiting = Robolectric.buildActivity(WaitRebootActivity.class).setup().get();
		// UID is private; reading it by reflection shows the announcement arrived before back is
		// pressed.
		Field uid = WaitRebootActivity.class.getDeclaredField("UID");
		uid.setAccessible(true);
		Wait.until(() -> uid.get(waiting) != null);
		waiting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Running all posted work first means any screen queued after back would show up in the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(waiting).peekNextStartedActivity());
	}

	@Test
	public void withNoAnnouncementTheFailureScreenOpensPastOneHundredPercent() throws Exception {
		WaitRebootActivity waiting = Robolectric.buildActivity(WaitRebootActivity.class).setup().get();
		View percent = waiting.findViewById(R.id.process);
		int[] at = new int[2];
		// The percentage view must have a height and end inside the screen height.
		percent.getLocationOnScreen(at);
		assertTrue(percent.getHeight() > 0);
		assertTrue(at[1] + percent.getHeight() <= context.getResources().getDisplayMetrics().heightPixels);
		Field value = WaitRebootActivity.class.getDeclaredField("value");
		value.setAccessible(true);
		// Setting the private counter to 100 skips the real wait; the screen must then open
		// ConnectFailedActivity and finish itself.
		value.setInt(waiting, 100);
		Wait.until(() -> shadowOf(waiting).peekNextStartedActivity() != null);
		assertEquals(ConnectFailedActivity.class.getName(),
				shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(waiting.isFinishing());
	}

	@Test
	public void withNoScannerTheScanButtonLetsTheUidBeTypedAndTheCameraIsListed() throws Exception {
		Robolectric.buildActivity(BMListActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list loads 100 ms after it opens
		BMAddDeviceListActivity chooser = Robolectric.buildActivity(BMAddDeviceListActivity.class).setup().get();
		// With no scanner, the scan button hands over an intent whose UID extra is empty.
		chooser.findViewById(R.id.add_camera1).performClick();
		Intent typing = shadowOf(chooser).getNextStartedActivity();
		assertEquals("", typing.getStringExtra("UID"));
		ManualInputActivity input = Robolectric.buildActivity(ManualInputActivity.class, typing).setup().get();
		((EditText) input.findViewById(R.id.uid)).setText("MANUAL00000000000001");
		((EditText) input.findViewById(R.id.name)).setText("Bedroom");
		((EditText) input.findViewById(R.id.password)).setText("000000");
		input.findViewById(R.id.ok).performClick();
		// OK finishes the input screen before the camera's connection is awaited.
		assertTrue(input.isFinishing());
		Wait.until(() -> app.deviceList.size() == 1 && app.deviceList.get(0).online);
		assertEquals("Bedroom", app.deviceList.get(0).nickName);
		assertEquals(1, devices("MANUAL00000000000001"));
	}

	@Test
	public void byUidAnEmptyFieldIsRefused() {
		// The intent carries a UID and password but no name, so OK must show the all-fields toast
		// and save nothing.
		ManualInputActivity input = manualInput("MANUAL00000000000002");
		input.findViewById(R.id.ok).performClick();
		assertEquals(context.getString(R.string.tips_all_field_can_not_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(0, devices("MANUAL00000000000002"));
	}

	private ManualInputActivity manualInput(String uid) {
		Intent intent = new Intent(context, ManualInputActivity.class).putExtra("UID", uid).putExtra("password", "000000");
		return Robolectric.buildActivity(ManualInputActivity.class, intent).setup().get();
	}

	private int devices(String uid) {
		SQLiteDatabase db = new DatabaseManager(context).getReadableDatabase();
		// Counts only rows whose dev_uid matches, so rows of other UIDs don't affect the result.
		int n = (int) DatabaseUtils.queryNumEntries(db, "device", "dev_uid = ?", new String[] { uid });
		db.close();
		return n;
	}
}
