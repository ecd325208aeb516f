/*
 * Shows a song's lyrics view count in a dialog with no title bar. The constructor stores the text,
 * and onCreate later inflates the layout and writes that text into its count view.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.R;

public class SongLyricsViewsDialog extends Dialog implements
        View.OnClickListener {
    private String songLyricsViews;
    private TextView countTextView;

    /**
     * The count arrives already formatted as text, so no number formatting happens here.
     */
    public SongLyricsViewsDialog(Activity activity, String songLyricsViews) {
        super(activity);
        this.songLyricsViews = songLyricsViews;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, or Android refuses the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_song_lyrics_view);

        countTextView = (TextView) findViewById(R.id.countTextView);
        countTextView.setText(songLyricsViews);
    }

    @Override
    public void onClick(View v) {

    }
}
