/*
 * Tests linking a song's lyrics page to a music track on the device and playing that track from
 * the page. Pages are opened with SongPageTest.open, links are checked through a fresh
 * DatabaseHandler, and playback through the App instance and the MediaPlayerService that
 * Host.setUp returns. DeviceMedia.TRACKS is static and seen by every test, so the one change made
 * to it is undone in a finally block.
 */
package com.belnoren.kpopkaraoke.pro;

import static com.belnoren.kpopkaraoke.pro.ScreenSteps.drawable;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.pendingSeekUpdates;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.text;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.touchAndLift;
import static com.belnoren.kpopkaraoke.pro.SongPageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.SongActivity;
import com.devadvance.circularseekbar.CircularSeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.DeviceMedia;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SongLinkTest {
	/**
	 * Compared with the seek bar's progress to show the bar and the player agree.
	 */
	private MediaPlayerService service;

	@Before
	public void setUp() {
		service = Host.setUp();
	}

	/**
	 * Opening the link dialog needs a settle before the dialog can be fetched; the latest dialog
	 * is assumed to be the one this click opened.
	 */
	private static Dialog linkDialog(SongActivity page) {
		page.findViewById(R.id.link_control).performClick();
		Host.settle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * True only when the page has swapped the link button for playback controls, which is how the
	 * page shows that the lyrics are linked.
	 */
	private static boolean linkedControls(SongActivity page) {
		return page.findViewById(R.id.playback_control_holder).getVisibility() == View.VISIBLE
				&& page.findViewById(R.id.link_control_holder).getVisibility() != View.VISIBLE;
	}

	@Test
	public void linkingStoresTheLinkAndSwapsInPlayback() {
		SongActivity page = open(5, 110);
		Dialog d = linkDialog(page);
		ListView list = (ListView) d.findViewById(R.id.list);
		// The dialog lists three device tracks; row 1 is built straight from the adapter to read
		// its title and duration.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Starlight 3:18", text(row, R.id.tvCity) + " " + text(row, R.id.tvCondition));
		// Confirming with no row chosen stores no link for lyrics id 110 and leaves the link
		// button in place.
		d.findViewById(R.id.postRow).performClick();
		assertNull(new DatabaseHandler(page).getLinkedSongByLyricsId(110));
		assertFalse(linkedControls(page));

		// Choosing row 1 and confirming stores song 12 under lyrics id 110, swaps the controls,
		// and does so again on a fresh open, so the link is read back from storage.
		list.performItemClick(null, 1, 0);
		d.findViewById(R.id.postRow).performClick();
		Host.settle();
		assertEquals(12, new DatabaseHandler(page).getLinkedSongByLyricsId(110).getSong());
		assertTrue(linkedControls(page));
		assertTrue(linkedControls(open(5, 110)));
		assertEquals("/sdcard/Music/Haneul/Starlight.mp3", ((App) page.getApplication()).ActiveSong().Path());

		// Links to a track the media scanner has not measured yet, and to one since deleted from the device.
		DeviceMedia.TRACKS[2][6] = null;
		// The finally block puts the table value back even when open throws, so later tests see
		// the table unchanged.
		try {
			new DatabaseHandler(page).addLinkedSong(new LinkedSong(111, 21));
			open(6, 111);
		} finally {
			DeviceMedia.TRACKS[2][6] = 241000L;
		}
		// The linked track still becomes the active song with the changed table entry.
		assertEquals("/sdcard/Music/Mirae/Winter Letter.mp3", ((App) page.getApplication()).ActiveSong().Path());
		new DatabaseHandler(page).addLinkedSong(new LinkedSong(112, 99));
		assertTrue(linkedControls(open(6, 112)));
	}

	@Test
	public void openingAnUnlinkedSongLooksUpItsLinkWithoutFailing() throws Exception {
		// GetSongAsynkTask is run directly for song 101, which has no link, and get() blocks until
		// it finishes, so a failure in the link lookup shows up as false or an exception.
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		GetSongAsynkTask task = new GetSongAsynkTask(host, 1, 101, new ProgressBar(host));
		task.execute((Void) null);
		assertTrue(task.get());
	}

	@Test
	public void playPauseAndSeekTheLinkedSong() {
		SongActivity page = open(1, 102);
		Dialog d = linkDialog(page);
		((ListView) d.findViewById(R.id.list)).performItemClick(null, 0, 0);
		// Confirming the first row links song 102; the page is then reopened so it shows the
		// playback controls.
		d.findViewById(R.id.postRow).performClick();
		page = open(1, 102);
		App app = (App) page.getApplication();
		CircularSeekBar seek = (CircularSeekBar) page.findViewById(R.id.circularSeekBar1);
		// Pressing play starts playback, shows the pause icon and sets the seek bar's max from the
		// linked track, 215000.
		page.findViewById(R.id.playback_control).performClick();
		assertTrue(app.isPlaying());
		assertEquals(R.drawable.pause, drawable(page, R.id.playback_control));
		assertEquals(215000, seek.getMax());
		// Advancing the main looper by three seconds runs the posted seek updates, so the bar's
		// progress follows the player's position to at least 2000.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(service.getCurrentPosition(), seek.getProgress());
		assertTrue(seek.getProgress() >= 2000);

		// The touch lands straight below the centre, which the seek bar turns into half the ring:
		// atan2(0, negative) is 180 degrees, and 180 / 360 × 215000 = 107500; the player is then
		// moved to that position.
		touchAndLift(seek, seek.getWidth() / 2f, seek.getHeight() * 0.9f);
		assertEquals(107500, seek.getProgress());
		assertEquals(seek.getProgress(), service.getCurrentPosition());

		// Pausing swaps the icon back but leaves one seek update pending, and destroying the page
		// must remove it, which the count of zero shows.
		page.findViewById(R.id.playback_control).performClick();
		assertFalse(app.isPlaying());
		assertEquals(R.drawable.play, drawable(page, R.id.playback_control));
		assertEquals(1, pendingSeekUpdates(page));
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
		assertEquals(0, pendingSeekUpdates(page));
	}
}
