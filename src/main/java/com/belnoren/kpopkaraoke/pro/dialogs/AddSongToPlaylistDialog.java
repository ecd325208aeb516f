/*
 * Lets the user link one LocalSong to one of the saved playlists. The dialog lists every playlist
 * from DatabaseHandler. Tapping a row highlights it and records its id in playlistId. Tapping the
 * post row stores the song with that id, dismisses the dialog and shows a "Linked!" toast. While
 * playlistId is still -1, nothing has been chosen and the post does nothing.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoren.kpopkaraoke.pro.App;
import com.belnoren.kpopkaraoke.pro.DatabaseHandler;
import com.belnoren.kpopkaraoke.pro.LocalSong;
import com.belnoren.kpopkaraoke.pro.Playlist;
import com.belnoren.kpopkaraoke.pro.PlaylistBinderData;
import com.belnoren.kpopkaraoke.pro.R;

import java.util.List;

public class AddSongToPlaylistDialog extends Dialog implements
android.view.View.OnClickListener {

	public Activity activity;
	String title;
	String artist;
	LocalSong localSong;
	PlaylistBinderData bindingData;
	/**
	 * -1 means no row chosen yet. Each later tap overwrites it.
	 */
	int playlistId = -1;
	App app;
	public AddSongToPlaylistDialog(Activity activity, LocalSong localSong) {
		super(activity);
		this.localSong = localSong;
		this.title = localSong.Title();
		this.artist = localSong.Artist();
		// The cast requires the application context to be App; anything else throws
		// ClassCastException.
		this.app = (App) activity.getApplicationContext();
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.playlist_link_dialog);

		
		TextView titleTextView = (TextView)findViewById(R.id.text);
		TextView artistTextView = (TextView)findViewById(R.id.artist);
		
		titleTextView.setText(title);
		artistTextView.setText(artist);
		
		DatabaseHandler db = new DatabaseHandler(activity);
		List<Playlist> playlists = db.getAllPlaylists();
		
		bindingData = new PlaylistBinderData(activity, playlists, true);
		ListView listView = (ListView)findViewById(R.id.list);
		listView.setAdapter(bindingData);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks the row for the adapter's highlight, then reads the chosen Playlist from
				// the same position.
				bindingData.setSelectedIndex(position);  

				Playlist playlist = bindingData.getItem(position);  
				playlistId = playlist.getID();
				
			}
		});

RelativeLayout postRow = (RelativeLayout)findViewById(R.id.postRow);
// Only postRow is wired here. onClick also accepts R.id.link_control in the same case.
postRow.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.postRow:
		case R.id.link_control:

			
			// With no row chosen, the click is ignored and the dialog stays open.
			if (playlistId != -1) {
			DatabaseHandler db = new DatabaseHandler(activity);
			// This sets the playlist id on the caller's own LocalSong object before it is written,
			// so the caller sees the change too.
			localSong.PlaylistId(String.valueOf(playlistId));
			db.addLocalSongToPlaylist(localSong);
			// The dialog is dismissed before the toast. The toast uses the application context, so
			// it still shows after the dialog closes.
			dismiss();
		// Show a confirmation toast with the custom layout
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast,
		(ViewGroup) findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText("Linked!");	
		Toast toast = new Toast (activity.getApplicationContext());
		// Centered vertically with zero offsets, shown for the long duration.
		toast.setGravity(Gravity.CENTER_VERTICAL , 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();

			}
			break;
		}
	}

}
