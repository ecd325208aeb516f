/*
 * Shows a playlist's title with a remove button. Tapping remove starts RemovePlaylistAsynkTask
 * with this playlist's id and the host's progress bar. The dialog then closes at once, without
 * waiting for the task to finish.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.RemovePlaylistAsynkTask;

public class PlaylistViewDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity activity;
	int id;
	Button removeButton;
	ProgressBar progressBar;
	String title;

	public PlaylistViewDialog(Activity activity, int id, String title,
			ProgressBar progressBar) {
		super(activity);
		this.id = id;
		this.activity = activity;
		this.title = title;
		this.progressBar = progressBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playlist_view_dialog);
		TextView titleTextView = (TextView) findViewById(R.id.text);

		titleTextView.setText(this.title);

		removeButton = (Button) findViewById(R.id.removeButton);
		removeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.removeButton:
			new RemovePlaylistAsynkTask(this.activity, this.id, this.progressBar)
			.execute((Void) null);
			break;
		default:
			break;
		}
		// This runs for every click the listener receives, so the dialog closes whether or not a
		// removal was started.
		dismiss();
	}
}
