package com.belnoren.kpopkaraoke.pro;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.entities.RatedSong;

import java.util.ArrayList;
import java.util.List;

/**
 * Top 50 song list adapter with title search. The list passed in is the one shown and is modified
 * in place, while a copy made at construction is the source for filtering.
 */
public class Top50BinderData extends BaseAdapter {
	ViewHolder holder;
	List<RatedSong> ratedSongs;
	LayoutInflater inflater;
	private ArrayList<RatedSong> allRatedSongs;

	static class ViewHolder {
		TextView title;
		TextView artist;
	}

	public Top50BinderData(Activity act, List<RatedSong> ratedSongs) {
		this.ratedSongs = ratedSongs;

		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Snapshot of the full list, the source filter() rebuilds the shown list from.
		allRatedSongs = new ArrayList<RatedSong>();
		allRatedSongs.addAll(this.ratedSongs);
	}

	@Override
	public int getCount() {
		return ratedSongs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_row_song, null);
			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.tvCity);
			holder.artist = (TextView) vi.findViewById(R.id.tvCondition);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.title.setText(ratedSongs.get(position).SNG_TITLE);
		holder.artist.setText(ratedSongs.get(position).ART_NAME);

		return vi;
	}

	public void filter(String charText) {
		// This also empties the caller's list, because it is the same object. Top50Activity's
		// click listener reads that list, so positions stay in step with the rows shown.
		ratedSongs.clear();
		// Empty text restores every song. Otherwise the match is a case-insensitive substring of
		// the title.
		if (charText.length() == 0) {
			ratedSongs.addAll(allRatedSongs);
		} else {
			for (RatedSong ratedSong : allRatedSongs) {
				if (ratedSong.SNG_TITLE.toLowerCase().contains(charText.toLowerCase())) {
					ratedSongs.add(ratedSong);
				}
			}
		}
		notifyDataSetChanged();
	}
}
