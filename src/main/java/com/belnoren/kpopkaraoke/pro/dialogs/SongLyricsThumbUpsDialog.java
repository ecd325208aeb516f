/*
 * Shows a song's lyrics thumbs-up figure in a dialog with no title bar. The constructor keeps the
 * caller's text, and onCreate inflates the layout and puts that text into its text view.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.R;

public class SongLyricsThumbUpsDialog extends Dialog implements
        View.OnClickListener {
    private String songLyricsThumbUps;
    private TextView thumbUpsTextView;

    public SongLyricsThumbUpsDialog(Activity activity, String songLyricsThumbUps) {
        super(activity);
        this.songLyricsThumbUps = songLyricsThumbUps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_song_lyrics_thumb_ups);

        // The view is looked up only after setContentView, since before that the dialog has no
        // views to search.
        thumbUpsTextView = (TextView) findViewById(R.id.thumbUpsTextView);
        thumbUpsTextView.setText(songLyricsThumbUps);
    }

    @Override
    public void onClick(View v) {

    }
}
