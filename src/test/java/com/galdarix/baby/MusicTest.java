/*
 * Exercises the music screens against three things: a StandInServer that hosts sign-in and the
 * cloud drive, the PhoneSongs provider that answers the app's media store queries, and
 * StandInCamera, which records what the app tells the camera to play. setUp starts a server in a
 * new temporary folder, signs in for an access token and registers PhoneSongs, whose onCreate
 * empties its song list. Cloud items come from uploading through the cloud client with that token
 * or from server.share. The list screen is then opened with the token and a register time, and
 * tests compare the rows the adapter builds, the names the server holds and the camera's fields.
 */
package com.galdarix.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdarix.baby.utils.JDjbox;
import com.galdarix.standin.StandInServer;
import com.tutk.IOTC.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final BabyMonitorApp app = (BabyMonitorApp) RuntimeEnvironment.getApplication();
	private StandInServer server;
	private String token;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer(0, Files.createTempDirectory("drive").toFile());
		server.useForApp();
		// Asks the server's authorize page to redirect to /done on the same server; signIn reads
		// the token out of the redirect it answers with.
		token = signIn(server.url() + "/oauth/authorize?redirect_uri=" + server.url() + "/done");
		// Registering under the authority media, the one MediaStore uses, routes the app's audio
		// queries and deletes to PhoneSongs. Its onCreate clears the song list, so songs must be
		// added after this line.
		Robolectric.setupContentProvider(PhoneSongs.class, "media");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Redirects are not followed, so the 302 itself can be checked and its Location header read.
	 * The token is the access_token query parameter of that address, or null if it has none.
	 */
	private static String signIn(String page) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		return android.net.Uri.parse(conn.getHeaderField("Location")).getQueryParameter("access_token");
	}

	/**
	 * Writes a temporary .mp3 file whose text is tune of plus the name; File.createTempFile needs
	 * a name of at least three characters.
	 */
	private static File song(String name) throws Exception {
		File file = File.createTempFile(name, ".mp3");
		Files.write(file.toPath(), ("tune of " + name).getBytes("UTF-8"));
		return file;
	}

	/**
	 * Uploads under the given title rather than the file's own name, and the file is always made
	 * with the name upload, so every upload holds the same bytes, tune of upload. The client is
	 * created with the setUp token each time, just before the upload.
	 */
	private void upload(String name) throws Exception {
		File file = song("upload");
		JDjbox.creatClient(token);
		JDjbox.uploadMusicOrStoryMusicToJBOX(0, name, file.length(), file.getPath());
	}

	/**
	 * Chooses the music camera, opens the list screen with the token and register time, and takes
	 * the latest dialog right after setup as the loading dialog. Returns once the adapter has rows
	 * entries and that dialog is gone, after settling the main looper and asserting the count once
	 * more.
	 */
	private BMMusicListActivity open(long registerTime, int rows) throws Exception {
		Wait.chooseCamera(app, "MUSICCAM000000000001");
		Intent intent = new Intent(context, BMMusicListActivity.class).putExtra("AccessToken", token)
				.putExtra("registerTime", registerTime);
		BMMusicListActivity music = Robolectric.buildActivity(BMMusicListActivity.class, intent).setup().get();
		android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		Wait.until(() -> list(music).getAdapter().getCount() == rows && !loading.isShowing());
		Thread.sleep(100); // the loaded list follows the dismissal
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(rows, list(music).getAdapter().getCount());
		return music;
	}

	private static ListView list(BMMusicListActivity music) {
		return (ListView) music.findViewById(R.id.music_list);
	}

	/**
	 * Builds a new row view for the position each time, with nothing to reuse, so a checked state
	 * seen on it comes from the adapter's own data.
	 */
	private static View row(BMMusicListActivity music, int position) {
		ListAdapter adapter = list(music).getAdapter();
		return adapter.getView(position, null, list(music));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void phoneSongsCheckedInACameraRowsChooserAreSavedForTheCamera() throws Exception {
		PhoneSongs.add(1, "Lullaby", "/sdcard/Music/lullaby.mp3", 10, 1000, "Mum");
		PhoneSongs.add(2, "Rain", "/sdcard/Music/rain.mp3", 20, 2000, "Dad");
		PhoneSongs.add(3, "Wind", "/sdcard/Music/wind.mp3", 30, 3000, "Dad");
		// The camera is written straight into the database, so the list screen loads it as its
		// only device.
		new com.galdarix.baby.db.DatabaseManager(context).addDevice("Nursery", "MUSICROW000000000001", "", "", "admin", "000000", 3, 0);
		BMListActivity cameras = Robolectric.buildActivity(BMListActivity.class).setup().get();
		Wait.until(() -> app.deviceList.size() == 1);
		((ListView) cameras.findViewById(R.id.bm_used_caream_list)).performItemClick(null, 0, 0);
		// Tapping the camera's row starts the song chooser; its intent is kept so the chooser can
		// be opened a second time.
		Intent intent = shadowOf(cameras).getNextStartedActivity();
		BMLiveViewActivity1 songs = Robolectric.buildActivity(BMLiveViewActivity1.class, intent).setup().get();
		ListView listView = (ListView) songs.findViewById(R.id.music);
		// PhoneSongs returns the three songs in the order they were added, so row 1 is Rain.
		assertEquals(3, listView.getAdapter().getCount());
		View second = listView.getAdapter().getView(1, null, listView);
		assertEquals("Rain", text(second, R.id.name));
		((CheckBox) second.findViewById(R.id.check)).setChecked(true);
		((CheckBox) listView.getAdapter().getView(2, null, listView).findViewById(R.id.check)).setChecked(true);
		// Each checked song's path is saved under musicURL plus its row position: rows 1 and 2
		// give musicURL1 and musicURL2, and no key is written for the unchecked row 0.
		songs.saveMusicUrl(null);
		assertEquals("/sdcard/Music/rain.mp3", context.getSharedPreferences("music", Context.MODE_PRIVATE).getString("musicURL1", null));
		assertEquals("/sdcard/Music/wind.mp3", context.getSharedPreferences("music", Context.MODE_PRIVATE).getString("musicURL2", null));
		assertFalse(context.getSharedPreferences("music", Context.MODE_PRIVATE).contains("musicURL0"));

		// A second chooser with only row 1 checked rewrites the whole set: musicURL1 stays and the
		// musicURL2 from the first save is removed.
		BMLiveViewActivity1 again = Robolectric.buildActivity(BMLiveViewActivity1.class, intent).setup().get();
		ListView againList = (ListView) again.findViewById(R.id.music);
		((CheckBox) againList.getAdapter().getView(1, null, againList).findViewById(R.id.check)).setChecked(true);
		again.saveMusicUrl(null);
		assertEquals("/sdcard/Music/rain.mp3", context.getSharedPreferences("music", Context.MODE_PRIVATE).getString("musicURL1", null));
		assertFalse(context.getSharedPreferences("music", Context.MODE_PRIVATE).contains("musicURL2"));
	}

	@Test
	public void cloudTabsListOwnThenSharedItemsUnderTheirLetters() throws Exception {
		// Two uploads plus one shared item of each kind: the music tab must show three rows and
		// the story tab one.
		upload("小星星");
		upload("Brahms Lullaby");
		server.share("music", "Cradle song", "la la".getBytes("UTF-8"));
		server.share("story", "[故事] 三只熊", "once upon a time".getBytes("UTF-8"));
		BMMusicListActivity music = open(System.currentTimeMillis(), 3);
		// Rows come in index letter order, B then C then X, with the shared Cradle song between
		// the two uploads; the Chinese title is filed under X.
		assertEquals("Brahms Lullaby", text(row(music, 0), R.id.contacts_name));
		assertEquals("B", text(row(music, 0), R.id.pb_item_LetterTag));
		assertEquals("Cradle song", text(row(music, 1), R.id.contacts_name));
		assertEquals("小星星", text(row(music, 2), R.id.contacts_name));
		assertEquals("X", text(row(music, 2), R.id.pb_item_LetterTag));

		// The story tab reloads the list with only the shared story, and a name starting with a
		// bracket is filed under #.
		music.findViewById(R.id.cloudstory).performClick();
		Wait.until(() -> list(music).getAdapter().getCount() == 1);
		assertEquals("[故事] 三只熊", text(row(music, 0), R.id.contacts_name));
		assertEquals("#", text(row(music, 0), R.id.pb_item_LetterTag));
	}

	@Test
	public void playingAnItemSendsItsAddressToTheCameraWhichPlaysStopsAndFollowsThePlayMode() throws Exception {
		upload("Apple song");
		upload("Bee song");
		BMMusicListActivity music = open(System.currentTimeMillis(), 2);
		// Tapping row 0 sends its download address to the camera; the test then waits for the play
		// bar's status to show the playing text.
		row(music, 0).findViewById(R.id.item).performClick();
		Wait.until(() -> "正在播放".equals(text(music.findViewById(R.id.playui), R.id.musicstatus)));
		StandInCamera camera = StandInCamera.of("MUSICCAM000000000001");
		assertTrue(camera.playing);
		// The address the camera received is fetched to show it serves the uploaded bytes: tune of
		// upload, whose first ten characters are tune of up.
		try (InputStream in = new URL(camera.musicUrl).openStream()) {
			assertEquals("tune of up", new String(in.readAllBytes(), "UTF-8").substring(0, 10));
		}
		assertEquals("Apple song", text(music.findViewById(R.id.playui), R.id.CurrentPlayingName));

		// The play button now stops playback, and the camera's playing flag goes false.
		music.findViewById(R.id.playMusicBt).performClick();
		Wait.until(() -> !camera.playing);

		// Choosing order mode in the popup stores type 1 in the mode preferences at once; next
		// then plays the following row, Bee song, from a different address.
		music.findViewById(R.id.playmode).performClick();
		PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		modes.getContentView().findViewById(R.id.orderMode).performClick();
		assertEquals(1, context.getSharedPreferences("mode", Context.MODE_PRIVATE).getInt("type", -1));
		String first = camera.musicUrl;
		music.findViewById(R.id.nextMusic).performClick();
		Wait.until(() -> camera.playing && !camera.musicUrl.equals(first));
		assertEquals("Bee song", text(music.findViewById(R.id.playui), R.id.CurrentPlayingName));

		music.findViewById(R.id.volume).performClick();
		// The volume popup's content view is the seek bar itself, starting at 50. setProgress does
		// not call onStopTrackingTouch, so the test calls it to have the screen send 80 to the
		// camera.
		SeekBar volume = (SeekBar) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(50, volume.getProgress());
		volume.setProgress(80);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		Wait.until(() -> camera.volume == 80);
	}

	@Test
	public void checkedCloudItemsAreDeletedAndARefusedDeleteSaysSo() throws Exception {
		upload("Apple song");
		upload("Bee song");
		BMMusicListActivity music = open(System.currentTimeMillis(), 2);
		// Edit mode is opened by calling the popup handler with no view.
		music.showEditPopupWindow(null);
		View first = row(music, 0);
		((CheckBox) first.findViewById(R.id.checkstate)).setChecked(true);
		list(music).getAdapter().getView(1, first, list(music)); // the row is reused for the next item
		row(music, 0); // and the checked item is drawn again
		// The delete removes only the checked first item on the server, leaving Bee song alone in
		// /music and one row in the list.
		music.findViewById(R.id.deleteAll).performClick();
		Wait.until(() -> list(music).getAdapter().getCount() == 1);
		assertEquals("[Bee song]", server.names("/music").toString());

		music.showEditPopupWindow(null);
		((CheckBox) row(music, 0).findViewById(R.id.checkstate)).setChecked(true);
		// The remaining item's file id is passed to testDeleteFile before the delete is tried; the
		// test then expects the failed-delete toast.
		JDjbox.testDeleteFile(String.valueOf(((com.galdarix.baby.bean.Music) list(music).getAdapter().getItem(0)).getFile_Id()));
		music.findViewById(R.id.deleteAll).performClick();
		Wait.until(() -> "云服务器发生错误，删除失败。".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aCloudListThatFailsToLoadClosesTheWaitAndSaysSo() throws Exception {
		// With a token the server does not accept, the list load fails; the test needs both the
		// error toast and the loading dialog to be dismissed.
		Wait.chooseCamera(app, "MUSICCAM000000000001");
		Intent intent = new Intent(context, BMMusicListActivity.class).putExtra("AccessToken", "not-a-token")
				.putExtra("registerTime", System.currentTimeMillis());
		Robolectric.buildActivity(BMMusicListActivity.class, intent).setup();
		android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		Wait.until(() -> "云服务器发生错误，获取列表失败。".equals(ShadowToast.getTextOfLatestToast()));
		Wait.until(() -> !loading.isShowing());
	}

	@Test
	public void phoneSongsAreListedUploadedWhenTappedPlayedInOrderAndDeleted() throws Exception {
		// The phone songs point at real temporary files so that tapping one can upload its bytes;
		// the cloud list stays empty, so open expects 0 rows.
		PhoneSongs.add(1, "Apple", song("apple").getPath(), 14, 3000, "<unknown>");
		PhoneSongs.add(2, "Bee", song("bee").getPath(), 12, 4000, "<unknown>");
		PhoneSongs.add(3, "Cat", song("cat").getPath(), 12, 5000, "<unknown>");
		BMMusicListActivity music = open(System.currentTimeMillis(), 0);
		// addtv switches the list to the three phone songs.
		music.findViewById(R.id.addtv).performClick();
		Wait.until(() -> list(music).getAdapter().getCount() == 3);
		// Tapping a phone song uploads it to /music under its title.
		row(music, 0).findViewById(R.id.item).performClick();
		Wait.until(() -> server.names("/music").contains("Apple"));

		// Writing type 1 to the mode preferences sets order mode without the popup; next then
		// moves to Bee and uploads it too.
		context.getSharedPreferences("mode", Context.MODE_PRIVATE).edit().putInt("type", 1).commit();
		music.findViewById(R.id.nextMusic).performClick();
		Wait.until(() -> server.names("/music").size() == 2);
		assertEquals("[Apple, Bee]", server.names("/music").toString());
		assertEquals("Bee", text(music.findViewById(R.id.playui), R.id.CurrentPlayingName));

		assertTrue(music.findViewById(R.id.edit).isShown());
		music.findViewById(R.id.edit).performClick();
		((CheckBox) row(music, 1).findViewById(R.id.checkstate)).setChecked(true);
		((CheckBox) row(music, 2).findViewById(R.id.checkstate)).setChecked(true);
		// Deleting the checked rows 1 and 2 goes to the provider's external audio table, matched
		// by path, leaving Apple as the only row and the only song in PhoneSongs.
		music.findViewById(R.id.deletePhone).performClick();
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PhoneSongs.DELETED_FROM.get(0));
		assertEquals(1, list(music).getAdapter().getCount());
		assertEquals("Apple", text(row(music, 0), R.id.contacts_name));
		assertEquals(1, PhoneSongs.SONGS.size());
	}

	@Test
	public void withAnExpiredTokenAndAnEmptyCloudTheAddButtonAsksToSignIn() throws Exception {
		// The register time is 25 hours back (25 * 60 * 60 * 1000 = 90,000,000 ms); with that and
		// an empty cloud, the add button sends the user to sign-in and closes the list screen.
		BMMusicListActivity music = open(System.currentTimeMillis() - 25 * 60 * 60 * 1000L, 0);
		music.findViewById(R.id.addtv).performClick();
		assertEquals(JDAuthActivity.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
		assertTrue(music.isFinishing());
	}

	@Test
	public void signingInOpensTheMusicScreenWithTheToken() throws Exception {
		Wait.chooseCamera(app, "MUSICCAM000000000002");
		// The sign-in screen loads the server's authorize page in its WebView. The test fetches
		// that page itself without following the redirect and hands the redirect target to the
		// page client, which must claim it.
		JDAuthActivity auth = Robolectric.buildActivity(JDAuthActivity.class).setup().get();
		WebView webView = (WebView) auth.findViewById(R.id.wv_auth);
		String page = shadowOf(webView).getLastLoadedUrl();
		HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
		conn.setInstanceFollowRedirects(false);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, conn.getHeaderField("Location")));
		Intent next = shadowOf(auth).getNextStartedActivity();
		assertEquals(BMMusicListActivity.class.getName(), next.getComponent().getClassName());
		// The token from the redirect goes on to the list screen together with a register time,
		// and the sign-in screen finishes.
		assertEquals(36, next.getStringExtra("AccessToken").length());
		assertTrue(next.getLongExtra("registerTime", 0) > 0);
		assertTrue(auth.isFinishing());
	}
}
