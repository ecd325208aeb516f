/*
 * Robolectric tests that start the app from the launcher, step through its screens with the
 * ScreenSteps helpers, and check what each screen shows. The navigation helpers chain:
 * startFromLauncher gives the main activity, tile or clickLeftMenuRow acts on it, and follow
 * returns the activity of the given class that the action started. Host.setUp runs before every
 * test, so each test starts from the state it builds rather than from an earlier test's changes.
 */
package com.belnoren.kpopkaraoke.pro;

import static com.belnoren.kpopkaraoke.pro.ScreenSteps.answerSearchDialog;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.click;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.clickLeftMenuRow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.follow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.menu;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.startFromLauncher;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.belnoren.kpopkaraoke.pro.activities.AboutActivity;
import com.belnoren.kpopkaraoke.pro.activities.GamesActivity;
import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.SettingsActivity;
import com.belnoren.kpopkaraoke.pro.activities.SitesActivity;
import com.belnoren.kpopkaraoke.pro.activities.WhatsNewActivity;
import com.belnoren.kpopkaraoke.pro.dialogs.PromoteAppDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Tile positions handed to ScreenSteps.tile; the tests expect WEBSITES_TILE to lead to
	 * SitesActivity and GAMES_TILE to GamesActivity, so these must track the main screen's tile
	 * order.
	 */
	private static final int WEBSITES_TILE = 2;
	private static final int GAMES_TILE = 3;

	@Before
	public void setUp() {
		Host.setUp();
	}

	/**
	 * Finds the pager's fragment by the "android:switcher:<pager id>:<position>" tag that
	 * FragmentPagerAdapter registers, e.g. position 3 gives "android:switcher:" + R.id.pager +
	 * ":3", and returns the text of its first child. The fragment must already exist:
	 * findFragmentByTag returns null otherwise and getView then throws.
	 */
	private static String page(SitesActivity sites, int position) {
		ViewGroup shown = (ViewGroup) sites.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
		return ((TextView) shown.getChildAt(0)).getText().toString();
	}

	@Test
	public void websitesShowsFiveTabsAndChoosingOneShowsItsPage() {
		SitesActivity sites = follow(tile(startFromLauncher(), WEBSITES_TILE), SitesActivity.class);
		// The indicator's first child is taken to hold one TextView per tab, in tab order; the
		// casts in the loop depend on that.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) sites.findViewById(R.id.indicator)).getChildAt(0);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		// The list is compared in order, so reordering the tabs fails this check as well as a
		// changed title.
		assertEquals(Arrays.asList("Idols", "Record Labels", "News", "Lyrics", "Fan Sites"), titles);
		assertEquals("Idols", page(sites, 0));
		// Clicking the fourth tab only starts the page change; settling first lets the pager move
		// and create page 3, which page() needs to find its fragment.
		tabs.getChildAt(3).performClick();
		Host.settle();
		assertEquals(3, ((ViewPager) sites.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("Lyrics", page(sites, 3));
	}

	@Test
	public void gamesSettingsAndWhatsNewOpen() {
		MainActivity main = startFromLauncher();
		// isFinishing being false shows the opened screen did not finish itself while being
		// created.
		assertFalse(follow(tile(main, GAMES_TILE), GamesActivity.class).isFinishing());
		clickLeftMenuRow(main, "Settings");
		// clickLeftMenuRow only starts the activity, and follow then picks up the SettingsActivity
		// started from main.
		assertFalse(follow(main, SettingsActivity.class).isFinishing());
		// WhatsNewActivity is built directly, not reached from a menu, and the check only proves
		// its layout was inflated with a tvCity view.
		assertNotNull(Robolectric.buildActivity(WhatsNewActivity.class).setup().get().findViewById(R.id.tvCity));
	}

	@Test
	public void confirmingASearchOnGamesLeavesTheScreenAsItIs() {
		GamesActivity games = follow(tile(startFromLauncher(), GAMES_TILE), GamesActivity.class);
		MenuBuilder menu = menu(games);
		// The first item is kept as an object so that, after the dialog is answered, the menu can
		// be shown to hold that same item rather than a rebuilt one.
		Object search = menu.getItem(0);
		click(menu, 0);
		// The latest dialog is taken to be the one the search item opened; if the click showed no
		// dialog this would answer an older one.
		answerSearchDialog((AlertDialog) ShadowDialog.getLatestDialog(), "orbit");
		assertEquals(1, menu.size());
		assertSame(search, menu.getItem(0));
	}

	@Test
	public void gamesPlayButtonReachesThePlayer() {
		GamesActivity games = follow(tile(startFromLauncher(), GAMES_TILE), GamesActivity.class);
		games.findViewById(R.id.playback_control).performClick();
		// Playback state is read from the App instance, so the play button is checked by its
		// effect on the application rather than on the screen.
		assertTrue(((App) games.getApplicationContext()).isPlaying());
	}

	@Test
	public void aboutRowShowsNameAndVersion() {
		MainActivity main = startFromLauncher();
		clickLeftMenuRow(main, "About");
		AboutActivity about = follow(main, AboutActivity.class);
		// Name and version sit in one TextView, the sliding menu's first child, separated by a
		// newline.
		assertEquals("K-pop Karaoke\nVersion 1.0", ((TextView) about.getSlidingMenu().getChildAt(0)).getText().toString());
	}

	@Test
	public void promoteAppDialogShowsItsFourTexts() {
		// The dialog's text views are read as fields directly, so they must stay visible to this
		// package.
		PromoteAppDialog dialog = new PromoteAppDialog(startFromLauncher());
		dialog.show();
		assertEquals(Arrays.asList("Share on Facebook", "Share on Google+", "Like us on Facebook", "+1 us on Google+"),
				Arrays.asList(dialog.shareOnFBTextView.getText().toString(), dialog.shareOnGPTextView.getText().toString(),
						dialog.likeTextView.getText().toString(), dialog.plusTextView.getText().toString()));
	}
}
