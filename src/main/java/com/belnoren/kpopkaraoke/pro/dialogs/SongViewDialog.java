/*
 * Offers one action for a local song in a dialog with no title bar. A click on the layout's
 * removeButton view opens a dialog for adding that song to a playlist, with a dimmed backdrop, and
 * then this dialog closes itself. The activity and song from the constructor are handed on to the
 * second dialog.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.belnoren.kpopkaraoke.pro.LocalSong;
import com.belnoren.kpopkaraoke.pro.R;

public class SongViewDialog extends Dialog implements
        View.OnClickListener {

    /**
     * This is the host activity, used as the owner of the playlist dialog opened from here.
     */
    public Activity activity;
    Button addToPlaylistButton;
    LocalSong localSong;
    ProgressBar progressBar;

    public SongViewDialog(Activity activity, LocalSong localSong, ProgressBar progressBar) {
        super(activity);
        this.localSong = localSong;
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.song_view_dialog);
        // The view with id removeButton is the control that starts the add-to-playlist step.
        addToPlaylistButton = (Button) findViewById(R.id.removeButton);
        addToPlaylistButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.removeButton:
                AddSongToPlaylistDialog addToPlaylistDialog = new AddSongToPlaylistDialog(this.activity, this.localSong);
                addToPlaylistDialog.show();
                addToPlaylistDialog.setCanceledOnTouchOutside(true);
                // The window attributes are read, changed and written back with setAttributes.
                // With FLAG_DIM_BEHIND, a dim amount of 0.8 on the scale from 0 (none) to 1
                // (black) darkens everything behind the dialog heavily.
                WindowManager.LayoutParams lp = addToPlaylistDialog.getWindow().getAttributes();
                lp.dimAmount = 0.8f;
                addToPlaylistDialog.getWindow().setAttributes(lp);
                addToPlaylistDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                break;
            default:
                break;
        }
        // This runs after every click, so the dialog closes whether or not a playlist dialog was
        // opened.
        dismiss();
    }
}
