/*
 * Looks up a song in the device media store by its id and copies its details into the app's active
 * song. onPreExecute builds a cursor loader for the audio row, doInBackground runs it and stores
 * the artist, formatted duration, title and file path, and also records the album id.
 * onPostExecute uses that album id to query the albums table and set the cover path. The album
 * step depends on albumId being set by the background step first.
 */
package com.belnoren.kpopkaraoke.pro;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;

public class GetLinkedSongMedia extends AsyncTask<Void, Void, Boolean> {
	private String songId;
	/**
	 * Projection asking for every column of the queried table.
	 */
	String[] STAR = { "*" };
	private Context context;


	/**
	 * Carries the album id from doInBackground to onPostExecute; it stays null when no matching
	 * row is found.
	 */
	String albumId;
	MediaPlayerService service;
	private CursorLoader songCursorLoader;
	private App app;
	public GetLinkedSongMedia(Context context, String songId, MediaPlayerService service) {
		this.songId = songId;
		// Casting the application context to App throws ClassCastException if the application
		// class is anything else.
		this.app = (App)context.getApplicationContext();
		this.context = context;
		this.service = service;
	}
	@Override
	protected void onPreExecute() {
		// Selects the single audio row whose _ID equals songId, passed as a bound argument.
		String where = android.provider.MediaStore.Audio.Media._ID + "=?";
		 
		String[] whereVal = { songId };
 
		String orderBy = android.provider.MediaStore.Audio.Media.TITLE;
		songCursorLoader = new CursorLoader(context,
				android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, STAR, where, whereVal,
				orderBy);

      super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Runs the prepared query; a null cursor or empty result leaves the active song
			// unchanged.
			Cursor audioCursor = songCursorLoader.loadInBackground();

			if (audioCursor != null) {
				if (audioCursor.moveToFirst()) {
					long ms = audioCursor.getLong(audioCursor
							.getColumnIndex(MediaStore.Audio.Media.DURATION));
					String duration;
					// Duration split from milliseconds: 245000 gives s 5, m 4, h 0.
					long s = ms/1000 % 60;
					long m = ms/(1000*60) % 60;
					long h = ms/(1000*60*60) % 24;
					// With no hours the format is m:ss, so 245000 ms becomes "4:05"; with hours it
					// is hh:mm:ss, so 3723000 ms becomes "01:02:03". Hours wrap at 24.
					if (h>0) duration =  String.format("%02d:%02d:%02d", h,m,s); else duration =  String.format("%d:%02d", m,s);
					albumId = audioCursor.getString(audioCursor
							.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					app.ActiveSong().Artist(audioCursor.getString(audioCursor
							.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
					app.ActiveSong().Duration(duration);
					app.ActiveSong().Title(audioCursor.getString(audioCursor
							.getColumnIndex(MediaStore.Audio.Media.TITLE)));
					Log.i("aa",audioCursor.getString(audioCursor
							.getColumnIndex(MediaStore.Audio.Media.DATA)));
					// The DATA column holds the file path that is stored on the active song.
					app.ActiveSong().Path(audioCursor.getString(audioCursor
							.getColumnIndex(MediaStore.Audio.Media.DATA)));
					Log.i("aa",app.ActiveSong().Path());
				}
				// Closed whether or not a row was found.
				audioCursor.close();
			}
			// Also true when no row matched; only an exception gives false.
			return true;
		} catch (Exception e){Log.i("aa",e.getMessage()); return false;}
	}
	@Override
	protected void onPostExecute(Boolean result) {
		// No album to look up when the song is no longer in the media store or its read failed
		if (albumId == null) return;

		// Looks up the album row whose _ID equals the album id found in the audio row.
		String where = android.provider.MediaStore.Audio.Albums._ID + "=?";
 
		String[] whereVal = { albumId };
 
		String orderBy = android.provider.MediaStore.Audio.Albums._ID;
		CursorLoader albumCursorLoader = new CursorLoader(context,
				android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, STAR, where, whereVal,
				orderBy);
		// This query runs in onPostExecute itself rather than in doInBackground.
		Cursor albumCursor = albumCursorLoader.loadInBackground();

		if (albumCursor != null) {
			if (albumCursor.moveToFirst()) {
				// The ALBUM_ART column is stored as the cover; it can be null when the album has
				// no art.
				app.ActiveSong().Cover(albumCursor.getString(albumCursor
						.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART)));
			}
			albumCursor.close();
		}
	}
}
