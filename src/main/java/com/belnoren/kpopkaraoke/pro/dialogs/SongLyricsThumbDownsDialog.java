/*
 * Displays the string passed to the constructor in a title-less dialog that uses the thumb-downs
 * layout. The value is held until onCreate copies it into the text view, and this class offers no
 * way to change it after construction. onClick is empty, so clicks reaching this listener neither
 * change the view nor close the dialog.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.R;

public class SongLyricsThumbDownsDialog extends Dialog implements
		android.view.View.OnClickListener {

	private TextView thumbDownsTextView;
	
	private String songLyricsThumbDowns;

	public SongLyricsThumbDownsDialog(Activity activity, String songLyricsThumbDowns) {
		super(activity);
		this.songLyricsThumbDowns = songLyricsThumbDowns;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_song_lyrics_thumb_downs);
		thumbDownsTextView = (TextView) findViewById(R.id.thumbDownsTextView);
		thumbDownsTextView.setText(songLyricsThumbDowns);

	}

	@Override
	public void onClick(View v) {
		
	}

}
