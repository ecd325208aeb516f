package com.belnoren.kpopkaraoke.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.SitesActivity;
import com.belnoren.kpopkaraoke.pro.activities.StartupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	@Before
	public void setUp() {
		Host.setUp();
	}

	private MainActivity startFromLauncher() {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Host.settle();
		return main;
	}

	@Test
	public void freshInstallOpensHomeScreenWithEightTiles() {
		GridView grid = (GridView) startFromLauncher().findViewById(R.id.gridView1);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_text)).getText().toString());
		}
		assertEquals(Arrays.asList("Artists", "Groups", "Websites", "Games", "Charts", "Recently added", "Requests", "News"),
				labels);
	}

	@Test
	public void websitesTileOpensSites() {
		MainActivity main = startFromLauncher();
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		grid.performItemClick(null, 2, 2);
		assertEquals(SitesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
