/*
 * Tests the song request screens against the stubs.BackendServer backend. The requests list opens
 * from home tile 6; its menu item 0 opens closed requests and item 1 opens the create screen.
 * Sending from the create screen posts the text with the user id the startup stored in
 * preferences, then opens the requests list with the server's answer in the requestsJson extra.
 * Other tests cover a startup that got an error page, an empty text, the closed list, and
 * RequestViewActivity filtering a list handed to it in that extra.
 */
package com.belnoren.kpopkaraoke.pro;

import static com.belnoren.kpopkaraoke.pro.ScreenSteps.answerSearchDialog;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.click;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.follow;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.menu;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.nextScreen;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.rowTitles;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.startFromLauncher;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.belnoren.kpopkaraoke.pro.activities.RequestCreateActivity;
import com.belnoren.kpopkaraoke.pro.activities.RequestViewActivity;
import com.belnoren.kpopkaraoke.pro.activities.RequestsActivity;
import com.belnoren.kpopkaraoke.pro.activities.RequestsClosedActivity;
import com.belnoren.kpopkaraoke.pro.activities.StartupActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.BackendServer;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
	/**
	 * A request the backend lists as open, so it must appear on the open list.
	 */
	private static final String OPEN = "English lyrics for Snow Letter please";
	/**
	 * Home grid position of the requests tile.
	 */
	private static final int REQUESTS_TILE = 6;

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void requestsTileListsOpenRequestsAndItsItemsOpenClosedListAndCreateScreen() {
		RequestsActivity requests = follow(tile(startFromLauncher(), REQUESTS_TILE), RequestsActivity.class);
		assertTrue(rowTitles(requests).contains(OPEN));
		// Videos for Orbit is closed and must only show on the closed list.
		assertFalse(rowTitles(requests).contains("Videos for Orbit"));
		MenuBuilder menu = menu(requests);
		click(menu, 0);
		assertEquals(RequestsClosedActivity.class.getName(), nextScreen(requests));
		click(menu, 1);
		assertEquals(RequestCreateActivity.class.getName(), nextScreen(requests));
	}

	@Test
	public void sendPostsTheRequestWithTheServersUserIdAndOpensTheListHoldingIt() {
		RequestsActivity requests = follow(tile(startFromLauncher(), REQUESTS_TILE), RequestsActivity.class);
		click(menu(requests), 1);
		RequestCreateActivity create = follow(requests, RequestCreateActivity.class);
		// nanoTime makes the text unique, so a matching row can only come from this send and not
		// from an earlier post to the same backend.
		String text = "Lyrics for Paper Moon " + System.nanoTime();
		((EditText) create.findViewById(R.id.text)).setText(text);
		((CheckBox) create.findViewById(R.id.lyricsRequestCheckBox)).setChecked(true);
		click(menu(create), 0);

		// peek leaves the intent queued, so follow can still take it while the test also reads its
		// requestsJson extra.
		Intent next = shadowOf(create).peekNextStartedActivity();
		RequestsActivity after = follow(create, RequestsActivity.class);
		assertTrue(rowTitles(after).contains(text));
		// -1 is the default when startup never stored an id.
		int userId = create.getSharedPreferences("Preferences", 0).getInt("user_id", -1);
		assertTrue(userId > 3);
		// Stays -1 if no posted entry has this text, which then fails against the stored id.
		int posted = -1;
		for (JsonElement r : JsonParser.parseString(next.getStringExtra("requestsJson")).getAsJsonArray()) {
			if (text.equals(r.getAsJsonObject().get("SREQ_TEXT").getAsString())) {
				posted = r.getAsJsonObject().get("SREQ_USRID").getAsInt();
			}
		}
		assertEquals(userId, posted);
	}

	@Test
	public void sendBeforeTheServerGaveAnIdStillPosts() {
		// The backend answers with an error page, so startup stores no user id; errorPage is
		// static and is reset even if the check fails.
		BackendServer.errorPage = "<html><body>Database error</body></html>";
		try {
			assertEquals(-1, startFromLauncher().getSharedPreferences("Preferences", 0).getInt("user_id", -1));
		} finally {
			BackendServer.errorPage = null;
		}
		// Startup runs again with the backend answering normally before the request is sent.
		Robolectric.buildActivity(StartupActivity.class).setup();
		RequestCreateActivity create = Robolectric.buildActivity(RequestCreateActivity.class).setup().get();
		String text = "Videos for Tide " + System.nanoTime();
		((EditText) create.findViewById(R.id.text)).setText(text);
		click(menu(create), 0);
		assertTrue(rowTitles(follow(create, RequestsActivity.class)).contains(text));
	}

	@Test
	public void sendWithEmptyTextPostsNothing() {
		RequestCreateActivity create = Robolectric.buildActivity(RequestCreateActivity.class).setup().get();
		MenuBuilder menu = menu(create);
		// With an empty text, send starts no screen and leaves its menu item enabled.
		click(menu, 0);
		assertNull(nextScreen(create));
		assertTrue(menu.getItem(0).isEnabled());
	}

	@Test
	public void closedRequestsListsThemAndItsItemOpensCreateScreen() {
		RequestsActivity requests = follow(tile(startFromLauncher(), REQUESTS_TILE), RequestsActivity.class);
		click(menu(requests), 0);
		RequestsClosedActivity closed = follow(requests, RequestsClosedActivity.class);
		// The closed list shows the server's closed requests in the order it returns them.
		assertEquals(Arrays.asList("Videos for Orbit", "Romanised lyrics for Last Train Home",
				"Please add more songs by Cherry Static"), rowTitles(closed));
		click(menu(closed), 0);
		assertEquals(RequestCreateActivity.class.getName(), nextScreen(closed));
	}

	@Test
	public void requestViewListsItsExtraAndSearchFilters() {
		// RequestViewActivity lists whatever array it is given in requestsJson, with no backend
		// call.
		String json = "[{\"SREQ_ID\":7,\"SREQ_TEXT\":\"Videos for Orbit\"},{\"SREQ_ID\":8,\"SREQ_TEXT\":\"Lyrics for Tide\"}]";
		RequestViewActivity view = Robolectric.buildActivity(RequestViewActivity.class,
				new Intent().putExtra("requestsJson", json)).setup().get();
		assertEquals(Arrays.asList("Videos for Orbit", "Lyrics for Tide"), rowTitles(view));
		MenuBuilder menu = menu(view);
		click(menu, 0);
		// "tide" finds "Lyrics for Tide", so the filter ignores case; a second click on item 0
		// brings both rows back.
		answerSearchDialog((AlertDialog) ShadowDialog.getLatestDialog(), "tide");
		assertEquals(Arrays.asList("Lyrics for Tide"), rowTitles(view));
		click(menu, 0);
		assertEquals(Arrays.asList("Videos for Orbit", "Lyrics for Tide"), rowTitles(view));
	}
}
