/*
 * Lists the device's audio tracks for one album from MediaStore and opens AlbumPageActivity with
 * them. onPreExecute builds a CursorLoader filtered by album id and sorted by title.
 * doInBackground runs that query and turns each row into a LocalSong with a formatted duration and
 * the album's image. onPostExecute passes the list and the album details as intent extras. The
 * static duration helper is not used by the rest of this class.
 */
package com.belnoren.kpopkaraoke.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.widget.ProgressBar;

import com.belnoren.kpopkaraoke.pro.activities.AlbumPageActivity;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class GetSongsByAlbumAsynkTask extends AsyncTask<Void, Void, Boolean> {
    ProgressBar progressBar;
    private Activity context;
    String albumId;
    String album;
    String artist;
    String image;
    ArrayList<LocalSong> localSongs;
    /**
     * The "*" projection asks for every column, so the DURATION, _ID, ARTIST, TITLE and DATA
     * lookups below all resolve.
     */
    String[] STAR = {"*"};
    CursorLoader mediaCursorLoader;
    /**
     * Takes seconds and splits them into whole hours and remaining minutes, writing only the
     * non-zero parts. For example, 3725 gives hour 1 and min (3725 - 3600) / 60 = 2, and min + 1
     * is appended, so the result is "1 hours3 mins". Under 60 seconds, it returns "".
     */
    public static String convertDurationtoString(long duration) {
        int hour = (int) (duration / 3600);
        int min  = (int) ((duration - hour * 3600) / 60);
        StringBuilder b = new StringBuilder();
        if (hour != 0) {
            b.append(hour).append(" hours");
        }
        if (min != 0)
            b.append(min+1).append(" mins");
        return b.toString();
    }

    public GetSongsByAlbumAsynkTask(Activity context, String albumId, String image, String album, String artist, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.context = context;
        this.image = image;
        this.album = album;
        this.artist = artist;
        this.albumId = albumId;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(10);
        // The "?" placeholder binds albumId as a selection argument instead of splicing it into
        // the query text.
        String where = MediaStore.Audio.Media.ALBUM_ID + "=?";
        String[] whereVal = {albumId};
        String orderBy = MediaStore.Audio.Media.TITLE;
        // Built on the UI thread; doInBackground runs it synchronously through loadInBackground.
        mediaCursorLoader = new CursorLoader(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, STAR, where, whereVal, orderBy);
    }

    public Boolean doInBackground(Void... arg0) {
        localSongs = new ArrayList<LocalSong>();
        progressBar.setProgress(20);
        Cursor audioCursor = mediaCursorLoader.loadInBackground();
        progressBar.setProgress(30);
        // A null cursor or an empty result both leave localSongs empty, and the task still returns
        // true, so the album page opens with no tracks.
        if (audioCursor != null) {
            if (audioCursor.moveToFirst()) {
                do {
                    String duration = "";
                    // DURATION is in milliseconds.
                    long dur = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION)); //get the duration of the track, 0 if none is stored
                    // For 225,000 ms: 225 s gives seconds 45 and minutes 3, so "3:45". For
                    // 3,725,000 ms: hours 1, minutes 2, seconds 5, so "01:02:05". Hours wrap at
                    // 24.
                    long seconds = (dur / 1000) % 60;
                    long minutes = (dur / (1000 * 60)) % 60;
                    long hours = (dur / (1000 * 60 * 60)) % 24;
                    if(hours>0){
                        duration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                    }else{
                        duration = String.format("%d:%02d", minutes, seconds);
                    }
                    // The arguments are id, artist, title, file path, duration and image; every
                    // track gets the same album image.
                    localSongs.add(new LocalSong(audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media._ID)),
                            audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                            audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                            audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA)),
                            duration, image));
                } while (audioCursor.moveToNext());
            }
            audioCursor.close();
            }
        progressBar.setProgress(70);
        return true;
    }

    public void onPostExecute(Boolean result) {
        progressBar.setProgress(100);
        Intent intent = new Intent(context, AlbumPageActivity.class);
        // putParcelableArrayListExtra requires LocalSong to be Parcelable, which lets the list
        // cross to the new activity.
        intent.putParcelableArrayListExtra("localSongs", localSongs);
        intent.putExtra("album", this.album);
        intent.putExtra("albumId", this.albumId);
        intent.putExtra("image", this.image);
        intent.putExtra("artist", this.artist);
        context.startActivity(intent);
    }



}
