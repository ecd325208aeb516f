/*
 * Shows a song's lyrics video figure in a dialog with no title bar. The text passed to the
 * constructor is held until onCreate builds the layout and writes it into the layout's text view.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.R;

public class SongLyricsVideosDialog extends Dialog implements
        View.OnClickListener {
    private String songLyricsVideos;
    private TextView videosTextView;

    public SongLyricsVideosDialog(Activity activity, String songLyricsVideos) {
        super(activity);
        this.songLyricsVideos = songLyricsVideos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is called ahead of setContentView, because requesting a feature after content
        // exists throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_song_lyrics_videos);

        // The cast holds only if the layout's videosTextView is a TextView.
        videosTextView = (TextView) findViewById(R.id.videosTextView);
        videosTextView.setText(songLyricsVideos);
    }

    @Override
    public void onClick(View v) {

    }
}
