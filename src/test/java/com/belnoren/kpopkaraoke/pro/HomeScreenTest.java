/*
 * Checks the home screen reached from the launcher: its grid lists eight tiles in a fixed order,
 * and the third tile opens SitesActivity.
 */
package com.belnoren.kpopkaraoke.pro;

import static com.belnoren.kpopkaraoke.pro.ScreenSteps.nextScreen;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.rows;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.startFromLauncher;
import static com.belnoren.kpopkaraoke.pro.ScreenSteps.tile;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.belnoren.kpopkaraoke.pro.activities.SitesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void freshInstallOpensHomeScreenWithEightTiles() {
		// Tile labels are read from each cell's item_text view, and their order fixes the tile
		// positions the other tests click.
		GridView grid = (GridView) startFromLauncher().findViewById(R.id.gridView1);
		assertEquals(Arrays.asList("Artists", "Groups", "Websites", "Games", "Charts", "Recently added", "Requests", "News"),
				rows(grid, R.id.item_text));
	}

	@Test
	public void websitesTileOpensSites() {
		assertEquals(SitesActivity.class.getName(), nextScreen(tile(startFromLauncher(), 2)));
	}
}
