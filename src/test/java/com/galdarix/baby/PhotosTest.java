/*
 * Fills a media folder on external storage with pictures and a clip, then checks the screens that
 * list them by day, show them in a grid for marking and deleting, and page through them in the
 * viewer. setUp makes two day folders of three pictures each and puts one clip in the later day.
 * shownBy reads the viewer's private imageUrls list to tell which file a started intent opens.
 * Several tests check whether files still exist on disk after a delete.
 */
package com.galdarix.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final File media = new File(Environment.getExternalStorageDirectory(), "HaierBaby");

	@Before
	public void setUp() throws Exception {
		// Two day folders of pictures named by hour; only the later day also gets a four-byte
		// .mp4, so its grid has four items.
		for (String day : new String[] { "2026-12-01", "2026-12-02" }) {
			for (String name : new String[] { "08-00.jpg", "09-00.jpg", "10-00.jpg" }) {
				picture(new File(media, day + "/" + name));
			}
		}
		Files.write(new File(media, "2026-12-02/07-00.mp4").toPath(), new byte[] { 0, 0, 0, 24 });
	}

	/**
	 * Writes an 8 by 8 PNG under the given name, creating its folder first. The fill colour comes
	 * from the path's hash with the alpha byte forced to 0xFF, so files at different paths usually
	 * differ yet are all opaque.
	 */
	private static void picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF000000 | file.getPath().hashCode());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The file a viewer started with this intent shows first. */
	private static String shownBy(Intent intent) throws Exception {
		PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
		Field urls = PhotoViewerActivity.class.getDeclaredField("imageUrls");
		urls.setAccessible(true);
		// Index is the position the viewer was asked to open; if the extra is missing, the lookup
		// uses -1 and throws.
		return ((List<?>) urls.get(viewer)).get(intent.getIntExtra("Index", -1)).toString();
	}

	@Test
	public void mediaByDayListsNewestDayFirstAndOpensTheTappedPicture() throws Exception {
		PhoneMediaActivity days = Robolectric.buildActivity(PhoneMediaActivity.class).setup().get();
		ListView list = (ListView) days.findViewById(R.id.photo_List);
		// Two day rows, with the later day first.
		assertEquals(2, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("2026-12-02", ((TextView) newest.findViewById(R.id.theDay)).getText().toString());
		assertEquals("2026-12-01",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.theDay)).getText().toString());
		GridView grid = (GridView) newest.findViewById(R.id.photo_grid);
		// The later day shows its three pictures plus the clip, which comes last and shows a play
		// button.
		assertEquals(4, grid.getAdapter().getCount());
		View clip = grid.getAdapter().getView(3, null, grid);
		assertEquals(View.VISIBLE, clip.findViewById(R.id.play_bt).getVisibility());
		// Tapping each picture must start a viewer whose shown entry is that picture's file name.
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			Intent open = shadowOf(days).getNextStartedActivity();
			assertEquals(new File(grid.getAdapter().getItem(i).toString()).getName(), shownBy(open));
		}
	}

	/**
	 * Adds three pictures directly in the media folder and opens the photo wall on it; the path is
	 * passed with a trailing slash.
	 */
	private GridViewGalleryActivity wall() throws Exception {
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			picture(new File(media, name));
		}
		Intent intent = new Intent(context, GridViewGalleryActivity.class).putExtra("path", media.getPath() + "/");
		return Robolectric.buildActivity(GridViewGalleryActivity.class, intent).setup().get();
	}

	@Test
	public void thePhotoWallDeletesTheCheckedPicturesFromDiskAndGrid() throws Exception {
		GridViewGalleryActivity wall = wall();
		GridView grid = (GridView) wall.findViewById(R.id.gridview);
		// The wall lists the files in reverse name order.
		assertEquals("[c.jpg, b.jpg, a.jpg]", wall.IMAGE_FILES.toString());
		// Outside edit mode a tap opens the viewer.
		grid.performItemClick(null, 1, 1);
		assertEquals(PhotoViewerActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());

		wall.findViewById(R.id.edit).performClick();
		// In edit mode taps mark pictures instead: positions 0 and 2 are c.jpg and a.jpg, and the
		// counter text shows 2.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		assertEquals("已选2张", ((TextView) wall.findViewById(R.id.checkNumber)).getText().toString());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.selected).getVisibility());
		// Deleting removes the marked files from disk, leaves b.jpg as the only grid item and
		// resets the counter to 0.
		wall.delete(null);
		assertFalse(new File(media, "c.jpg").exists());
		assertFalse(new File(media, "a.jpg").exists());
		assertTrue(new File(media, "b.jpg").exists());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("b.jpg", grid.getAdapter().getItem(0));
		assertEquals("已选0张", ((TextView) wall.findViewById(R.id.checkNumber)).getText().toString());
	}

	@Test
	public void deletingWithNothingCheckedOrAfterCancellingKeepsEveryPicture() throws Exception {
		GridViewGalleryActivity wall = wall();
		wall.findViewById(R.id.edit).performClick();
		((GridView) wall.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// Leaving edit mode and entering it again drops the earlier mark, so the counter reads 0
		// and the delete below keeps all three pictures.
		wall.findViewById(R.id.edit).performClick();
		wall.findViewById(R.id.edit).performClick();
		assertEquals("已选0张", ((TextView) wall.findViewById(R.id.checkNumber)).getText().toString());
		wall.delete(null);
		assertEquals(3, ((GridView) wall.findViewById(R.id.gridview)).getAdapter().getCount());
		assertTrue(new File(media, "a.jpg").exists());
	}

	@Test
	public void allMarksEveryPictureEvenOneMarkedBeforeAndDeletesThemAll() throws Exception {
		GridViewGalleryActivity wall = wall();
		GridView grid = (GridView) wall.findViewById(R.id.gridview);
		wall.findViewById(R.id.edit).performClick();
		// Position 1 is marked first, so select-all is shown to set every mark rather than toggle
		// that one off.
		grid.performItemClick(null, 1, 1);
		((android.widget.CheckBox) wall.findViewById(R.id.SelectAll)).setChecked(true);
		for (int i = 0; i < 3; i++) {
			android.widget.ImageView mark = (android.widget.ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.selected);
			// Each mark must show the select_bt drawable, checked through the resource it was
			// created from.
			assertEquals(R.drawable.select_bt, shadowOf(mark.getDrawable()).getCreatedFromResId());
		}
		assertEquals("已选3张", ((TextView) wall.findViewById(R.id.checkNumber)).getText().toString());
		wall.delete(null);
		assertEquals(0, grid.getAdapter().getCount());
		assertFalse(new File(media, "a.jpg").exists() || new File(media, "b.jpg").exists() || new File(media, "c.jpg").exists());
	}

	@Test
	public void theViewerPagesTheFolderSharesAPictureAndPlaysAClip() throws Exception {
		// The viewer pages through the later day's folder. Opened at index 1, it shows page 2 of
		// 4, the clip counting as a page.
		String day = new File(media, "2026-12-02").getPath();
		Intent intent = new Intent(context, PhotoViewerActivity.class).putExtra("filepath", day).putExtra("Index", 1);
		PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
		assertEquals("2/4", ((TextView) viewer.findViewById(R.id.page_text)).getText().toString());
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.view_pager);
		// Page 2 holds 08-00.jpg; sharing wraps an ACTION_SEND carrying that file as its stream
		// inside a chooser.
		pager.setCurrentItem(2);
		viewer.findViewById(R.id.upload).performClick();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(new File(day, "08-00.jpg"), new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));

		// Page 3 is the clip. Tapping its image while no app handles video/mp4 shows the no-player
		// toast once the looper has run.
		View clipPage = (View) pager.getAdapter().instantiateItem(pager, 3);
		clipPage.findViewById(R.id.zoom_image_view).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("检查到您的系统没有播放器，请安装一个播放器。", ShadowToast.getTextOfLatestToast());
		// An activity that accepts ACTION_VIEW for video/mp4 is then registered, so the second tap
		// starts it with the clip's file as its data.
		ComponentName player = new ComponentName("org.example.player", "org.example.player.Play");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(player);
		IntentFilter videos = new IntentFilter(Intent.ACTION_VIEW);
		videos.addCategory(Intent.CATEGORY_DEFAULT);
		videos.addDataType("video/mp4");
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(player, videos);
		clipPage.findViewById(R.id.zoom_image_view).performClick();
		assertTrue(new File(shadowOf(viewer).getNextStartedActivity().getData().getPath()).isFile());
	}

	@Test
	public void theViewerLeavesOutADamagedPictureAndStillOpensTheTappedOne() throws Exception {
		// A third, newest day holds two readable pictures and a three-byte file named like a
		// picture.
		File day = new File(media, "2026-12-03");
		picture(new File(day, "09-00.jpg"));
		picture(new File(day, "07-00.jpg"));
		Files.write(new File(day, "10-00.jpg").toPath(), new byte[] { 1, 2, 3 });
		PhoneMediaActivity days = Robolectric.buildActivity(PhoneMediaActivity.class).setup().get();
		ListView list = (ListView) days.findViewById(R.id.photo_List);
		GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.photo_grid);
		// Tapping grid position 1 opens a viewer holding only the two readable pictures, on the
		// first of them, page 1 of 2.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		PhotoViewerActivity viewer = Robolectric
				.buildActivity(PhotoViewerActivity.class, shadowOf(days).getNextStartedActivity()).setup().get();
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.page_text)).getText().toString());
	}

	@Test
	public void theViewerDeletesThePageShownAndClosesWithTheLast() throws Exception {
		String day = new File(media, "2026-12-01").getPath();
		// Opened at index 1, the earlier day's 09-00.jpg; the delete removes only that file.
		Intent intent = new Intent(context, PhotoViewerActivity.class).putExtra("filepath", day).putExtra("Index", 1);
		PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.view_pager);
		viewer.findViewById(R.id.delete).performClick();
		assertFalse(new File(day, "09-00.jpg").exists());
		assertTrue(new File(day, "10-00.jpg").exists() && new File(day, "08-00.jpg").exists());
		assertEquals(2, pager.getAdapter().getCount());
		// After the delete the viewer shows page 2 of 2; two more deletes empty the folder and
		// finish the screen.
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.page_text)).getText().toString());
		viewer.findViewById(R.id.delete).performClick();
		viewer.findViewById(R.id.delete).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void thePhotosTabOpensTheTappedPictureAndDeletesOneOnALongPress() throws Exception {
		StandInServer server = new StandInServer(0, Files.createTempDirectory("drive").toFile());
		server.useForApp();
		BabyMonitorApp app = (BabyMonitorApp) RuntimeEnvironment.getApplication();
		Wait.chooseCamera(app, "PHOTOCAM000000000001");
		// The list screen is opened with no extras, and its cloudphoto tab lists the same two day
		// folders.
		BMMusicListActivity music = Robolectric.buildActivity(BMMusicListActivity.class).setup().get();
		music.findViewById(R.id.cloudphoto).performClick();
		ListView days = (ListView) music.findViewById(R.id.photo_List);
		assertEquals(2, days.getAdapter().getCount());
		// Picks the row holding the earlier day folder without relying on the row order.
		int row = ((TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.theDay)).getText().toString()
				.equals("2026-12-01") ? 0 : 1;
		GridView grid = (GridView) days.getAdapter().getView(row, null, days).findViewById(R.id.photo_grid);
		// Tapping the icon of that day's first picture, 10-00.jpg, opens the viewer on it.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_icon).performClick();
		assertEquals("10-00.jpg", shownBy(shadowOf(music).getNextStartedActivity()));

		// A long press on position 2 is handled and asks for confirmation; confirming and running
		// the looper deletes 08-00.jpg and leaves two grid items.
		assertTrue(grid.getAdapter().getView(2, null, grid).findViewById(R.id.photo_icon).performLongClick());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(new File(media, "2026-12-01/08-00.jpg").exists());
		assertEquals(2, grid.getAdapter().getCount());
		server.stop();
	}
}
