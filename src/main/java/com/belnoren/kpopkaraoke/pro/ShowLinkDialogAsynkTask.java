/*
 * Reads the device's audio library off the main thread and then opens LinkSongDialog for one song,
 * with the local tracks as the list to choose from. onPreExecute shows the progress bar and builds
 * the CursorLoader, which doInBackground needs. doInBackground turns each media row into a
 * LocalSong with a formatted duration. onPostExecute shows the dialog. Progress steps through 10,
 * 20, 60 and 100, and the bar is hidden once the dialog appears.
 */
package com.belnoren.kpopkaraoke.pro;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.belnoren.kpopkaraoke.pro.activities.SongActivity;
import com.belnoren.kpopkaraoke.pro.dialogs.LinkSongDialog;

import java.util.ArrayList;
import java.util.List;

public class ShowLinkDialogAsynkTask extends AsyncTask<Void, Void, Boolean>{
	
	/**
	 * Of these columns, only _ID, ARTIST, TITLE, DATA and DURATION are read below.
	 */
	private String[] columns = { // какие колонки запрашиваем
            MediaStore.Audio.Media.DATA, // путь к файлу
            MediaStore.Audio.Media._ID, // айди
            MediaStore.Audio.Media.TITLE, // название трека
            MediaStore.Audio.Media.DISPLAY_NAME, // имя файла, отображаемое в проигрывателе
            MediaStore.Audio.Media.MIME_TYPE, // формат
            MediaStore.Audio.Media.ARTIST, // имя исполнителя
            MediaStore.Audio.Media.DURATION, // продолжительность
    };
	
	private CursorLoader mediaCursorLoader;
	private int songId;
	private String artistName;
	private String songTitle;
	/**
	 * Filled in doInBackground and passed to the dialog in onPostExecute.
	 */
	private List<LocalSong> localSongs;	
	private ProgressBar progressBar;
	private SongActivity context;
	
	public ShowLinkDialogAsynkTask(SongActivity context, String artistName, String songTitle, int songId, ProgressBar progressBar){
		this.progressBar = progressBar;
		this.context = context;
		this.artistName = artistName;
		this.songTitle = songTitle;
		this.songId = songId;
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progressBar.setVisibility(View.VISIBLE);
		// No selection, arguments or sort order, so the query covers every audio item in external
		// storage in the provider's default order.
		mediaCursorLoader = new CursorLoader(context,
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, null);		
		progressBar.setProgress(10);
	}

	@Override
	public Boolean doInBackground(Void... params) {
		localSongs = new ArrayList<LocalSong>();
		// Runs the query synchronously on the worker thread.
		Cursor audioCursor = mediaCursorLoader.loadInBackground();		
		progressBar.setProgress(20);
		if (audioCursor != null && audioCursor.moveToFirst()) {
			do {
				long duration;
				String durationStr = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
				// A missing or empty duration counts as 0 and shows as "0:00".
				if(durationStr != null && !durationStr.equals(""))
				{
					duration = Long.valueOf(durationStr);
				}
				else
					duration = 0;

				// Duration is in milliseconds. Example: 225000 gives 0 h, 3 min, 45 s, shown as
				// "3:45". Example: 3725000 gives 1 h, 2 min, 5 s, shown as "01:02:05". Hours wrap
				// at 24.
				long second = (duration / 1000) % 60;
				long minute = (duration / (1000 * 60)) % 60;
				long hour = (duration / (1000 * 60 * 60)) % 24;

				String time;
				if (hour > 0) {
					time = String.format("%02d:%02d:%02d", hour, minute,
							second);
				} else {
					time = String.format("%d:%02d", minute, second);
				}

				// Arguments are id, artist, title, file path, formatted time and the literal
				// "image".
				LocalSong localSong = new LocalSong(audioCursor.getString(audioCursor
						.getColumnIndex(MediaStore.Audio.Media._ID)),
						audioCursor
								.getString(audioCursor
										.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
						audioCursor
								.getString(audioCursor
										.getColumnIndex(MediaStore.Audio.Media.TITLE)),
						audioCursor
								.getString(audioCursor
										.getColumnIndex(MediaStore.Audio.Media.DATA)),
						time, "image");
				
				localSongs.add(localSong);
			} while (audioCursor.moveToNext());
		}
		// Closed after the loop whether or not it had rows.
		if (audioCursor != null) audioCursor.close();
		 
		progressBar.setProgress(60);		
		return true;
	}
	
	@Override
	public void onPostExecute(Boolean result) {
		progressBar.setProgress(100);		
		// Built on the UI thread from the list gathered in the background.
		LinkSongDialog linkDialog = new LinkSongDialog(this.context, artistName, songTitle, songId, localSongs);
		// The bar stays visible until the dialog is actually on screen.
		linkDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {				
				progressBar.setVisibility(View.INVISIBLE);				
			}
		});
		linkDialog.show();
		// Window attributes are changed after show(). A dimAmount of 0.8 with FLAG_DIM_BEHIND
		// darkens the activity behind the dialog.
		linkDialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wmlp = linkDialog.getWindow().getAttributes();
		wmlp.dimAmount = 0.8f;
		linkDialog.getWindow().setAttributes(wmlp);
		linkDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
