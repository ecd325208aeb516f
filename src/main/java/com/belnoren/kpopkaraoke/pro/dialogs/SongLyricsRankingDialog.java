/*
 * Displays the ranking string given to the constructor in a title-less dialog. The string is
 * stored in a field and copied into the text view only when onCreate runs. A caller must therefore
 * supply the final value at construction, since this class offers no way to change it later.
 * onClick does nothing.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.R;

public class SongLyricsRankingDialog extends Dialog implements
		android.view.View.OnClickListener {

	private TextView rankingTextView;
	
	private String songRanking;

	public SongLyricsRankingDialog(Activity activity, String songRanking) {
		super(activity);
		this.songRanking = songRanking;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_song_lyrics_ranking);
		rankingTextView = (TextView) findViewById(R.id.rankingTextView);
		rankingTextView.setText(songRanking);

	}

	@Override
	public void onClick(View v) {
		
	}

}
