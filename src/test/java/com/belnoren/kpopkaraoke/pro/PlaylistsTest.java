/*
 * Tests the playlist screens against a DatabaseHandler on the application context that the screens
 * also read. createOpenAndRemove and searchAndClear are written once and run against both
 * PlaylistsActivity, reached through the left menu's row 1, and PlaylistChooseActivity, built
 * directly, so both screens must share view ids, list behaviour and menu order. Other tests fill
 * the database before a screen opens: a reopen at an older stored version, and a playlist page
 * filled with every stubs.DeviceMedia track.
 */
package com.belnoren.kpopkaraoke.pro;

import static com.belnoren.kpopkaraoke.pro.ScreenSteps.answerSearchDialog;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.click;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.clickLeftMenuRow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.follow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.list;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.menu;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.nextScreen;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.search;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.startFromLauncher;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.tapRow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.belnoren.kpopkaraoke.pro.activities.PlaylistChooseActivity;
import com.belnoren.kpopkaraoke.pro.activities.PlaylistPageActivity;
import com.belnoren.kpopkaraoke.pro.activities.PlaylistsActivity;
import com.belnoren.kpopkaraoke.pro.dialogs.PlaylistViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
	App app;
	/**
	 * Playlists written here before a screen opens are the ones that screen lists.
	 */
	DatabaseHandler db;

	@Before
	public void setUp() {
		Host.setUp();
		app = (App) RuntimeEnvironment.getApplication();
		db = new DatabaseHandler(app);
	}

	/** Home screen, then the left menu's "Playlists" row. */
	static PlaylistsActivity openPlaylists() {
		return follow(clickLeftMenuRow(startFromLauncher(), 1), PlaylistsActivity.class);
	}

	/**
	 * The adapter holds Playlist items on the playlist screens and LocalSong items on a playlist
	 * page; any other item type fails the cast.
	 */
	static String row(FragmentActivity a, int position) {
		Object item = list(a).getAdapter().getItem(position);
		return item instanceof Playlist ? ((Playlist) item).getName() : ((LocalSong) item).Title();
	}

	/** Creating from the empty view, tapping, and removing through the long-press dialog. */
	static void createOpenAndRemove(FragmentActivity screen) {
		// With no stored playlists, the empty view shows, and its create button opens the name
		// dialog.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyLayout).getVisibility());
		screen.findViewById(R.id.createButton).performClick();
		// Lets the dialog fragment get attached before answerSearchDialog looks it up by its tag.
		Host.settle();
		answerSearchDialog(screen, "Road trip");
		assertEquals(View.GONE, screen.findViewById(R.id.emptyLayout).getVisibility());
		assertEquals(1, list(screen).getAdapter().getCount());
		assertEquals("Road trip", row(screen, 0));

		// A tap starts PlaylistPageActivity with the playlist's name in the playlistName extra.
		list(screen).performItemClick(null, 0, 0);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlaylistPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("Road trip", page.getStringExtra("playlistName"));

		assertTrue(list(screen).getOnItemLongClickListener().onItemLongClick(list(screen), null, 0, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PlaylistViewDialog);
		assertEquals("Road trip", text(dialog, R.id.text));
		// Removing the playlist restarts PlaylistsActivity, even when the test began on
		// PlaylistChooseActivity.
		dialog.findViewById(R.id.removeButton).performClick();
		Host.settle();
		assertEquals(PlaylistsActivity.class.getName(), nextScreen(screen));
		assertEquals(0, new DatabaseHandler(screen).getAllPlaylists().size());
	}

	/** Two playlists; Search filters by name without creating one, and its clear brings all back. */
	static void searchAndClear(SherlockFragmentActivity screen, DatabaseHandler db) {
		// The same menu instance is kept, so the second click on item 1 reaches the item the
		// search just changed.
		MenuBuilder menu = menu(screen);
		// "rain" finds "Rainy days", so the name filter ignores case.
		search(screen, menu, 1, "rain");
		assertEquals(1, list(screen).getAdapter().getCount());
		assertEquals("Rainy days", row(screen, 0));
		// Still two rows in the database: a search answer must filter and not add a playlist.
		assertEquals(2, db.getAllPlaylists().size());
		click(menu, 1);
		assertEquals(2, list(screen).getAdapter().getCount());
		// The first item is still titled "Create" after the search and its clear.
		assertEquals("Create", menu.getItem(0).getTitle().toString());
	}

	@Test
	public void playlistsCreateFromEmptyViewOpenOnTapAndRemoveOnLongPress() {
		createOpenAndRemove(openPlaylists());
	}

	@Test
	public void playlistsSearchFiltersInsteadOfCreatingAndClearBringsListBack() {
		db.addPlaylist(new Playlist("Road trip", ""));
		db.addPlaylist(new Playlist("Rainy days", ""));
		searchAndClear(openPlaylists(), db);
	}

	@Test
	public void storedPlaylistsSurviveAnUpgradeAndCanBeRenamedAndCounted() {
		db.addPlaylist(new Playlist("Road trip", ""));
		// Marks the file as version 3, so reopening it goes through SQLiteOpenHelper's version
		// check with an older file; the stored playlist must survive.
		db.getWritableDatabase().setVersion(3);
		db.close();
		db = new DatabaseHandler(app);
		Playlist playlist = db.getAllPlaylists().get(0);
		assertEquals("Road trip", playlist.getName());
		playlist.setName("Night drive");
		// updatePlaylist returns the number of rows changed, one for the renamed playlist.
		assertEquals(1, db.updatePlaylist(playlist));
		assertEquals("Night drive", db.getAllPlaylists().get(0).getName());
		assertEquals(1, db.getPlaylistsCount());
	}

	@Test
	public void playlistPagePlaysTappedSongAndSearchesByTitleUntilCleared() {
		db.addPlaylist(new Playlist("Road trip", ""));
		// LocalSong takes id, artist, title, path, duration: track columns 0, 5, 2 and 1, with a
		// fixed "3:00" since the page is not checked for durations.
		for (Object[] track : stubs.DeviceMedia.TRACKS) {
			LocalSong song = new LocalSong(String.valueOf(track[0]), (String) track[5], (String) track[2],
					(String) track[1], "3:00", null);
			// Every track is put in playlist 1, the only playlist the test created.
			song.PlaylistId("1");
			db.addLocalSongToPlaylist(song);
		}
		PlaylistPageActivity page = follow(tapRow(openPlaylists(), 0), PlaylistPageActivity.class);
		assertEquals(3, list(page).getAdapter().getCount());

		// The third track is Winter Letter; tapping it must make it the app's active song and
		// start playback.
		tapRow(page, 2);
		assertEquals("Winter Letter", text(page, R.id.title));
		assertEquals("/sdcard/Music/Mirae/Winter Letter.mp3", app.ActiveSong().Path());
		assertTrue(app.isPlaying());

		MenuBuilder menu = menu(page);
		// On the playlist page, search is menu item 0; clicking it again clears the filter.
		search(page, menu, 0, "star");
		assertEquals(1, list(page).getAdapter().getCount());
		assertEquals("Starlight", row(page, 0));
		click(menu, 0);
		assertEquals(3, list(page).getAdapter().getCount());
	}

	@Test
	public void playlistChooseScreenDoesThePlaylistsJobsOnceStarted() {
		// Built directly, PlaylistChooseActivity must behave like the Playlists screen; the first
		// helper leaves the database empty again, so two playlists are added before the search
		// check.
		createOpenAndRemove(Robolectric.buildActivity(PlaylistChooseActivity.class).setup().get());
		db.addPlaylist(new Playlist("Road trip", ""));
		db.addPlaylist(new Playlist("Rainy days", ""));
		// A new instance is built so its list is loaded with the two playlists just added.
		searchAndClear(Robolectric.buildActivity(PlaylistChooseActivity.class).setup().get(), db);
	}
}
