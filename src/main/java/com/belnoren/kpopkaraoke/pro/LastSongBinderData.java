/*
 * List adapter that shows recently added songs, one title and artist per row, and filters them by
 * title. The constructor uses the caller's list as the displayed list and copies it into
 * allLastAddedSongs. filter and clearFilter rebuild the displayed list from that copy and notify
 * the view. Because the displayed list is the caller's own object, filtering changes it for the
 * caller too.
 */
package com.belnoren.kpopkaraoke.pro;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.entities.LastAddedSong;

import java.util.ArrayList;
import java.util.List;

public class LastSongBinderData extends BaseAdapter implements Filterable {
    List<LastAddedSong> lastAddedSongs;
    LayoutInflater inflater;
    ViewHolder holder;
    /**
     * A snapshot taken at construction; entries added to the caller's list afterwards are not in
     * it and are lost on the next filter.
     */
    private ArrayList<LastAddedSong> allLastAddedSongs;
    public LastSongBinderData() {
    }

    public  LastSongBinderData(Activity act, List<LastAddedSong> lastAddedSongs) {
        this.lastAddedSongs=lastAddedSongs;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.allLastAddedSongs = new ArrayList<LastAddedSong>();
        this.allLastAddedSongs.addAll(this.lastAddedSongs);
    }
    @Override
    public int getCount() {
        return lastAddedSongs.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null){
            vi = inflater.inflate(R.layout.list_row_song, null);
            holder = new ViewHolder();
            holder.title = (TextView) vi.findViewById(R.id.tvCity);
            holder.artist = (TextView) vi.findViewById(R.id.tvCondition);

            vi.setTag(holder);
        }
        else
            holder=(ViewHolder)vi.getTag();

        holder.title.setText(lastAddedSongs.get(position).SNG_TITLE);
        holder.artist.setText(lastAddedSongs.get(position).ART_NAME);

        return vi;
    }

    static class ViewHolder {
        TextView title;
        TextView artist;
    }

    /**
     * Case-insensitive substring match on the title, so "lo" keeps "Hello" and "LOVE"; empty text
     * restores every song.
     */
    public void filter(String charText) {
        lastAddedSongs.clear();
        if (charText.length() == 0) {
            lastAddedSongs.addAll(allLastAddedSongs);
        } else {
            for (LastAddedSong lastAddedSong : allLastAddedSongs) {
                if (lastAddedSong.SNG_TITLE.toLowerCase().contains(charText.toLowerCase())) {
                    lastAddedSongs.add(lastAddedSong);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same result as filter with empty text.
     */
    public void clearFilter(){
        lastAddedSongs.clear();
        lastAddedSongs.addAll(allLastAddedSongs);
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return null;
    }
}
