/*
 * Deletes one playlist by id through DatabaseHandler off the UI thread, stepping a progress bar
 * from 10 to 100. It then opens the playlists screen and finishes the calling activity.
 */
package com.belnoren.kpopkaraoke.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.belnoren.kpopkaraoke.pro.activities.PlaylistsActivity;

public class RemovePlaylistAsynkTask extends AsyncTask<Void, Void, Boolean>
{
	ProgressBar progressBar;

	private Activity context;

	int id;

	public RemovePlaylistAsynkTask(Activity context, int id,
			ProgressBar progressBar)
	{
		this.progressBar = progressBar;
		this.context = context;
		this.id = id;
	}

	@Override
	public void onPreExecute()
	{
		super.onPreExecute();

		progressBar.setVisibility(View.VISIBLE);

		progressBar.setProgress(10);
	}

	@Override
	public Boolean doInBackground(Void... params)
	{
		progressBar.setProgress(20);

		DatabaseHandler db = new DatabaseHandler(context);

		progressBar.setProgress(30);

		// deletePlaylist receives a Playlist that carries only the id.
		Playlist playlist = new Playlist();

		playlist.setID(id);

		db.deletePlaylist(playlist);

		progressBar.setProgress(80);

		// The result is always true, and onPostExecute does not read it.
		return true;
	}

	@Override
	public void onPostExecute(Boolean result)
	{
		progressBar.setProgress(100);

		Intent intent = new Intent(context, PlaylistsActivity.class);

		context.startActivity(intent);

		context.finish();
	}
}
