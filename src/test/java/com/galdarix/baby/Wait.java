package com.galdarix.baby;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.baby.bean.DeviceInfo;
import com.galdarix.baby.db.DatabaseManager;
import com.galdarix.baby.mycamera.MyCamera;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds: the stand-ins answer on other threads. */
final class Wait {
	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	/** The listeners a camera reports to. */
	static java.util.List<?> listeners(com.tutk.IOTC.Camera camera) throws Exception {
		java.lang.reflect.Field field = com.tutk.IOTC.Camera.class.getDeclaredField("mIOTCListeners");
		field.setAccessible(true);
		return (java.util.List<?>) field.get(camera);
	}

	/** Saves a camera, connects it and makes it the chosen one, as tapping it in the list does. */
	static MyCamera chooseCamera(BabyMonitorApp app, String uid) throws Exception {
		MyCamera camera = new MyCamera("Nursery", uid, "admin", "000000", "");
		long id = new DatabaseManager(app).addDevice("Nursery", uid, "", "", "admin", "000000", 3, 0);
		app.device = new DeviceInfo(id, camera.getUUID(), "Nursery", uid, "admin", "000000", 3, 0, null);
		app.myCamera = camera;
		camera.connect(uid);
		camera.start(0, "admin", "000000");
		until(() -> camera.isChannelConnected(0));
		return camera;
	}
}
