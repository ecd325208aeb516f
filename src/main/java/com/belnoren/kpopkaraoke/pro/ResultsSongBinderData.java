/*
 * Binds songs to list rows, reusing each row's ViewHolder. filter and clearFilter rebuild the
 * caller's list from the construction-time copy and notify the view. Filtering matches titles
 * only, never artist names.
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

/**
 * Adapter for song search results, showing title, artist name and a lyrics-language flag. It shows
 * and edits the list passed in, and allSongs keeps the full set copied at construction.
 */
public class ResultsSongBinderData extends BaseAdapter implements Filterable
{
	List<Song> songs;

	LayoutInflater inflater;

	ViewHolder holder;

	private ArrayList<Song> allSongs;

	public ResultsSongBinderData()
	{
		super();
	}

	public ResultsSongBinderData(Activity act, List<Song> songs)
	{
		super();
		// Only this constructor fills songs and allSongs; the no-argument one leaves them null,
		// and getCount would then throw.
		this.songs = songs;
		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allSongs = new ArrayList<Song>();
		allSongs.addAll(this.songs);
	}

	@Override
	public int getCount()
	{
		return songs.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		// Views are looked up once per inflated row and stored as its tag; the holder field is
		// overwritten on every call.
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.list_row_song, null);
			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.tvCity);
			holder.artist = (TextView) vi.findViewById(R.id.tvCondition);
			holder.langImage = (ImageView) vi.findViewById(R.id.lang_image);
			vi.setTag(holder);
		} else
		{
			holder = (ViewHolder) vi.getTag();
		}
		holder.title.setText(songs.get(position).SNG_TITLE);

		holder.artist
				.setText(songs.get(position).ART_NAME);

		// Flag for the song's main lyrics language
		switch (songs.get(position).SNG_MAIN_LYRICS)
		{
			// Codes 1 to 4 map to Korean, Japanese, Chinese and English. Any other code leaves the
			// ImageView as it was, which on a recycled row is the previous song's flag.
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

			default:
				break;
		}
		return vi;
	}

	static class ViewHolder
	{
		TextView title;

		ImageView langImage;

		TextView artist;
	}

	public void filter(String charText)
	{
		// Example: "BANG" becomes "bang" and keeps "Bang Bang Bang", and an empty query puts every
		// song back. Matching always runs over allSongs, so each filter starts from the full set
		// rather than from the last result.
		charText = charText.toLowerCase();
		songs.clear();
		if (charText.length() == 0)
		{
			songs.addAll(allSongs);
		} else
		{
			for (Song song : allSongs)
			{
				if (song.SNG_TITLE.toLowerCase().contains(charText))
				{
					songs.add(song);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void clearFilter()
	{
		songs.clear();
		songs.addAll(allSongs);
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter()
	{
		return null;
	}

}
