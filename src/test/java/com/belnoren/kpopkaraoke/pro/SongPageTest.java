/*
 * Tests the song page reached from the main screen: lyrics and languages, zoom and full screen,
 * thumbs up and down, favourites, credits, and the grid of statistics cells. Each open call builds
 * a fresh MainActivity, runs GetSongAsynkTask and follows to the SongActivity it starts, so
 * reopening within a test shows what earlier actions stored, such as counts and votes. Expected
 * lyric and credit text goes through html() so it matches the plain text a TextView shows. Grid
 * cells are read by position: 0 videos, 1 view count, 2 thumbs up, 3 thumbs down, 4 comments, 5
 * ranking.
 */
package com.belnoren.kpopkaraoke.pro;

import static com.belnoren.kpopkaraoke.pro.ScreenSteps.drawable;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.follow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.menu;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.rowTitles;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.belnoren.kpopkaraoke.pro.activities.FavoriteActivity;
import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.SongActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.song.lyrics.SongLyricsCommentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SongPageTest {
	@Before
	public void setUp() {
		Host.setUp();
	}

	/**
	 * Package-visible so SongLinkTest can open pages the same way; the settle lets the task finish
	 * and start SongActivity before follow looks for it.
	 */
	static SongActivity open(int artist, int song) {
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		new GetSongAsynkTask(host, artist, song, new ProgressBar(host)).execute((Void) null);
		Host.settle();
		return follow(host, SongActivity.class);
	}

	/**
	 * Html.fromHtml turns the <p> and <br> markup into the same plain text the page shows, so
	 * expected strings can be written as markup.
	 */
	static String html(String s) {
		return Html.fromHtml(s).toString();
	}

	/**
	 * The grid adapter's items are Item objects, and the title is the text the cell shows.
	 */
	static String cell(Activity a, int position) {
		return ((Item) ((GridView) a.findViewById(R.id.gridView1)).getAdapter().getItem(position)).getTitle();
	}

	@Test
	public void openingShowsTitleArtistKoreanLyricsAndCountsView() {
		SongActivity page = open(1, 101);
		assertEquals("Paper Moon", text(page, R.id.tvCity));
		assertEquals("Ari Seo", text(page, R.id.tvCondition));
		assertEquals(html("<p>종이로 만든 달이 떠요<br>작은 창문 너머로<br>오늘 밤은 너와 함께</p>"), text(page, R.id.textView1));
		// The view count is read first because each open adds one view; the second open must show
		// exactly one more.
		int views = Integer.parseInt(cell(page, 1));
		assertEquals(views + 1, Integer.parseInt(cell(open(1, 101), 1)));
	}

	/**
	 * Clicking the language switch shows its dialog at once, with no settle.
	 */
	private static Dialog languages(SongActivity page) {
		page.findViewById(R.id.langSwitch).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void languageDialogOffersOnlyTheSongsLanguagesAndSwitchesLyrics() {
		SongActivity page = open(1, 101);
		Dialog d = languages(page);
		// Song 101 has all three languages; tapping one replaces the lyrics right away, and the
		// dialog is opened again for each later choice.
		assertEquals(View.VISIBLE, d.findViewById(R.id.romanTextView).getVisibility());
		d.findViewById(R.id.englishTextView).performClick();
		assertEquals(html("<p>A moon made of paper rises<br>Beyond the little window<br>Tonight I am with you</p>"),
				text(page, R.id.textView1));
		languages(page).findViewById(R.id.romanTextView).performClick();
		assertTrue(text(page, R.id.textView1).startsWith("jong-iro mandeun"));
		languages(page).findViewById(R.id.koreanTextView).performClick();
		assertTrue(text(page, R.id.textView1).startsWith("종이로 만든 달이"));

		// Song 110 has only English besides the default, and song 102 has neither English nor
		// romanisation, so those options are hidden.
		d = languages(open(5, 110));
		assertEquals(View.VISIBLE, d.findViewById(R.id.englishTextView).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.romanTextView).getVisibility());
		d = languages(open(1, 102));
		assertEquals(View.GONE, d.findViewById(R.id.englishTextView).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.romanTextView).getVisibility());
	}

	@Test
	public void zoomAndFullScreen() {
		SongActivity page = open(1, 102);
		TextView lyrics = (TextView) page.findViewById(R.id.textView1);
		float size = lyrics.getTextSize();
		page.findViewById(R.id.zoomin).performClick();
		// Each zoom step changes the text size by one, so one zoom in and two zoom outs end one
		// below the start; the float comparison allows 0.01.
		assertEquals(size + 1, lyrics.getTextSize(), 0.01);
		page.findViewById(R.id.zoomout).performClick();
		page.findViewById(R.id.zoomout).performClick();
		assertEquals(size - 1, lyrics.getTextSize(), 0.01);

		MenuBuilder menu = menu(page);
		// Menu item 0 turns full screen on: the action bar and bottom toolbox hide and the close
		// button shows.
		menu.performItemAction(menu.getItem(0), 0);
		assertFalse(page.getSupportActionBar().isShowing());
		assertEquals(View.GONE, page.findViewById(R.id.bottomToolbox).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.closeFS).getVisibility());
		page.findViewById(R.id.closeFS).performClick();
		// The action bar needs a settle before it reports itself shown again.
		Host.settle();
		assertTrue(page.getSupportActionBar().isShowing());
		assertEquals(View.VISIBLE, page.findViewById(R.id.bottomToolbox).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.closeFS).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.link_control_holder).getVisibility());
	}

	@Test
	public void thumbUpIsMarkedSentAndShownOnReopen() {
		SongActivity page = open(3, 105);
		int ups = Integer.parseInt(cell(page, 2));
		// Voting up marks thumbs up on, leaves thumbs down off, and on reopen the up count is one
		// higher.
		page.findViewById(R.id.thumbup).performClick();
		assertEquals(R.drawable.rating_good_on, drawable(page, R.id.thumbup));
		assertEquals(R.drawable.rating_bad, drawable(page, R.id.thumbdown));
		page = open(3, 105);
		assertEquals(R.drawable.rating_good_on, drawable(page, R.id.thumbup));
		assertEquals(ups + 1, Integer.parseInt(cell(page, 2)));

		int downs = Integer.parseInt(cell(page, 3));
		// Switching the vote to down marks it on and thumbs up off, and the up count falls back to
		// its value before the first vote while the down count rises by one, so the earlier up
		// vote is taken back.
		page.findViewById(R.id.thumbdown).performClick();
		assertEquals(R.drawable.rating_bad_on, drawable(page, R.id.thumbdown));
		page = open(3, 105);
		assertEquals(R.drawable.rating_bad_on, drawable(page, R.id.thumbdown));
		assertEquals(R.drawable.rating_good, drawable(page, R.id.thumbup));
		assertEquals(ups + "/" + (downs + 1), cell(page, 2) + "/" + cell(page, 3));
	}

	/**
	 * Runs GetFavoriteSongsAsynkTask from a fresh main activity and returns the row titles of the
	 * FavoriteActivity it starts.
	 */
	private static List<String> favourites() {
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		new GetFavoriteSongsAsynkTask(host, new ProgressBar(host)).execute((Void) null);
		Host.settle();
		return rowTitles(follow(host, FavoriteActivity.class));
	}

	@Test
	public void favouriteIsCheckedSentAndListed() {
		MenuBuilder menu = menu(open(1, 102));
		// Menu item 1 is the favourite toggle; its checked state is stored, since a reopened page
		// shows it checked.
		assertFalse(menu.getItem(1).isChecked());
		menu.performItemAction(menu.getItem(1), 0);
		assertTrue(menu.getItem(1).isChecked());
		assertTrue(favourites().contains("Morning Tea"));

		menu = menu(open(1, 102));
		assertTrue(menu.getItem(1).isChecked());
		menu.performItemAction(menu.getItem(1), 0);
		assertFalse(menu.getItem(1).isChecked());
		assertFalse(favourites().contains("Morning Tea"));
	}

	/**
	 * Menu item 3 opens the credits dialog.
	 */
	private static Dialog credits(SongActivity page) {
		MenuBuilder menu = menu(page);
		menu.performItemAction(menu.getItem(3), 0);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * A hidden view gives null, so a null check here means that language's credits are not shown.
	 */
	private static String shown(Dialog d, int id) {
		TextView v = (TextView) d.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	@Test
	public void creditsShowEachLanguageTheSongHas() {
		Dialog d = credits(open(1, 101));
		assertEquals(html("<p>작사: 서아리<br>작곡: 박준우</p>"), shown(d, R.id.koreanAuthTextView));
		assertEquals(html("<p>Lyrics: Ari Seo<br>Music: Park Junwoo</p>"), shown(d, R.id.englishAuthTextView));
		assertEquals(html("<p>Jaksa: Seo Ari<br>Jakgok: Park Junwoo</p>"), shown(d, R.id.romanAuthTextView));
		// Song 104 has English credits but no romanised ones, and song 102 has only Korean ones.
		d = credits(open(2, 104));
		assertEquals(html("<p>Lyrics: Kang Minjae<br>Music: Kang Minjae</p>"), shown(d, R.id.englishAuthTextView));
		assertNull(shown(d, R.id.romanAuthTextView));
		d = credits(open(1, 102));
		assertNull(shown(d, R.id.englishAuthTextView));
		assertEquals(html("<p>작사: 서아리<br>작곡: 서아리</p>"), shown(d, R.id.koreanAuthTextView));
	}

	/**
	 * Clicks a grid cell and reads one text view from the dialog shown last.
	 */
	private static String dialogFor(Activity page, int position, int textId) {
		((GridView) page.findViewById(R.id.gridView1)).performItemClick(null, position, 0);
		return text(ShadowDialog.getLatestDialog(), textId);
	}

	@Test
	public void statsDrawerAndGridCells() {
		SongActivity page = open(1, 102);
		SlidingDrawer drawer = (SlidingDrawer) page.findViewById(R.id.drawer);
		// The toggle is animated, so the looper is advanced two seconds before checking; the link
		// control is hidden while the drawer is open and shown again after it closes.
		drawer.animateToggle();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(drawer.isOpened());
		assertEquals(View.GONE, page.findViewById(R.id.link_control_holder).getVisibility());
		drawer.animateToggle();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(drawer.isOpened());
		assertEquals(View.VISIBLE, page.findViewById(R.id.link_control_holder).getVisibility());

		// Song 102 has 0 videos, 6 thumbs up, 2 thumbs down and ranking 4; the view count dialog
		// matches the grid's own cell.
		assertEquals("0", dialogFor(page, 0, R.id.videosTextView));
		assertEquals(cell(page, 1), dialogFor(page, 1, R.id.countTextView));
		assertEquals("6", dialogFor(page, 2, R.id.thumbUpsTextView));
		assertEquals("2", dialogFor(page, 3, R.id.thumbDownsTextView));
		assertEquals("4", dialogFor(page, 5, R.id.rankingTextView));

		((GridView) page.findViewById(R.id.gridView1)).performItemClick(null, 4, 0);
		// Cell 4 opens the comments screen, which shows the same title, artist and six cells as
		// the song page.
		SongLyricsCommentsActivity c = follow(page, SongLyricsCommentsActivity.class);
		assertEquals("Morning Tea", text(c, R.id.tvCity));
		assertEquals("Ari Seo", text(c, R.id.tvCondition));
		for (int i = 0; i < 6; i++) {
			assertEquals(cell(page, i), cell(c, i));
		}

		// On song 101, tapping cell 0 shows no new dialog, so the latest dialog is still the same
		// object.
		Dialog last = ShadowDialog.getLatestDialog();
		((GridView) open(1, 101).findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		assertSame(last, ShadowDialog.getLatestDialog());
	}
}
