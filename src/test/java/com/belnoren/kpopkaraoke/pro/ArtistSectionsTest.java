/*
 * Drives an artist page and the section screens it opens under Robolectric, starting each test
 * from the page reached the way the app reaches it: home screen, Artists tile, first row. The
 * page's grid sits in an ArtistDetailsDialog opened by clicking langSwitch, so openGrid, clickCell
 * and build chain together: open that dialog, click a cell, take the intent the click started,
 * then build whatever activity that intent names. Tests check that each cell opens the matching
 * screen with the artist's id, name and gender as extras. They also check that every section
 * screen shows the artist, its title, the player pane and the banner, and keeps them through a
 * search from each menu item.
 */
package com.belnoren.kpopkaraoke.pro;

import static com.belnoren.kpopkaraoke.pro.ScreenSteps.click;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.drawable;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.follow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.menu;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.openHomeScreenDirectly;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.searchDialog;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.tapRow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.text;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.belnoren.kpopkaraoke.pro.activities.ArtistsActivity;
import com.belnoren.kpopkaraoke.pro.activities.SecondaryActivity;
import com.belnoren.kpopkaraoke.pro.activities.YoutubePlayerActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistBioActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistCalendarActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistForumsActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistGalleryActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistNewsActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistPageActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistSNSActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistShopActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistSongVideosActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistVideosActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistWebsiteActivity;
import com.belnoren.kpopkaraoke.pro.dialogs.ArtistDetailsDialog;
import com.google.android.gms.ads.AdView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class ArtistSectionsTest {
	/**
	 * PAGE_GRID and PAGE_GRID_SCREENS are parallel, so index i's label must open index i's screen,
	 * e.g. index 4, "Biography", opens ArtistBioActivity; reordering one without the other breaks
	 * the first test.
	 */
	private static final List<String> PAGE_GRID = Arrays.asList("Forums", "Videos", "Shop", "Gallery", "Biography",
			"Website", "News", "SNS", "Calendar");
	private static final List<Class<?>> PAGE_GRID_SCREENS = Arrays.asList(ArtistForumsActivity.class,
			ArtistVideosActivity.class, ArtistShopActivity.class, ArtistGalleryActivity.class, ArtistBioActivity.class,
			ArtistWebsiteActivity.class, ArtistNewsActivity.class, ArtistSNSActivity.class, ArtistCalendarActivity.class);

	private ArtistPageActivity page;

	/** Home screen, Artists tile, first row (Ari Seo, female): the artist page as the app opens it. */
	@Before
	public void setUp() {
		Host.setUp();
		ArtistsActivity artists = follow(tile(openHomeScreenDirectly(), 0), ArtistsActivity.class);
		page = follow(tapRow(artists, 0), ArtistPageActivity.class);
	}

	/**
	 * The grid belongs to the dialog, not the activity, so it is found through Robolectric's
	 * latest dialog; the instanceof check fails the test if langSwitch opened some other dialog.
	 */
	private static GridView openGrid(SecondaryActivity host) {
		host.findViewById(R.id.langSwitch).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ArtistDetailsDialog);
		return (GridView) dialog.findViewById(R.id.gridView1);
	}

	/**
	 * Labels come from the adapter's Item objects rather than from row views, so they can be read
	 * without the grid being laid out.
	 */
	private static List<String> labels(GridView grid) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			labels.add(((Item) grid.getAdapter().getItem(i)).getTitle());
		}
		return labels;
	}

	/** Clicks the cell of the host's grid and returns the intent it starts. */
	private static Intent clickCell(SecondaryActivity host, int position) {
		// The position also serves as the id, and getNextStartedActivity consumes the intent it
		// returns, so each call sees only the screen this click started.
		openGrid(host).performItemClick(null, position, position);
		Host.settle();
		return shadowOf(host).getNextStartedActivity();
	}

	/**
	 * The class is only known at run time from the intent's component name, so the cast cannot be
	 * checked; setup() takes the screen through create, start and resume before settling.
	 */
	@SuppressWarnings("unchecked")
	private static ActivityController<SecondaryActivity> build(Intent intent) throws Exception {
		ActivityController<SecondaryActivity> controller = Robolectric.buildActivity(
				(Class<SecondaryActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		Host.settle();
		return controller;
	}

	/** Name, title, mini player pane, banner, search; gender picture and grid (returned) where it has them. */
	private static List<String> checkScreen(SecondaryActivity screen, String title) {
		List<String> grid = null;
		// On these screens tvCity holds the artist's name.
		assertEquals("Ari Seo", text(screen, R.id.tvCity));
		assertEquals(title, ((TextView) screen.getSupportActionBar().getCustomView()).getText().toString());
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView() != null);
		assertTrue(((LinearLayout) screen.findViewById(R.id.ads)).getChildAt(0) instanceof AdView);
		// The calendar screen has no gender picture or grid, so grid stays null for it and callers
		// skip the grid checks.
		if (!(screen instanceof ArtistCalendarActivity)) {
			assertEquals(R.drawable.female_artist, drawable(screen, R.id.list_image));
			grid = labels(openGrid(screen));
			// The details dialog is dismissed so it is not left open over the search steps that
			// follow.
			ShadowDialog.getLatestDialog().dismiss();
		}
		MenuBuilder menu = menu(screen);
		// The size is read once; each pass searches from item i and then checks that the menu kept
		// that size and that the custom title view still shows the section title while the bar's
		// own title stays empty.
		int items = menu.size();
		for (int i = 0; i < items; i++) {
			click(menu, i);
			searchDialog(screen).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.settle();
			assertEquals(items, menu.size());
			assertEquals(title, ((TextView) screen.getSupportActionBar().getCustomView()).getText().toString());
			assertEquals("", String.valueOf(screen.getSupportActionBar().getTitle()));
		}
		return grid;
	}

	@Test
	public void pageGridOpensEverySectionWithTheArtistAndLyricsReopensThePage() throws Exception {
		assertEquals(PAGE_GRID, labels(openGrid(page)));
		for (int i = 0; i < PAGE_GRID.size(); i++) {
			Intent intent = clickCell(page, i);
			assertEquals(PAGE_GRID_SCREENS.get(i).getName(), intent.getComponent().getClassName());
			// getIntExtra falls back to 0, so a missing extra reads as 0 and fails against the
			// expected 1.
			assertEquals(1, intent.getIntExtra("id", 0));
			assertEquals("Ari Seo", intent.getStringExtra("artist"));
			assertEquals(1, intent.getIntExtra("gender", 0));
		}
		// On a section screen the grid starts with "Lyrics", and that cell reopens
		// ArtistPageActivity with the artist's songs passed in groupsJson.
		SecondaryActivity forums = build(clickCell(page, 0)).get();
		assertEquals("Lyrics", labels(openGrid(forums)).get(0));
		Intent lyrics = clickCell(forums, 0);
		assertEquals(ArtistPageActivity.class.getName(), lyrics.getComponent().getClassName());
		assertTrue(lyrics.getStringExtra("groupsJson").contains("Paper Moon"));
		assertEquals("Ari Seo", lyrics.getStringExtra("artist"));
		assertEquals(1, lyrics.getIntExtra("gender", 0));
	}

	@Test
	public void everySectionScreenShowsTheArtistAndSurvivesASearch() throws Exception {
		for (int i = 0; i < PAGE_GRID.size(); i++) {
			List<String> grid = checkScreen(build(clickCell(page, i)).get(), PAGE_GRID.get(i));
			if (grid != null) {
				// A section screen's grid holds nine cells: "Lyrics" plus the page's sections
				// except the one being shown, e.g. the Forums screen lists Lyrics but not Forums.
				assertEquals(9, grid.size());
				assertTrue(grid.contains("Lyrics"));
				assertFalse(grid.contains(PAGE_GRID.get(i)));
			}
		}
	}

	@Test
	public void calendarSpansAYearFromTodayReadsTheGenderAndPlays() throws Exception {
		ActivityController<SecondaryActivity> controller = build(clickCell(page, PAGE_GRID.indexOf("Calendar")));
		SecondaryActivity calendar = controller.get();
		CalendarPickerView picker = (CalendarPickerView) calendar.findViewById(R.id.calendar_view);
		Calendar day = Calendar.getInstance();
		Calendar selected = Calendar.getInstance();
		selected.setTime(picker.getSelectedDate());
		// Only the day of the year is compared, so the check holds whatever time of day the picker
		// stores.
		assertEquals(day.get(Calendar.DAY_OF_YEAR), selected.get(Calendar.DAY_OF_YEAR));
		// Today plus one year minus one day is the last selectable date; one day later selectDate
		// throws IllegalArgumentException, so the range ends just before the same date next year.
		day.add(Calendar.YEAR, 1);
		day.add(Calendar.DATE, -1);
		assertTrue(picker.selectDate(day.getTime()));
		day.add(Calendar.DATE, 1);
		assertThrows(IllegalArgumentException.class, () -> picker.selectDate(day.getTime()));

		// artistGender is private, so it is read by reflection; 1 is the gender the page passed in
		// the intent.
		Field gender = ArtistCalendarActivity.class.getDeclaredField("artistGender");
		gender.setAccessible(true);
		assertEquals(1, gender.getInt(calendar));

		RightPaneFragment pane = (RightPaneFragment) calendar.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame_two);
		// Clicking the pane's playback control is expected to leave App reporting that it is
		// playing.
		pane.getView().findViewById(R.id.playback_control).performClick();
		assertTrue(((App) calendar.getApplication()).isPlaying());
		// The built screen is then paused and stopped once playback has started.
		controller.pause().stop();
	}

	@Test
	public void youtubeAndSongVideosOpenWithTheExtrasLikeVideos() throws Exception {
		// The Videos intent is copied and only its target class is changed, so both screens get
		// the same extras; their grids are expected to hold 10 labels, one more than a section
		// screen's nine.
		Intent videos = clickCell(page, PAGE_GRID.indexOf("Videos"));
		for (Class<?> screen : Arrays.asList(YoutubePlayerActivity.class, ArtistSongVideosActivity.class)) {
			assertEquals(10, checkScreen(build(new Intent(videos).setClass(page, screen)).get(), "Videos").size());
		}
	}
}
