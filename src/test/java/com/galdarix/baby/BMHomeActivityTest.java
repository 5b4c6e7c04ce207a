/*
 * Checks the home screen's buttons: each click must start a given activity, and the settings and
 * music buttons stay disabled until a chosen camera is also present in cameraList. assertOpens
 * clicks a button, checks the started activity's class and returns the intent for further checks.
 */
package com.galdarix.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.galdarix.baby.bean.DeviceInfo;
import com.galdarix.baby.mycamera.MyCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BMHomeActivityTest {
	@Test
	public void eachHomeButtonOpensItsScreenAndCameraScreensWaitForAChosenCamera() {
		ActivityController<BMHomeActivity> controller = Robolectric.buildActivity(BMHomeActivity.class).setup();
		BMHomeActivity home = controller.get();
		// A fresh app has no chosen camera, so both camera buttons start disabled.
		assertFalse(home.findViewById(R.id.setting).isEnabled());
		assertFalse(home.findViewById(R.id.playMusic).isEnabled());

		// The list screen is expected with REORDER_TO_FRONT, bringing an existing instance
		// forward.
		assertTrue((assertOpens(home, R.id.bm_list, BMListActivity.class).getFlags()
				& Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertOpens(home, R.id.add, BMAddDeviceListActivity.class);
		assertOpens(home, R.id.media, PhoneMediaActivity.class);
		Intent photos = assertOpens(home, R.id.photo, GridViewGalleryActivity.class);
		// Photos must be read from a folder under external storage.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HaierBaby/",
				photos.getStringExtra("path"));

		BabyMonitorApp app = (BabyMonitorApp) home.getApplication();
		app.myCamera = new MyCamera("Nursery", "CAMERA00000000000001", "admin", "000000", "");
		app.device = new DeviceInfo(1, app.myCamera.getUUID(), "Nursery", "CAMERA00000000000001", "admin", "000000", 3, 0,
				null);
		// Pausing and resuming makes the screen check again; with myCamera and device set but
		// cameraList empty, settings stay disabled.
		controller.pause().resume();
		assertFalse(home.findViewById(R.id.setting).isEnabled());
		app.cameraList.add(app.myCamera);
		// Once the camera is in cameraList the same cycle enables settings, and both camera
		// buttons then open their screens.
		controller.pause().resume();
		assertTrue(home.findViewById(R.id.setting).isEnabled());
		assertOpens(home, R.id.setting, BMEditDeviceActivity.class);
		assertOpens(home, R.id.playMusic, BMMusicListActivity.class);
	}

	private static Intent assertOpens(BMHomeActivity home, int button, Class<?> screen) {
		home.findViewById(button).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
