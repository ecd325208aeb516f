// The start: runs StartupActivity in Robolectric as the launcher does, with the host's part from Host, follows it to
// the home screen and prints what that screen shows. Run it with the README's start command.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.activities.MainActivity;
import com.belnoren.kpopkaraoke.pro.activities.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Host.setUp();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
		Intent next = shadowOf(startup).getNextStartedActivity();
		System.out.println("StartupActivity opened " + next.getComponent().getShortClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Host.settle();
		System.out.println("Home screen: " + main.getTitle());
		GridView grid = (GridView) main.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView label = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_text);
			System.out.println("  tile " + (i + 1) + ": " + label.getText());
		}
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		System.out.println("Left menu:");
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			TextView row = (TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.row_title);
			System.out.println("  " + row.getText());
		}
	}
}
