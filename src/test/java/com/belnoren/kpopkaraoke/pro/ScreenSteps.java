package com.belnoren.kpopkaraoke.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.StartupActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubs.Host;

/** The app's own ways in, shared by the tests: the launcher, home tiles, menu items, list rows. */
final class ScreenSteps {
	private ScreenSteps() {
	}

	static MainActivity startFromLauncher() {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		return follow(startup, MainActivity.class);
	}

	/** Opens the screen the activity last started, checking it is the expected one. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		T opened = Robolectric.buildActivity(screen, next).setup().get();
		Host.settle();
		return opened;
	}

	static String nextScreen(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	static MainActivity tile(MainActivity main, int position) {
		((GridView) main.findViewById(R.id.gridView1)).performItemClick(null, position, position);
		Host.settle();
		return main;
	}

	static MenuBuilder menu(SherlockFragmentActivity activity) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	static void click(MenuBuilder menu, int index) {
		((MenuItemImpl) menu.getItem(index)).invoke();
		Host.settle();
	}

	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
