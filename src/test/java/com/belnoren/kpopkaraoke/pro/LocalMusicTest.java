/*
 * Robolectric tests that play the device's music through the app's own screens: the library grid
 * of albums, album pages, the mini player pane, the full player, the headset-unplugged broadcast
 * and the song dialog's add-to-playlist path. Each step goes through the ScreenSteps helpers,
 * which let the main looper settle after every tap. Assertions read the shared App for the playing
 * state and the active song, and read the MediaPlayerService that Host.setUp returns for the exact
 * playback position. Songs and durations come from the static stubs.DeviceMedia.TRACKS table,
 * which one test changes and restores.
 */
package com.belnoren.kpopkaraoke.pro;

import static com.belnoren.kpopkaraoke.pro.ScreenSteps.clickLeftMenuRow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.drawable;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.follow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.list;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.nextScreen;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.pendingSeekUpdates;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.startFromLauncher;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.tapRow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.text;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.tile;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.touchAndLift;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;

import com.belnoren.kpopkaraoke.pro.activities.AlbumPageActivity;
import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.MyLibraryActivity;
import com.belnoren.kpopkaraoke.pro.activities.PlayerActivity;
import com.belnoren.kpopkaraoke.pro.dialogs.AddSongToPlaylistDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.AlbumViewDialog;
import com.belnoren.kpopkaraoke.pro.dialogs.SongViewDialog;
import com.devadvance.circularseekbar.CircularSeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.DeviceMedia;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
	/**
	 * Asked for isPlaying and ActiveSong after taps, whichever screen made them.
	 */
	App app;
	/**
	 * The service's getCurrentPosition gives the exact millisecond a seek lands on, which the seek
	 * bar's progress only shows after an update.
	 */
	MediaPlayerService service;

	@Before
	public void setUp() {
		// Host.setUp runs before every test and hands back the service the screens will bind to.
		service = Host.setUp();
		app = (App) RuntimeEnvironment.getApplication();
	}

	/** A tap on the library's album at that grid position: its page. */
	static AlbumPageActivity album(MyLibraryActivity library, int position) {
		// Taps the grid cell, then checks that the started intent names AlbumPageActivity and
		// builds that page from the intent.
		return follow(tile(library, position), AlbumPageActivity.class);
	}

	/** The left menu's "My library" row. */
	static MyLibraryActivity library(Activity from) {
		// Row 0 of the home screen's left menu is "My library", as MenusTest checks.
		return follow(clickLeftMenuRow(from, 0), MyLibraryActivity.class);
	}

	/** The mini player pane (RightPaneFragment's own view). */
	static View pane(Activity a) {
		// Assumes first_time sits directly in the pane's root view, so its parent is the view that
		// takes the pane's clicks.
		return (View) a.findViewById(R.id.first_time).getParent();
	}

	/** Lets the given time pass on the main looper (and for the player). */
	static void play(long ms) {
		// idleFor moves the looper clock forward and runs every callback due by then, so posted
		// seek updates fire and the shadow media player advances.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger put down and lifted on the ring at 3 o'clock, a quarter of the way round. */
	static void touchQuarter(CircularSeekBar bar) {
		// The point lies straight right of the ring's centre, at 3 o'clock, which the tests expect
		// to seek to a quarter of the maximum: 215000 ms gives 53750.
		touchAndLift(bar, bar.getWidth() * 0.9f, bar.getHeight() / 2f);
	}

	/** In AddSongToPlaylistDialog: picks the playlist row, then confirms. */
	static void addToFirstPlaylist() {
		// Expects the dialog that add_to or the song dialog's button just opened; the tests have
		// added one playlist beforehand and read it back as playlist 1.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AddSongToPlaylistDialog);
		((ListView) dialog.findViewById(R.id.list)).performItemClick(null, 0, 0);
		dialog.findViewById(R.id.postRow).performClick();
	}

	@Test
	public void libraryShowsAlbumsLongPressShowsAlbumTapOpensItsSongsAndPlays() {
		MyLibraryActivity library = library(startFromLauncher());
		GridView grid = (GridView) library.findViewById(R.id.gridView1);
		assertEquals(2, grid.getAdapter().getCount());
		// Builds cell 1 straight from the adapter instead of relying on the grid's laid-out
		// children.
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("First Snow", text(cell, R.id.item_text));
		assertEquals(R.drawable.disc_256, drawable(cell, R.id.item_image));

		// Calls the long-press listener directly; true means the grid consumed the press.
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 1, 1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlbumViewDialog);
		assertEquals("First Snow", text(dialog, R.id.text));
		assertEquals("Mirae", text(dialog, R.id.artist));
		dialog.dismiss();

		// Album 0 holds two songs; its row 1 is "Starlight" at 3:18, that is 198000 ms.
		AlbumPageActivity album = album(library, 0);
		assertEquals(2, list(album).getAdapter().getCount());
		tapRow(album, 1);
		assertEquals("Starlight", text(album, R.id.title));
		assertEquals("3:18", text(album, R.id.duration));
		assertTrue(app.isPlaying());

		// A track the media scanner has not measured yet has no stored duration.
		DeviceMedia.TRACKS[2][6] = null;
		try {
			// The album page is built only after the change, so its adapter reads the null
			// duration.
			ListView songs = list(album(library, 1));
			View row = songs.getAdapter().getView(0, null, songs);
			// The row shows the title in tvCity and the duration in tvCondition; a missing
			// duration must show as 0:00 and not fail.
			assertEquals("Winter Letter 0:00", text(row, R.id.tvCity) + " " + text(row, R.id.tvCondition));
		} finally {
			// TRACKS is static and shared by every test, so the 241000 ms (4:01) duration is put
			// back even when an assertion fails.
			DeviceMedia.TRACKS[2][6] = 241000L;
		}
	}

	@Test
	public void miniPaneInvitesToLibraryThenPlaysPausesSeeksAddsToPlaylistAndOpensPlayer() {
		MainActivity main = startFromLauncher();
		// With no song chosen yet, the pane shows its first_time prompt, and a click on it opens
		// the library.
		assertEquals(View.VISIBLE, main.findViewById(R.id.first_time).getVisibility());
		pane(main).performClick();
		AlbumPageActivity album = album(follow(main, MyLibraryActivity.class), 0);

		tapRow(album, 0);
		assertEquals("Blue Hour", text(album, R.id.title));
		assertEquals("Haneul", text(album, R.id.artist));
		assertEquals("3:35", text(album, R.id.duration));
		CircularSeekBar bar = (CircularSeekBar) album.findViewById(R.id.circularSeekBar1);
		// Blue Hour lasts 3:35, so the ring's maximum is 215 * 1000 = 215000 ms.
		assertEquals(215000, bar.getMax());
		play(3000);
		// Only a lower bound, since how often the bar is updated within those 3000 ms is up to the
		// screen.
		assertTrue(bar.getProgress() >= 2000);
		touchQuarter(bar);
		assertEquals(53750, service.getCurrentPosition());

		View playback = album.findViewById(R.id.playback_control);
		playback.performClick();
		assertFalse(app.isPlaying());
		playback.performClick();
		assertTrue(app.isPlaying());

		// The playlist must exist before add_to, since addToFirstPlaylist picks its row 0.
		new DatabaseHandler(album).addPlaylist(new Playlist("Drive", ""));
		album.findViewById(R.id.add_to).performClick();
		addToFirstPlaylist();
		assertEquals("/sdcard/Music/Haneul/Blue Hour.mp3", new DatabaseHandler(album).getPlaylistSongs(1).get(0).Path());

		// Once a song is active, a click on the pane opens the full player instead of the library.
		pane(album).performClick();
		assertEquals(PlayerActivity.class.getName(), nextScreen(album));
		RightPaneFragment right = (RightPaneFragment) album.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
		// While the album screen lives, the pane keeps exactly one seek update queued; stopping
		// and destroying the screen must remove it, or it would keep running on a dead view.
		assertEquals(1, pendingSeekUpdates(right));
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(album);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(album);
		assertEquals(0, pendingSeekUpdates(right));
	}

	@Test
	public void songChosenAfterAnotherIsTheOneThePaneResumes() {
		AlbumPageActivity album = album(library(startFromLauncher()), 0);
		tapRow(album, 0);
		// The second tap replaces the first song, and pause then play must resume Starlight
		// (198000 ms), not Blue Hour.
		tapRow(album, 1);
		View playback = album.findViewById(R.id.playback_control);
		playback.performClick();
		playback.performClick();
		assertEquals("/sdcard/Music/Haneul/Starlight.mp3", app.ActiveSong().Path());
		assertEquals(198000, ((CircularSeekBar) album.findViewById(R.id.circularSeekBar1)).getMax());
	}

	@Test
	public void fullPlayerPlaysActiveSongPausesSeeksAndTogglesFullScreen() {
		AlbumPageActivity album = album(library(startFromLauncher()), 1);
		tapRow(album, 0);
		pane(album).performClick();
		PlayerActivity player = follow(album, PlayerActivity.class);
		CircularSeekBar bar = (CircularSeekBar) player.findViewById(R.id.circularSeekBar1);
		// Album 1's first song is Winter Letter, 4:01, so the maximum is 241000.
		assertEquals(241000, bar.getMax());

		View playback = player.findViewById(R.id.playback_control);
		playback.performClick();
		assertFalse(app.isPlaying());
		playback.performClick();
		assertTrue(app.isPlaying());
		play(3000);
		assertTrue(bar.getProgress() >= 2000);
		touchQuarter(bar);
		// A quarter of 241000 is 60250; after 2000 ms more of playback the bar must reach at least
		// 60250 + 1000 = 61250.
		assertEquals(60250, service.getCurrentPosition());
		play(2000);
		assertTrue(bar.getProgress() >= 61250);

		// Each click on holder flips FLAG_FULLSCREEN on the player's window: set after the first,
		// cleared after the second.
		player.findViewById(R.id.holder).performClick();
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		player.findViewById(R.id.holder).performClick();
		assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// onStop takes the seek updates off the queue, and onStart plus a settle puts exactly one
		// back.
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(player);
		assertEquals(0, pendingSeekUpdates(player));
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(player);
		Host.settle();
		assertEquals(1, pendingSeekUpdates(player));
	}

	@Test
	public void headsetUnpluggedStopsThePlayer() {
		MainActivity main = startFromLauncher();
		MyLibraryActivity library = library(main);
		AlbumPageActivity album = tapRow(album(library, 0), 0);
		// Reads the service's private player field so its state can still be checked after the
		// service is destroyed.
		MediaPlayer player = ReflectionHelpers.getField(service, "player");
		assertTrue(player.isPlaying());
		// The app goes to the background: each screen's onStop unbinds it from the service.
		for (Activity screen : new Activity[] {main, library, album}) {
			InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
		}
		// Android sends ACTION_AUDIO_BECOMING_NOISY when headphones are unplugged; the app must
		// then stop the service.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		Host.settle();
		assertEquals(MediaPlayerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// One unbindService drops every binding of its connection on Android, one binding each here, and the library
		// and album screens bind in onCreate and again in onStart: no connection is bound that was not unbound since.
		assertTrue(shadowOf(app).getUnboundServiceConnections().containsAll(shadowOf(app).getBoundServiceConnections()));
		// Stopped and bound by no screen, the service is destroyed, as Android does.
		service.onDestroy();
		assertFalse(app.isPlaying());
		// END is the state a MediaPlayer is in once released, so destroying the service must
		// release the player and not just pause it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void songViewDialogButtonOpensAddToPlaylistForItsSong() {
		MainActivity main = startFromLauncher();
		new DatabaseHandler(main).addPlaylist(new Playlist("Drive", ""));
		LocalSong song = new LocalSong("21", "Mirae", "Winter Letter", "/sdcard/Music/Mirae/Winter Letter.mp3", "4:01", null);
		new SongViewDialog(main, song, new android.widget.ProgressBar(main)).show();
		// In this dialog the removeButton is labelled "Add to playlist", and clicking it opens
		// AddSongToPlaylistDialog for this song.
		assertEquals("Add to playlist", text(ShadowDialog.getLatestDialog(), R.id.removeButton));
		ShadowDialog.getLatestDialog().findViewById(R.id.removeButton).performClick();
		assertEquals("Winter Letter", text(ShadowDialog.getLatestDialog(), R.id.text));
		assertEquals("Mirae", text(ShadowDialog.getLatestDialog(), R.id.artist));
		addToFirstPlaylist();
		assertEquals("Winter Letter", new DatabaseHandler(main).getPlaylistSongs(1).get(0).Title());
	}
}
