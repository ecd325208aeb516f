package com.belnoren.kpopkaraoke.pro;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.Host;

/** The online catalogue's screens, each reached from its home tile, left menu row or menu item. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	private static final List<String> SOLO = asList("Ari Seo", "Kang Minjae", "Yoon Dahye");

	@Before
	public void setUp() {
		Host.setUp();
	}

	private static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.settle();
		return main;
	}

	/** Builds the screen the activity started last, with the intent it was started with. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		Host.settle();
		return activity;
	}

	private static <T extends Activity> T tile(int position, Class<T> type) {
		MainActivity main = home();
		((GridView) main.findViewById(R.id.gridView1)).performItemClick(null, position, position);
		Host.settle();
		return next(main, type);
	}

	/** Clicks the left menu's row with that title. */
	private static void leftRow(FragmentActivity activity, String title) {
		ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame))
				.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(text(list.getAdapter().getView(i, null, list), R.id.row_title))) {
				list.performItemClick(null, i, i);
				Host.settle();
				return;
			}
		}
		throw new AssertionError("no left menu row " + title);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	private static List<String> rows(Activity activity) {
		ListView list = list(activity);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(text(list.getAdapter().getView(i, null, list), R.id.tvCity));
		}
		return titles;
	}

	/** Checks that the first rows' images of that id show these drawables. */
	private static void assertImages(Activity activity, int id, int... drawables) {
		ListView list = list(activity);
		for (int i = 0; i < drawables.length; i++) {
			ImageView image = (ImageView) list.getAdapter().getView(i, null, list).findViewById(id);
			assertEquals("row " + i, activity.getDrawable(drawables[i]).getConstantState(),
					image.getDrawable().getConstantState());
		}
	}

	private static void tap(Activity activity, int position) {
		list(activity).performItemClick(null, position, position);
		Host.settle();
	}

	/** The screen's options menu, as ActionBarSherlock builds it. */
	private static Menu menu(Activity activity) {
		Menu menu = new MenuBuilder(activity);
		ReflectionHelpers.callInstanceMethod(activity, "onCreateOptionsMenu",
				ReflectionHelpers.ClassParameter.from(Menu.class, menu));
		return menu;
	}

	private static void click(MenuItem item) {
		((MenuItemImpl) item).invoke();
		Host.settle();
	}

	/** Clicks the menu item, types the text into the search dialog it shows and presses Search. */
	private static void search(FragmentActivity activity, MenuItem item, String text) {
		click(item);
		FindOnDialogFragment dialog = (FindOnDialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(FindOnDialogFragment.TAG);
		press((AlertDialog) dialog.getDialog(), text);
	}

	private static void press(AlertDialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.username)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
	}

	/** Follows the song page the screen opened and returns the title it shows. */
	private static String songPage(Activity from) {
		return ((TextView) next(from, SongActivity.class).findViewById(R.id.tvCity)).getText().toString();
	}

	@Test
	public void artistsListSoloArtistsSearchesAndOpensTheirPage() {
		ArtistsActivity artists = tile(0, ArtistsActivity.class);
		assertEquals(SOLO, rows(artists));
		assertImages(artists, R.id.list_image, R.drawable.female_artist, R.drawable.male_artist,
				R.drawable.female_artist);
		Menu menu = menu(artists);
		search(artists, menu.getItem(0), "zz");
		assertEquals(Collections.emptyList(), rows(artists));
		click(menu.getItem(0));
		assertEquals(SOLO, rows(artists));
		search(artists, menu.getItem(0), "dahye");
		tap(artists, 0);
		ArtistPageActivity page = next(artists, ArtistPageActivity.class);
		assertEquals(asList("Little Lantern", "Snow Letter"), rows(page));
		leftRow(page, "Artists");
		assertEquals(SOLO, rows(next(page, ArtistsActivity.class)));
	}

	@Test
	public void groupsListGroupsSearchesAndOpenTheirPage() {
		GroupsActivity groups = tile(1, GroupsActivity.class);
		List<String> all = asList("Blue Comet", "Cherry Static", "Moonlit Parade");
		assertEquals(all, rows(groups));
		assertImages(groups, R.id.list_image, R.drawable.male_artist, R.drawable.female_artist);
		Menu menu = menu(groups);
		search(groups, menu.getItem(0), "moon");
		assertEquals(asList("Moonlit Parade"), rows(groups));
		click(menu.getItem(0));
		assertEquals(all, rows(groups));
		tap(groups, 2);
		assertEquals(asList("Silver Road", "Last Train Home"), rows(next(groups, ArtistPageActivity.class)));
	}

	@Test
	public void chartsAndNewsOpenArtistPagesAndPlayInTheirPane() {
		for (Class<? extends FragmentActivity> type : asList(ChartsActivity.class, NewsActivity.class)) {
			FragmentActivity screen = tile(type == ChartsActivity.class ? 4 : 7, type);
			assertEquals(SOLO, rows(screen));
			screen.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView()
					.findViewById(R.id.playback_control).performClick();
			tap(screen, 0);
			ArtistPageActivity page = next(screen, ArtistPageActivity.class);
			assertEquals(page.getDrawable(R.drawable.female_artist).getConstantState(),
					((ImageView) page.findViewById(R.id.list_image)).getDrawable().getConstantState());
			assertEquals(asList("Paper Moon", "Morning Tea"), rows(page));
		}
	}

	@Test
	public void recentlyAddedListsNewestFirstSearchesAndOpensASong() {
		LastAddedActivity last = tile(5, LastAddedActivity.class);
		List<String> newest = asList("Silver Road", "Snow Letter", "Neon Runner", "Tokyo Postcard", "Orbit",
				"Red Kite", "Last Train Home", "Morning Tea", "Rain on Line 2", "Paper Moon", "Little Lantern",
				"Sugar Signal");
		assertEquals(newest, rows(last));
		Menu menu = menu(last);
		search(last, menu.getItem(0), "letter");
		assertEquals(asList("Snow Letter"), rows(last));
		tap(last, 0);
		assertEquals("Snow Letter", songPage(last));
		click(menu.getItem(0));
		assertEquals(newest, rows(last));
	}

	@Test
	public void favouritesRowListsThisDevicesFavourites() throws Exception {
		MainActivity main = home();
		String device = DeviceIdentifier.getDeviceIdentifier(main, true);
		for (int song : new int[] { 105, 101 }) {
			new URL("http://api.example/kpop-karaoke/s/add-fav.php?did=" + device + "&id=" + song).openStream()
					.close();
		}
		leftRow(main, main.getString(R.string.left_pane_favourites));
		FavoriteActivity favourites = next(main, FavoriteActivity.class);
		assertEquals(asList("Little Lantern", "Paper Moon"), rows(favourites));
		tap(favourites, 1);
		assertEquals("Paper Moon", songPage(favourites));
	}

	@Test
	public void homeSearchListsMatchingSongsWithTheirFlags() {
		MainActivity main = home();
		search(main, menu(main).getItem(0), "until");
		GlobalSearchResultsActivity results = next(main, GlobalSearchResultsActivity.class);
		assertEquals(asList("Tokyo Postcard", "Neon Runner"), rows(results));
		assertImages(results, R.id.lang_image, R.drawable.lang_japanese, R.drawable.lang_english);
		tap(results, 1);
		assertEquals("Neon Runner", songPage(results));
	}

	@Test
	public void top50ListsBestRatedSongsSearchesAndOpensASong() {
		MainActivity main = home();
		Menu homeMenu = menu(main);
		assertEquals(main.getString(R.string.main_button_top50_songs), homeMenu.getItem(1).getTitle());
		click(homeMenu.getItem(1));
		Top50Activity top = next(main, Top50Activity.class);
		assertEquals(12, rows(top).size());
		assertEquals("Orbit", rows(top).get(0));
		Menu menu = menu(top);
		click(menu.getItem(0));
		press(ShadowAlertDialog.getLatestAlertDialog(), "road");
		assertEquals(asList("Silver Road"), rows(top));
		tap(top, 0);
		assertEquals("Silver Road", songPage(top));
		click(menu.getItem(0));
		assertEquals(12, rows(next(top, Top50Activity.class)).size());
	}

	@Test
	public void artistPageListsSongsWithFlagsSearchesAndShowsTheInterstitialOnResume() {
		ArtistsActivity artists = tile(0, ArtistsActivity.class);
		tap(artists, 1);
		ActivityController<ArtistPageActivity> controller = Robolectric.buildActivity(ArtistPageActivity.class,
				shadowOf(artists).getNextStartedActivity()).setup();
		ArtistPageActivity page = controller.get();
		assertEquals(asList("Rain on Line 2", "Tokyo Postcard"), rows(page));
		assertImages(page, R.id.lang_image, R.drawable.lang_korean, R.drawable.lang_japanese);
		final int[] shown = { 0 };
		((InterstitialAd) ReflectionHelpers.getField(page, "interstitial")).setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				shown[0]++;
			}
		});
		controller.pause().resume();
		assertEquals(1, shown[0]);
		Menu menu = menu(page);
		search(page, menu.getItem(1), "tokyo");
		assertEquals(asList("Tokyo Postcard"), rows(page));
		tap(page, 0);
		assertEquals("Tokyo Postcard", songPage(page));
	}
}
