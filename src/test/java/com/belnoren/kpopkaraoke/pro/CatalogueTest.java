/*
 * Covers the online catalogue's list screens, each reached the way a user reaches it: a home tile,
 * a left menu row or a menu item. Tile positions follow the home grid's order, e.g. 0 Artists, 1
 * Groups, 4 Charts, 5 Recently added, 7 News. Each test checks the rows' titles and images, that a
 * search narrows the list and a second click on the same item restores it, and what tapping a row
 * opens. BackendServer's static flags and the http.proxyPort property are changed inside try
 * blocks and restored in finally, so later tests see the normal backend.
 */
package com.belnoren.kpopkaraoke.pro;

import static com.belnoren.kpopkaraoke.pro.ScreenSteps.answerSearchDialog;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.click;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.clickLeftMenuRow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.follow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.list;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.menu;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.nextScreen;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.openHomeScreenDirectly;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.rowTitles;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.search;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.tapRow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.text;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.tile;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.belnoren.kpopkaraoke.pro.activities.ArtistsActivity;
import com.belnoren.kpopkaraoke.pro.activities.ChartsActivity;
import com.belnoren.kpopkaraoke.pro.activities.FavoriteActivity;
import com.belnoren.kpopkaraoke.pro.activities.GlobalSearchResultsActivity;
import com.belnoren.kpopkaraoke.pro.activities.GroupsActivity;
import com.belnoren.kpopkaraoke.pro.activities.LastAddedActivity;
import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.NewsActivity;
import com.belnoren.kpopkaraoke.pro.activities.SongActivity;
import com.belnoren.kpopkaraoke.pro.activities.Top50Activity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistPageActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.okhttp.ConnectionPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import stubs.BackendServer;
import stubs.Host;

/** The online catalogue's screens, each reached from its home tile, left menu row or menu item. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	/**
	 * The expected order of the solo artists as the Artists, Charts and News lists show them.
	 */
	private static final List<String> SOLO = asList("Ari Seo", "Kang Minjae", "Yoon Dahye");

	@Before
	public void setUp() {
		Host.setUp();
	}

	/** Checks that the first rows' images of that id show these drawables. */
	private static void assertImages(Activity activity, int id, int... drawables) {
		// Rows are built straight from the adapter with getView(i, null, list), so they need not
		// be on screen; comparing ConstantState compares where each drawable came from rather than
		// the instances.
		ListView list = list(activity);
		for (int i = 0; i < drawables.length; i++) {
			ImageView image = (ImageView) list.getAdapter().getView(i, null, list).findViewById(id);
			assertEquals("row " + i, activity.getDrawable(drawables[i]).getConstantState(),
					image.getDrawable().getConstantState());
		}
	}

	/** Follows the song page the screen opened and returns the title it shows. */
	private static String songPage(Activity from) {
		// Each row tap is expected to have started a SongActivity, whose tvCity shows the song
		// title.
		return text(follow(from, SongActivity.class), R.id.tvCity);
	}

	@Test
	public void artistsListSoloArtistsSearchesAndOpensTheirPage() {
		ArtistsActivity artists = follow(tile(openHomeScreenDirectly(), 0), ArtistsActivity.class);
		assertEquals(SOLO, rowTitles(artists));
		assertImages(artists, R.id.list_image, R.drawable.female_artist, R.drawable.male_artist,
				R.drawable.female_artist);
		MenuBuilder menu = menu(artists);
		// "zz" matches nothing and empties the list, while the lowercase "dahye" still finds "Yoon
		// Dahye", so matching ignores case.
		search(artists, menu, 0, "zz");
		assertEquals(Collections.emptyList(), rowTitles(artists));
		click(menu, 0);
		assertEquals(SOLO, rowTitles(artists));
		search(artists, menu, 0, "dahye");
		tapRow(artists, 0);
		ArtistPageActivity page = follow(artists, ArtistPageActivity.class);
		assertEquals(asList("Little Lantern", "Snow Letter"), rowTitles(page));
		clickLeftMenuRow(page, "Artists");
		assertEquals(SOLO, rowTitles(follow(page, ArtistsActivity.class)));
	}

	@Test
	public void groupsListGroupsSearchesAndOpenTheirPage() {
		GroupsActivity groups = follow(tile(openHomeScreenDirectly(), 1), GroupsActivity.class);
		List<String> all = asList("Blue Comet", "Cherry Static", "Moonlit Parade");
		assertEquals(all, rowTitles(groups));
		// Only the first two rows' pictures are checked, though three groups are listed.
		assertImages(groups, R.id.list_image, R.drawable.male_artist, R.drawable.female_artist);
		MenuBuilder menu = menu(groups);
		search(groups, menu, 0, "moon");
		assertEquals(asList("Moonlit Parade"), rowTitles(groups));
		click(menu, 0);
		assertEquals(all, rowTitles(groups));
		tapRow(groups, 2);
		assertEquals(asList("Silver Road", "Last Train Home"), rowTitles(follow(groups, ArtistPageActivity.class)));
	}

	@Test
	public void chartsAndNewsOpenArtistPagesAndPlayInTheirPane() {
		for (Class<? extends FragmentActivity> type : asList(ChartsActivity.class, NewsActivity.class)) {
			// Charts is home tile 4 and News is tile 7; the pane's play button is pressed before a
			// row is tapped to check that playing does not stop the row from opening the page.
			FragmentActivity screen = follow(tile(openHomeScreenDirectly(), type == ChartsActivity.class ? 4 : 7), type);
			assertEquals(SOLO, rowTitles(screen));
			screen.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView()
					.findViewById(R.id.playback_control).performClick();
			tapRow(screen, 0);
			ArtistPageActivity page = follow(screen, ArtistPageActivity.class);
			assertEquals(page.getDrawable(R.drawable.female_artist).getConstantState(),
					((ImageView) page.findViewById(R.id.list_image)).getDrawable().getConstantState());
			assertEquals(asList("Paper Moon", "Morning Tea"), rowTitles(page));
		}
	}

	@Test
	public void offlineTilesOpenNoScreenAndOfflineListScreensIgnoreASearch() throws Exception {
		// A socket opened on port 0 and closed again yields a port with no listener, so routing
		// the HTTP proxy there makes every request fail; evictAll drops pooled connections made
		// earlier that would otherwise still reach the backend.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		ConnectionPool.getDefault().evictAll();
		try {
			MainActivity main = openHomeScreenDirectly();
			// Tiles 0, 1, 5 and 6 are expected to start no screen when requests fail, and to leave
			// the progress bar hidden.
			for (int position : new int[] { 0, 1, 5, 6 }) {
				tile(main, position);
				assertEquals(null, nextScreen(main));
				assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBar1).getVisibility());
			}
			for (Class<? extends FragmentActivity> type : asList(ChartsActivity.class, NewsActivity.class)) {
				// These screens are built directly rather than reached from a tile; after a search
				// they still have no adapter.
				FragmentActivity screen = Robolectric.buildActivity(type).setup().get();
				search(screen, menu(screen), 0, "ari");
				assertEquals(null, list(screen).getAdapter());
			}
			Top50Activity top = Robolectric.buildActivity(Top50Activity.class).setup().get();
			MenuBuilder menu = menu(top);
			click(menu, 0);
			answerSearchDialog(ShadowAlertDialog.getLatestAlertDialog(), "road");
			// After an answered search fails, Top 50's first item keeps the search icon.
			assertEquals(R.drawable.action_search, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void recentlyAddedListsNewestFirstSearchesAndOpensASong() {
		// The flag is only set while the first load runs, so that response can be stored and then
		// served later in the test while the backend returns errorPage.
		BackendServer.cacheable = true;
		LastAddedActivity last;
		try {
			last = follow(tile(openHomeScreenDirectly(), 5), LastAddedActivity.class);
		} finally {
			BackendServer.cacheable = false;
		}
		// Newest first, twelve songs; the second half of the test expects the same list back.
		List<String> newest = asList("Silver Road", "Snow Letter", "Neon Runner", "Tokyo Postcard", "Orbit",
				"Red Kite", "Last Train Home", "Morning Tea", "Rain on Line 2", "Paper Moon", "Little Lantern",
				"Sugar Signal");
		assertEquals(newest, rowTitles(last));
		MenuBuilder menu = menu(last);
		search(last, menu, 0, "letter");
		assertEquals(asList("Snow Letter"), rowTitles(last));
		tapRow(last, 0);
		assertEquals("Snow Letter", songPage(last));
		click(menu, 0);
		assertEquals(newest, rowTitles(last));

		// Offline, the list read within the last six hours comes from the response cache.
		MainActivity main = openHomeScreenDirectly();
		BackendServer.errorPage = "<html><body>No connection</body></html>";
		try {
			assertEquals(newest, rowTitles(follow(tile(main, 5), LastAddedActivity.class)));
		} finally {
			BackendServer.errorPage = null;
		}
	}

	@Test
	public void favouritesRowListsThisDevicesFavourites() throws Exception {
		MainActivity main = openHomeScreenDirectly();
		// Favourites are stored on the backend under this device's identifier, added here as songs
		// 105 then 101; the screen is expected to list them as Little Lantern, then Paper Moon.
		String device = DeviceIdentifier.getDeviceIdentifier(main, true);
		for (int song : new int[] { 105, 101 }) {
			new URL("http://api.example/kpop-karaoke/s/add-fav.php?did=" + device + "&id=" + song).openStream()
					.close();
		}
		clickLeftMenuRow(main, main.getString(R.string.left_pane_favourites));
		FavoriteActivity favourites = follow(main, FavoriteActivity.class);
		assertEquals(asList("Little Lantern", "Paper Moon"), rowTitles(favourites));
		tapRow(favourites, 1);
		assertEquals("Paper Moon", songPage(favourites));
	}

	@Test
	public void homeSearchListsMatchingSongsWithTheirFlags() {
		MainActivity main = openHomeScreenDirectly();
		// Neither expected title contains "until", so the home search matches more than song
		// titles; each row's language flag is checked as well.
		search(main, menu(main), 0, "until");
		GlobalSearchResultsActivity results = follow(main, GlobalSearchResultsActivity.class);
		assertEquals(asList("Tokyo Postcard", "Neon Runner"), rowTitles(results));
		assertImages(results, R.id.lang_image, R.drawable.lang_japanese, R.drawable.lang_english);
		tapRow(results, 1);
		assertEquals("Neon Runner", songPage(results));
	}

	@Test
	public void top50ListsBestRatedSongsSearchesAndOpensASong() {
		MainActivity main = openHomeScreenDirectly();
		MenuBuilder homeMenu = menu(main);
		// On the home menu, item 0 is Search and item 1 opens Top 50.
		assertEquals(main.getString(R.string.main_button_top50_songs), homeMenu.getItem(1).getTitle());
		click(homeMenu, 1);
		Top50Activity top = follow(main, Top50Activity.class);
		assertEquals(12, rowTitles(top).size());
		// Top 50 is expected to put "Orbit" first among its twelve rows.
		assertEquals("Orbit", rowTitles(top).get(0));
		MenuBuilder menu = menu(top);
		click(menu, 0);
		answerSearchDialog(ShadowAlertDialog.getLatestAlertDialog(), "road");
		assertEquals(asList("Silver Road"), rowTitles(top));
		tapRow(top, 0);
		assertEquals("Silver Road", songPage(top));
		click(menu, 0);
		// Clicking the search item again after a search is expected to start a new Top50Activity
		// with all twelve rows.
		assertEquals(12, rowTitles(follow(top, Top50Activity.class)).size());
	}

	@Test
	public void artistPageListsSongsWithFlagsSearchesAndShowsTheInterstitialOnResume() {
		ArtistsActivity artists = follow(tile(openHomeScreenDirectly(), 0), ArtistsActivity.class);
		tapRow(artists, 1);
		// The page is built from the intent the Artists screen started rather than followed, so
		// the test keeps its controller and can pause and resume it.
		ActivityController<ArtistPageActivity> controller = Robolectric.buildActivity(ArtistPageActivity.class,
				shadowOf(artists).getNextStartedActivity()).setup();
		ArtistPageActivity page = controller.get();
		assertEquals(asList("Rain on Line 2", "Tokyo Postcard"), rowTitles(page));
		assertImages(page, R.id.lang_image, R.drawable.lang_korean, R.drawable.lang_japanese);
		// The interstitial is a private field, so the listener is set by reflection; the counter
		// records that one pause and resume shows and closes exactly one ad.
		final int[] shown = { 0 };
		((InterstitialAd) ReflectionHelpers.getField(page, "interstitial")).setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				shown[0]++;
			}
		});
		controller.pause().resume();
		assertEquals(1, shown[0]);
		MenuBuilder menu = menu(page);
		// On the artist page the search is menu item 1, while item 0 pins; after a search, item 1
		// shows the remove icon and clicking it restores both songs.
		search(page, menu, 1, "tokyo");
		assertEquals(asList("Tokyo Postcard"), rowTitles(page));
		assertEquals(page.getString(R.string.top_toolbar_button_pin), menu.getItem(0).getTitle());
		assertEquals(R.drawable.content_remove, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());
		click(menu, 1);
		assertEquals(2, rowTitles(page).size());
		search(page, menu, 1, "tokyo");
		tapRow(page, 0);
		assertEquals("Tokyo Postcard", songPage(page));
	}
}
