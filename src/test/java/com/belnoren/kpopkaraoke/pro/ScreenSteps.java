package com.belnoren.kpopkaraoke.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.actionbarsherlock.view.Menu;
import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.StartupActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.Host;

/**
 * The app's own ways in, shared by the tests: the launcher, home tiles, left menu rows, menu items, list rows, the
 * search dialog, and reading what a screen shows.
 */
final class ScreenSteps {
	private ScreenSteps() {
	}

	static MainActivity startFromLauncher() {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		return follow(startup, MainActivity.class);
	}

	/** The home screen built on its own, without StartupActivity's first-run work. */
	static MainActivity openHomeScreenDirectly() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.settle();
		return main;
	}

	/** Opens the screen the activity last started, with the intent it was started with, checking it is the expected one. */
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

	/** Taps the cell at that position of the screen's grid: a home tile, a library album. */
	static <T extends Activity> T tile(T screen, int position) {
		((GridView) screen.findViewById(R.id.gridView1)).performItemClick(null, position, position);
		Host.settle();
		return screen;
	}

	/** The screen's own list (not the left menu). */
	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.list);
	}

	/** Taps the row at that position of the screen's own list. */
	static <T extends Activity> T tapRow(T screen, int position) {
		list(screen).performItemClick(null, position, position);
		Host.settle();
		return screen;
	}

	/** The list of the left (sliding) menu. */
	static ListView leftMenu(Activity screen) {
		return (ListView) screen.findViewById(android.R.id.list);
	}

	/** Clicks the left menu's row at that position. */
	static <T extends Activity> T clickLeftMenuRow(T screen, int position) {
		leftMenu(screen).performItemClick(null, position, position);
		Host.settle();
		return screen;
	}

	/** Clicks the left menu's row with that title. */
	static <T extends Activity> T clickLeftMenuRow(T screen, String title) {
		int position = rows(leftMenu(screen), R.id.row_title).indexOf(title);
		if (position < 0) {
			throw new AssertionError("no left menu row " + title);
		}
		return clickLeftMenuRow(screen, position);
	}

	/** The screen's options menu, as ActionBarSherlock builds it (for fragment and plain Sherlock screens alike). */
	static MenuBuilder menu(Activity screen) {
		MenuBuilder menu = new MenuBuilder(screen);
		ReflectionHelpers.callInstanceMethod(screen, "onCreateOptionsMenu",
				ReflectionHelpers.ClassParameter.from(Menu.class, menu));
		return menu;
	}

	static void click(MenuBuilder menu, int index) {
		((MenuItemImpl) menu.getItem(index)).invoke();
		Host.settle();
	}

	/** The open FindOnDialogFragment's dialog. */
	static AlertDialog searchDialog(FragmentActivity screen) {
		FindOnDialogFragment fragment = (FindOnDialogFragment) screen.getSupportFragmentManager()
				.findFragmentByTag(FindOnDialogFragment.TAG);
		return (AlertDialog) fragment.getDialog();
	}

	/** Types the text into the search dialog and presses its positive button. */
	static void answerSearchDialog(AlertDialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.username)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
	}

	/** Types the text into the screen's open FindOnDialogFragment and presses its positive button. */
	static void answerSearchDialog(FragmentActivity screen, String text) {
		answerSearchDialog(searchDialog(screen), text);
	}

	/** Clicks the menu item, types the text into the search dialog it shows and presses its positive button. */
	static void search(FragmentActivity screen, MenuBuilder menu, int index, String text) {
		click(menu, index);
		answerSearchDialog(screen, text);
	}

	/** The text of that view in each row (or cell) of the list. */
	static List<String> rows(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), textId));
		}
		return texts;
	}

	/** The title (tvCity) of each row of the screen's own list. */
	static List<String> rowTitles(Activity screen) {
		return rows(list(screen), R.id.tvCity);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	/** The drawable resource the image view of that id was given. */
	static int drawable(View view, int id) {
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int drawable(Activity screen, int id) {
		return drawable(screen.getWindow().getDecorView(), id);
	}

	/** How many times the screen's (or pane's) seek update runnable "run" waits in the main looper's queue. */
	static int pendingSeekUpdates(Object owner) {
		Runnable run = ReflectionHelpers.getField(owner, "run");
		int count = 0;
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
				m = ReflectionHelpers.getField(m, "next")) {
			count += m.getCallback() == run ? 1 : 0;
		}
		return count;
	}

	/** A finger put down and lifted at that point of the view. */
	static void touchAndLift(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		Host.settle();
	}
}
