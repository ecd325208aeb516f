/*
 * Lets the user pick one local song from a list and link it to a lyrics entry in the local
 * database. A list tap only records the chosen song's id and marks the row. A tap on the post row
 * then stores a LinkedSong pairing the lyrics id with that song id, reports the link to the
 * SongActivity, closes the dialog and shows a custom toast. Until a row is picked, localSongId
 * keeps its initial value and the post row does nothing.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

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
import com.belnoren.kpopkaraoke.pro.LinkedSong;
import com.belnoren.kpopkaraoke.pro.LocalSong;
import com.belnoren.kpopkaraoke.pro.LocalSongBinderData;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.activities.SongActivity;

import java.util.List;

public class LinkSongDialog extends Dialog implements
		android.view.View.OnClickListener {

	public SongActivity activity;
	List<LocalSong> localSongs;
	String title;
	String artist;
	/**
	 * Holds the picked song's id as a string; the initial "-1" means nothing has been picked yet.
	 */
	String localSongId = "-1";
	/**
	 * The lyrics id from the caller, stored as the lyrics side of the link.
	 */
	int id;
	App app;

	public LinkSongDialog(SongActivity activity, String artist,
			String song, int id, List<LocalSong> localSongs) {
		super(activity);
		this.id = id;
		this.app = (App) activity.getApplicationContext();
		this.localSongs = localSongs;
		this.activity = activity;
		this.title = song;
		this.artist = artist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.link_dialog);
		TextView titleTextView = (TextView) findViewById(R.id.text);
		TextView artistTextView = (TextView) findViewById(R.id.artist);
		titleTextView.setText(this.title);
		artistTextView.setText(this.artist);
		final LocalSongBinderData bindingData = new LocalSongBinderData(
				activity, localSongs, true);
		final ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(bindingData);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the row in the adapter and keeps its id. Nothing is saved until the post
				// row is clicked, and a later tap replaces the earlier pick.
				bindingData.setSelectedIndex(position);
				LocalSong localSong = bindingData.getItem(position);
				localSongId = localSong.Id();
			}
		});
		RelativeLayout postRow = (RelativeLayout) findViewById(R.id.postRow);
		postRow.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.postRow:
		case R.id.link_control:
			if (localSongId != "-1") {
				DatabaseHandler db = new DatabaseHandler(this.activity);
				LinkedSong linkedSong = new LinkedSong();
				linkedSong.setLyrics(this.id);
				// Integer.valueOf throws NumberFormatException unless the stored id is a decimal
				// integer string.
				linkedSong.setSong(Integer.valueOf(localSongId));
				db.addLinkedSong(linkedSong);
				// The host activity is told about the link, with the same id string that was
				// stored, before the dialog closes.
				activity.updateLinkStatus(true, localSongId);
				dismiss();
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.toast,
						(ViewGroup) findViewById(R.id.toast_layout_root));

				TextView text = (TextView) layout.findViewById(R.id.text);
				text.setText("Linked!");

				Toast toast = new Toast(activity.getApplicationContext());
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}

			break;
		default:
			break;
		}

	}

}
