/*
 * Checks that every row of the sliding left menu opens the screen it is titled for, in order. The
 * home screen's menu has five library rows; the menu of a secondary screen, here the one behind
 * home tile 3, has thirteen, starting with "Home". clickEveryRow reads the row titles from the
 * menu adapter, clicks each row in turn and pairs its title with the screen that click started.
 * The two lists are compared whole, so an extra, missing, reordered or dead row all fail.
 */
package com.belnoren.kpopkaraoke.pro;

import static com.belnoren.kpopkaraoke.pro.ScreenSteps.clickLeftMenuRow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.follow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.leftMenu;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.nextScreen;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.rows;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.startFromLauncher;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.tile;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belnoren.kpopkaraoke.pro.activities.AboutActivity;
import com.belnoren.kpopkaraoke.pro.activities.ArtistsActivity;
import com.belnoren.kpopkaraoke.pro.activities.ChartsActivity;
import com.belnoren.kpopkaraoke.pro.activities.FavoriteActivity;
import com.belnoren.kpopkaraoke.pro.activities.GamesActivity;
import com.belnoren.kpopkaraoke.pro.activities.GroupsActivity;
import com.belnoren.kpopkaraoke.pro.activities.LastAddedActivity;
import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.MyLibraryActivity;
import com.belnoren.kpopkaraoke.pro.activities.NewsActivity;
import com.belnoren.kpopkaraoke.pro.activities.PlaylistsActivity;
import com.belnoren.kpopkaraoke.pro.activities.RequestsActivity;
import com.belnoren.kpopkaraoke.pro.activities.SettingsActivity;
import com.belnoren.kpopkaraoke.pro.activities.SitesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	@Before
	public void setUp() {
		// Only the host's setup is needed; the returned service is not used here.
		Host.setUp();
	}

	/** Clicks every row of the screen's left menu; returns "title: screen it opened" per row. */
	private static List<String> clickEveryRow(Activity screen) {
		List<String> opened = new ArrayList<>();
		// Titles come from row views built by the menu's adapter, so the count is the adapter's
		// and not the visible rows.
		List<String> titles = rows(leftMenu(screen), R.id.row_title);
		for (int i = 0; i < titles.size(); i++) {
			// Robolectric's getNextStartedActivity takes the intent off the queue, so reading it
			// right after each click pairs every row with its own screen; a row that starts
			// nothing records "title: null".
			clickLeftMenuRow(screen, i);
			opened.add(titles.get(i) + ": " + nextScreen(screen));
		}
		return opened;
	}

	private static String row(String title, Class<?> screen) {
		// Builds the expected entries in the same "title: class name" form clickEveryRow records.
		return title + ": " + screen.getName();
	}

	@Test
	public void homeScreenLeftMenuRowsOpenTheirScreens() {
		assertEquals(Arrays.asList(row("My library", MyLibraryActivity.class), row("Playlists", PlaylistsActivity.class),
				row("Favourites", FavoriteActivity.class), row("Settings", SettingsActivity.class),
				row("About", AboutActivity.class)), clickEveryRow(startFromLauncher()));
	}

	@Test
	public void secondaryScreenLeftMenuRowsOpenTheirScreens() {
		// Home tile 3 opens GamesActivity, whose menu also lists the home screen and the online
		// sections.
		GamesActivity games = follow(tile(startFromLauncher(), 3), GamesActivity.class);
		assertEquals(Arrays.asList(row("Home", MainActivity.class), row("Artists", ArtistsActivity.class),
				row("Groups", GroupsActivity.class), row("Websites", SitesActivity.class),
				row("Requests", RequestsActivity.class), row("Charts", ChartsActivity.class),
				row("News", NewsActivity.class), row("Recently added", LastAddedActivity.class),
				row("My library", MyLibraryActivity.class), row("Playlists", PlaylistsActivity.class),
				row("Favourites", FavoriteActivity.class), row("Settings", SettingsActivity.class),
				row("About", AboutActivity.class)), clickEveryRow(games));
	}
}
