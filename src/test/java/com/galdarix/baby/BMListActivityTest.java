/*
 * Robolectric tests of the camera list screen over two saved cameras, one saved with password
 * 000000 and one with a different password. listWithTwoCameras stores both through
 * DatabaseManager, opens the list and waits until both statuses have moved off "line" and the
 * first camera is online. The tests then check statuses, the notification count, choosing a row,
 * swipe-to-delete with snapshot cleanup, recreation, and the back and menu keys. count() and
 * notificationText() read the database and the notification with id 0 directly.
 */
package com.galdarix.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galdarix.baby.db.DatabaseManager;
import com.galdarix.baby.mycamera.MyCamera;
import com.galdarix.baby.view.SwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BMListActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final BabyMonitorApp app = (BabyMonitorApp) RuntimeEnvironment.getApplication();

	private ActivityController<BMListActivity> listWithTwoCameras() throws Exception {
		DatabaseManager db = new DatabaseManager(context);
		db.addDevice("Nursery", "LISTGOOD000000000001", "", "", "admin", "000000", 3, 0);
		db.addDevice("Hall", "LISTBAD0000000000001", "", "", "admin", "wrong", 3, 0);
		ActivityController<BMListActivity> list = Robolectric.buildActivity(BMListActivity.class).setup();
		// Both statuses must leave "line" and the first camera must be online before any test goes
		// on.
		Wait.until(() -> app.deviceList.size() == 2 && !app.deviceList.get(0).status.equals("line")
				&& !app.deviceList.get(1).status.equals("line"));
		Wait.until(() -> app.deviceList.get(0).online);
		return list;
	}

	private BMListActivity openWithTwoCameras() throws Exception {
		return listWithTwoCameras().get();
	}

	private String notificationText() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted with id 0.
		Notification n = shadowOf(nm).getNotification(0);
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void listShowsSavedCamerasWithTheirStatusAndCountsThemInTheNotification() throws Exception {
		BMListActivity list = openWithTwoCameras();
		ListView listView = (ListView) list.findViewById(R.id.bm_used_caream_list);
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals(context.getString(R.string.connstus_connected), app.deviceList.get(0).status);
		assertEquals("Nursery", app.deviceList.get(0).nickName);
		assertEquals(2, app.cameraList.size());
		// The count in the text follows the number of cameras, two here.
		assertEquals("2 camera(s) running", notificationText());
	}

	@Test
	public void aCameraSavedWithAnotherPasswordReadsWrongPassword() throws Exception {
		openWithTwoCameras();
		// The second camera's status must become the wrong-password string while it stays offline
		// with channel 0 unconnected.
		Wait.until(() -> app.deviceList.get(1).status.equals(context.getString(R.string.connstus_wrong_password)));
		assertFalse(app.deviceList.get(1).online);
		assertFalse(app.cameraList.get(1).isChannelConnected(0));
	}

	@Test
	public void tappingARowChoosesTheCameraAndOpensItsSongs() throws Exception {
		BMListActivity list = openWithTwoCameras();
		ListView listView = (ListView) list.findViewById(R.id.bm_used_caream_list);
		// Position and id 1 pick the second row; assertSame then requires the very same objects
		// from the shared lists, not equal copies.
		listView.performItemClick(null, 1, 1);
		assertSame(app.deviceList.get(1), app.device);
		assertSame(app.cameraList.get(1), app.myCamera);
		assertEquals(BMLiveViewActivity1.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void removingACameraDropsItFromTheListTheDatabaseAndItsSnapshots() throws Exception {
		BMListActivity list = openWithTwoCameras();
		// The snapshot row for the camera about to be removed points at a real temp file, so
		// removal must delete both the row and the file.
		File snapshot = File.createTempFile("snapshot", ".jpg");
		SQLiteDatabase db = new DatabaseManager(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("dev_uid", "LISTBAD0000000000001");
		values.put("file_path", snapshot.getPath());
		values.put("time", 1L);
		db.insert("snapshot", null, values);
		db.close();

		ListView listView = (ListView) list.findViewById(R.id.bm_used_caream_list);
		listView.performItemClick(null, 0, 0);
		// Measuring and laying out at 480 by 800 creates the row views, so getChildAt(1) returns
		// the second row.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
		View row = listView.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down at x 400 and up at x 100 on the same y is a 300 px leftward, purely horizontal
		// drag, so the list opens the row by getRightViewWidth.
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, y, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
		assertEquals(((SwipeListView) listView).getRightViewWidth(), row.getScrollX());
		// item_right is the part the swipe exposed; clicking it removes this camera.
		row.findViewById(R.id.item_right).performClick();
		// Removal is checked end to end: file gone, one device row and no snapshot rows left.
		Wait.until(() -> !snapshot.exists() && count("device") == 1 && count("snapshot") == 0);
		assertEquals(1, listView.getAdapter().getCount());
		assertEquals("Nursery", app.deviceList.get(0).nickName);
		assertEquals("1 camera(s) running", notificationText());
		// After removal a new home screen must show both camera buttons disabled.
		BMHomeActivity home = Robolectric.buildActivity(BMHomeActivity.class).setup().get();
		assertFalse(home.findViewById(R.id.setting).isEnabled());
		assertFalse(home.findViewById(R.id.playMusic).isEnabled());
	}

	@Test
	public void choosingAnotherCameraRightAfterRemovingOneKeepsTheChosenCamera() throws Exception {
		BMListActivity list = openWithTwoCameras();
		ListView listView = (ListView) list.findViewById(R.id.bm_used_caream_list);
		// Removes the second camera through a fresh adapter view and then chooses the first at
		// once; the saved row and connection of the chosen camera must survive.
		listView.getAdapter().getView(1, null, listView).findViewById(R.id.item_right).performClick();
		// Runs the removal's posted work before the row is chosen.
		shadowOf(Looper.getMainLooper()).idle();
		listView.performItemClick(null, 0, 0);
		Wait.until(() -> count("device") == 1);
		SQLiteDatabase db = new DatabaseManager(context).getReadableDatabase();
		assertEquals("LISTGOOD000000000001", DatabaseUtils.stringForQuery(db, "select dev_uid from device", null));
		db.close();
		assertTrue(app.myCamera.isChannelConnected(0));
	}

	@Test
	public void aRecreatedListTakesOverTheLoadedCamerasWithoutAddingThemAgain() throws Exception {
		ActivityController<BMListActivity> controller = listWithTwoCameras();
		controller.recreate();
		// Counts staying at two show the recreated screen took over the loaded cameras rather than
		// loading them again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(2, app.deviceList.size());
		assertEquals(2, app.cameraList.size());
		assertEquals(2, ((ListView) controller.get().findViewById(R.id.bm_used_caream_list)).getAdapter().getCount());
		for (MyCamera camera : app.cameraList) {
			// Wait.listeners(camera) must contain the new activity for every camera.
			assertTrue(Wait.listeners(camera).contains(controller.get()));
		}
	}

	@Test
	public void backAsksHowToLeaveAndTheMenuButtonOpensAbout() throws Exception {
		BMListActivity list = openWithTwoCameras();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Back must be consumed and show a dialog whose neutral button is the run-in-background
		// label.
		assertTrue(list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(context.getString(R.string.btnRunInBackground),
				dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		// The menu button must open BMInfoActivity.
		list.findViewById(R.id.bm_muen_bt).performClick();
		assertEquals(BMInfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	private int count(String table) {
		SQLiteDatabase db = new DatabaseManager(context).getReadableDatabase();
		// Counts all rows of the given table.
		int n = (int) DatabaseUtils.queryNumEntries(db, table);
		db.close();
		return n;
	}
}
