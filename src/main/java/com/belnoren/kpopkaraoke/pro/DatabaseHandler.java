/*
 * Owns the app's SQLite database of playlists, playlist items, play history and lyrics-to-song
 * links, and creates any missing tables on first open and on upgrade. Each add method opens the
 * writable database, inserts one row built from an entity's getters, and closes the database. The
 * readers map cursor columns by position back into LinkedSong, LocalSong and Playlist objects.
 * Playlist items point at their playlist through PLS_PLAID, which getPlaylistSongs filters on and
 * deletePlaylist clears together with the playlist.
 */
package com.belnoren.kpopkaraoke.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 4;

	// Database Name
	private static final String DATABASE_NAME = "contactsManager";

	// Playlists table name
	private static final String TABLE_PLAYLISTS = "PLAYLISTS";

	// Playlists Table Columns names
	private static final String KEY_ID = "PLA_ID";
	/**
	 * Only updatePlaylist uses these column constants; the other methods spell the names out, so a
	 * rename must change both.
	 */
	private static final String KEY_NAME = "PLA_NAME";
	private static final String KEY_DESCRIPTION = "PLA_DESCRIPTION";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// An INTEGER PRIMARY KEY column is SQLite's rowid, so inserts that leave the id out, as
		// every add method here does, get one assigned, normally one above the current largest.
		String CREATE_PLAYLISTS_TABLE = "CREATE TABLE IF NOT EXISTS PLAYLISTS (PLA_ID INTEGER PRIMARY KEY,PLA_NAME TEXT,PLA_DESCRIPTION TEXT)";

		String CREATE_LINKED_SONGS_TABLE = "CREATE TABLE IF NOT EXISTS LINKED_SONGS (LSN_ID INTEGER PRIMARY KEY,LSN_SNGID INTEGER,LSN_MSID INTEGER)";

		String CREATE_PLAYER_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS PLAYER_HISTORY (PLH_ID INTEGER PRIMARY KEY,PLH_MSID INTEGER,PLH_ARTIST TEXT,PLH_TITLE TEXT,PLH_PATH TEXT,PLH_DURATION TEXT,PLH_COVER_PATH TEXT)";

		String CREATE_PLAYLIST_ITEMS_TABLE = "CREATE TABLE IF NOT EXISTS PLAYLIST_ITEMS (PLS_ID INTEGER PRIMARY KEY,PLS_PLAID INTEGER,PLS_MSID INTEGER,PLS_ARTIST TEXT,PLS_TITLE TEXT,PLS_PATH TEXT,PLS_DURATION TEXT,PLS_COVER_PATH TEXT)";

		// No table declares a reference to another, so these statements can run in any order.
		db.execSQL(CREATE_PLAYLIST_ITEMS_TABLE);
		db.execSQL(CREATE_PLAYER_HISTORY_TABLE);
		db.execSQL(CREATE_LINKED_SONGS_TABLE);
		db.execSQL(CREATE_PLAYLISTS_TABLE);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An old version of 5 leaves the schema as it is; every other old version runs onCreate,
		// which creates only the tables that are missing and keeps the rows of the others.
		switch (oldVersion) {
		case 5:
			break;
		default:
			onCreate(db);
			break;
		}

	}

	public void addLinkedSong(LinkedSong linkedSong) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The lyrics id goes in LSN_SNGID, the column getLinkedSongByLyricsId searches, and the
		// song id goes in LSN_MSID.
		values.put("LSN_SNGID", linkedSong.getLyrics());
		values.put("LSN_MSID", linkedSong.getSong());

		// Inserting Row
		db.insert("LINKED_SONGS", null, values);
		// Closing after each write means every call reopens the database through
		// getWritableDatabase.
		db.close();
	}

	public void addLocalSongToHistory(LocalSong localSong) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// PLH_ID is left to SQLite, so the newest history row has the largest id, which
		// getLastPlayedLocalSong relies on.
		values.put("PLH_MSID", localSong.Id());
		values.put("PLH_ARTIST", localSong.Artist());
		values.put("PLH_TITLE", localSong.Title());
		values.put("PLH_PATH", localSong.Path());
		values.put("PLH_DURATION", localSong.Duration());
		values.put("PLH_COVER_PATH", localSong.Cover());

		// Inserting Row
		db.insert("PLAYER_HISTORY", null, values);
		db.close();
	}

	public void addLocalSongToPlaylist(LocalSong localSong) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// PlaylistId ties the item to its playlist row; getPlaylistSongs and deletePlaylist select
		// items by this column.
		values.put("PLS_PLAID", localSong.PlaylistId());
		values.put("PLS_MSID", localSong.Id());
		values.put("PLS_ARTIST", localSong.Artist());
		values.put("PLS_TITLE", localSong.Title());
		values.put("PLS_PATH", localSong.Path());
		values.put("PLS_DURATION", localSong.Duration());
		values.put("PLS_COVER_PATH", localSong.Cover());

		// Inserting Row
		db.insert("PLAYLIST_ITEMS", null, values);
		db.close();
	}

	public void addPlaylist(Playlist playlist) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("PLA_NAME", playlist.getName());
		values.put("PLA_DESCRIPTION", playlist.getDescription());

		// Inserting Row
		db.insert("PLAYLISTS", null, values);
		db.close();
	}

	public LinkedSong getLinkedSongByLyricsId(int lyricsId) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("LINKED_SONGS", new String[] { "LSN_ID",
				"LSN_SNGID", "LSN_MSID" }, "LSN_SNGID=?",
				new String[] { String.valueOf(lyricsId) }, null, null, null,
				null);
		// With no matching row the method returns null; if several rows share the lyrics id, only
		// the first one the cursor returns is used.
		if (cursor != null && cursor.moveToFirst()) {
			
			LinkedSong linkedSong = new LinkedSong(Integer.parseInt(cursor
					.getString(0)), Integer.parseInt(cursor.getString(1)),
					Integer.parseInt(cursor.getString(2)));
			return linkedSong;
		} else
			return null;
	}

	LocalSong getLastPlayedLocalSong() {
		SQLiteDatabase db = this.getReadableDatabase();

		// Sorting by descending id and keeping one row picks the most recently inserted history
		// entry; an empty history returns null.
		String selectQuery = "SELECT * FROM PLAYER_HISTORY ORDER BY PLH_ID DESC LIMIT 1";

		Cursor cursor = db.rawQuery(selectQuery, null);
		LocalSong localSong = null;
		if (cursor != null && cursor.moveToFirst()) {

			// Columns 1 to 6 follow the table's creation order from PLH_MSID to PLH_COVER_PATH;
			// column 0, the history row id, is skipped, and the integer song id is turned back
			// into a string.
			localSong = new LocalSong(String.valueOf(cursor.getInt(1)),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5),
					cursor.getString(6));

		}

		return localSong;
	}

	LinkedSong getLinkedSong(int id) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("LINKED_SONGS", new String[] { "LSN_ID",
				"LSN_SNGID", "LSN_MSID" }, "LSN_ID=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		LinkedSong linkedSong = new LinkedSong(Integer.parseInt(cursor
				.getString(0)), Integer.parseInt(cursor.getString(1)),
				Integer.parseInt(cursor.getString(2)));
		return linkedSong;
	}

	Playlist getPlaylist(int id) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("PLAYLISTS", new String[] { "PLA_ID",
				"PLA_NAME", "PLA_DESCRIPTION" }, "PLA_ID=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		// Columns come back in the order requested above, so 0 is PLA_ID, 1 the name and 2 the
		// description.
		Playlist playlist = new Playlist(Integer.parseInt(cursor.getString(0)),
				cursor.getString(1), cursor.getString(2));
		// return playlist
		return playlist;
	}

	// Getting all playlists
	public List<Playlist> getAllPlaylists() {
		List<Playlist> playlists = new ArrayList<Playlist>();
		// Select All Query
		String selectQuery = "SELECT  * FROM PLAYLISTS";

		// SELECT * returns columns in creation order (PLA_ID, PLA_NAME, PLA_DESCRIPTION), which
		// the indices below depend on; an empty table gives an empty list.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Playlist playlist = new Playlist();
				playlist.setID(Integer.parseInt(cursor.getString(0)));
				playlist.setName(cursor.getString(1));
				playlist.setDescription(cursor.getString(2));
				// Adding playlist to list
				playlists.add(playlist);
			} while (cursor.moveToNext());
		}

		// return playlist list
		return playlists;
	}

	// Getting all songs of a playlist
	public ArrayList<LocalSong> getPlaylistSongs(int id) {
		ArrayList<LocalSong> localSongs = new ArrayList<LocalSong>();
		// The id is an int, so concatenating it yields only digits and an optional minus sign.
		String selectQuery = "SELECT  * FROM PLAYLIST_ITEMS WHERE PLS_PLAID = "
				+ String.valueOf(id);

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				LocalSong localSong = new LocalSong();
				// Id receives column 0, the item's own PLS_ID; column 2, PLS_MSID, is not read,
				// and columns 3 to 7 fill artist, title, path, duration and cover.
				localSong.Id(cursor.getString(0));
				localSong.Artist(cursor.getString(3));
				localSong.Title(cursor.getString(4));
				localSong.Path(cursor.getString(5));
				localSong.Duration(cursor.getString(6));
				localSong.Cover(cursor.getString(7));

				// Adding song to list
				localSongs.add(localSong);
			} while (cursor.moveToNext());
		}

		return localSongs;
	}

	// Updating single playlist
	public int updatePlaylist(Playlist playlist) {
		// update returns the number of rows changed, which is 0 when no playlist has the given id.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, playlist.getName());
		values.put(KEY_DESCRIPTION, playlist.getDescription());

		// updating row
		return db.update(TABLE_PLAYLISTS, values, KEY_ID + " = ?",
				new String[] { String.valueOf(playlist.getID()) });
	}

	// Deleting a playlist and its items
	public void deletePlaylist(Playlist playlist) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The playlist row and then every item carrying its id in PLS_PLAID are deleted, so
		// getPlaylistSongs finds nothing for that id afterwards.
		db.delete("PLAYLISTS", "PLA_ID = ?",
				new String[] { String.valueOf(playlist.getID()) });
		db.delete("PLAYLIST_ITEMS", "PLS_PLAID = ?", new String[] { String
				.valueOf(playlist.getID()) });
		db.close();
	}

	// Getting playlists Count
	public int getPlaylistsCount() {
		String countQuery = "SELECT  * FROM " + TABLE_PLAYLISTS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}

}
