/*
 * List adapter for song search results that shows each song's title, artist and a language flag.
 * It keeps the caller's list as the displayed data and a copy taken at construction as the source
 * for filtering. filter rebuilds the displayed list in place from that copy by case-insensitive
 * title substring, and clearFilter restores it in full.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.entities.Song;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsBinderData extends BaseAdapter implements Filterable {

	/**
	 * Snapshot taken once in the constructor. Every filter pass starts from it, so songs added to
	 * the caller's list afterwards are lost on the next filter.
	 */
	private ArrayList<Song> allSongs;
	/**
	 * This is the caller's own list, not a copy. filter and clearFilter mutate it, and the caller
	 * sees those changes.
	 */
	List<Song> songs;
	LayoutInflater inflater;
	ViewHolder holder;
	
	public SearchResultsBinderData() {

	}

	public SearchResultsBinderData(Activity activity, List<Song> songs) {
		this.songs = songs;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allSongs = new ArrayList<Song>();
		// Must be copied before any filter call, because filter clears songs first.
		allSongs.addAll(this.songs);
	}

	@Override
	public int getCount() {
		return songs.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		// A new row inflates the layout and caches its child views in a ViewHolder through setTag,
		// so recycled rows skip findViewById.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list_row_song, null);
			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.tvCity);
			holder.artist = (TextView) vi.findViewById(R.id.tvCondition);
			holder.langImage = (ImageView) vi.findViewById(R.id.lang_image);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		holder.title.setText(songs.get(position).SNG_TITLE);
		holder.artist.setText(songs.get(position).ART_NAME);
		
		// Lyrics-language codes 1 to 4 pick a flag image. For any other value the image view is
		// left untouched.
		switch(songs.get(position).SNG_MAIN_LYRICS){
		case 1:
			holder.langImage.setImageResource(R.drawable.lang_korean);
			break;
		case 2:
			holder.langImage.setImageResource(R.drawable.lang_japanese);
			break;
		case 3:
			holder.langImage.setImageResource(R.drawable.lang_chinese);
			break;
		case 4:
			holder.langImage.setImageResource(R.drawable.lang_english);
			break;
		}

		return vi;
	}

	public void filter(String charText) {

		// Clears the list and refills it from allSongs. Lowercasing both sides makes the match
		// case-insensitive, so "lo" keeps "Hello" and "LOVE". Empty text restores every song.
		songs.clear();

		if (charText.length() == 0) {
			songs.addAll(allSongs);
		} else {
			for (Song song : allSongs) {
				if (song.SNG_TITLE.toLowerCase().contains(
						charText.toLowerCase())) {
					songs.add(song);
				}
			}
		}		

		// Tells the attached list view to redraw using the new count.
		notifyDataSetChanged();
	}
	
	/**
	 * Same result as filter("").
	 */
	public void clearFilter(){
		songs.clear();
		songs.addAll(allSongs);
		notifyDataSetChanged();
	}

	static class ViewHolder {

		TextView title;
		TextView artist;
		ImageView langImage;
	}

	@Override
	public Filter getFilter() {
		return null;
	}
}
