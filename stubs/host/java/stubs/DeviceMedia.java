// A stand-in for the device's media library (MediaStore, authority "media"): two albums and three audio tracks,
// served from MatrixCursors for the albums and audio tables, honouring a "column=?" selection (a null value is refused,
// as SQLite refuses it); each track's path is known to Robolectric's MediaPlayer with its duration. Rows come in the
// order the app asks (albums by id, tracks by title) already.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

public class DeviceMedia extends ContentProvider {
	public static final String[] ALBUM_COLUMNS = { "_id", "album", "artist", "album_art" };
	public static final Object[][] ALBUMS = {
			{ 1L, "Neon Seoul", "Haneul", "/sdcard/Android/data/com.android.providers.media/albumthumbs/1.jpg" },
			{ 2L, "First Snow", "Mirae", null } };

	public static final String[] TRACK_COLUMNS = { "_id", "_data", "title", "_display_name", "mime_type", "artist",
			"duration", "album_id" };
	public static final Object[][] TRACKS = {
			{ 11L, "/sdcard/Music/Haneul/Blue Hour.mp3", "Blue Hour", "Blue Hour.mp3", "audio/mpeg", "Haneul", 215000L, 1L },
			{ 12L, "/sdcard/Music/Haneul/Starlight.mp3", "Starlight", "Starlight.mp3", "audio/mpeg", "Haneul", 198000L, 1L },
			{ 21L, "/sdcard/Music/Mirae/Winter Letter.mp3", "Winter Letter", "Winter Letter.mp3", "audio/mpeg", "Mirae",
					241000L, 2L } };

	/** Registers the library with this run's content resolver and its tracks with MediaPlayer. */
	public static void install() {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(DeviceMedia.class).create(info);
		for (Object[] track : TRACKS) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) track[1]),
					new ShadowMediaPlayer.MediaInfo(((Long) track[6]).intValue(), 0));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		boolean albums = uri.getPath().contains("/albums");
		String[] columns = albums ? ALBUM_COLUMNS : TRACK_COLUMNS;
		int filter = selection == null ? -1 : Arrays.asList(columns).indexOf(selection.replace("=?", "").trim());
		if (selectionArgs != null && Arrays.asList(selectionArgs).contains(null)) {
			throw new IllegalArgumentException("the bind value at index 1 is null");
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : albums ? ALBUMS : TRACKS) {
			if (filter < 0 || String.valueOf(row[filter]).equals(selectionArgs[0])) {
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
