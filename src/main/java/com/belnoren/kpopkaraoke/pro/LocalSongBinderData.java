/*
 * Feeds a ListView with local songs, binding each row's title and duration and, in single mode,
 * highlighting one selected row. filter narrows the shown list to songs whose title contains the
 * query, ignoring case, and clearFilter restores it; both then call notifyDataSetChanged so the
 * list redraws. Only the three-argument constructor sets up the list, the inflater and the copy.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for local songs. It shows and edits the list passed in, so filtering changes the
 * caller's list too. allLocalSongs keeps the full set copied at construction.
 */
public class LocalSongBinderData extends BaseAdapter implements Filterable
{
	List<LocalSong> localSongs;

	LayoutInflater inflater;

	ViewHolder holder;

	Boolean single = false;

	private ArrayList<LocalSong> allLocalSongs;

	public LocalSongBinderData()
	{
		super();
	}

	public LocalSongBinderData(Activity act, List<LocalSong> localSongs, Boolean single)
	{
		super();
		this.localSongs = localSongs;
		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedIndex = -1;
		this.single = single;
		allLocalSongs = new ArrayList<LocalSong>();
		allLocalSongs.addAll(this.localSongs);
	}

	/**
	 * Row to highlight in single mode; the constructor sets it to -1, which marks none.
	 */
	private int selectedIndex;

	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return localSongs.size();
	}

	public LocalSong getItem(int position)
	{
		return localSongs.get(position);
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		View vi = convertView;
		// Recycled rows carry their ViewHolder as a tag, so findViewById runs only when a new row
		// is inflated; holder is a field and ends up holding the last row bound.
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.list_row_local_song, null);
			holder = new ViewHolder();

			holder.title = (TextView) vi.findViewById(R.id.tvCity);
			holder.duration = (TextView) vi.findViewById(R.id.tvCondition);
			vi.setTag(holder);
		} else
		{
			holder = (ViewHolder) vi.getTag();
		}

		// The background is set on every bind, not only for the selected row, because a recycled
		// row may still show the highlight from its earlier position; with single false the
		// background is never touched.
		if (single)
		{
			if (selectedIndex != -1 && position == selectedIndex)
			{
				vi.setBackgroundResource(R.drawable.gradient_bg_hover);
			} else
			{
				vi.setBackgroundResource(R.drawable.gradient_bg);
			}
		}

		holder.title.setText(localSongs.get(position).Title());
		holder.duration.setText(localSongs.get(position)
				.Duration());
		return vi;
	}

	static class ViewHolder
	{
		TextView title;

		TextView duration;
	}

    public void filter(String charText) 
    {
		// Example: "ROSE" becomes "rose" and keeps titles such as "Roses". A null query, or a song
		// with a null title, throws NullPointerException.
		charText = charText.toLowerCase(Locale.getDefault());
		localSongs.clear();
		if (charText.length() == 0) 
		{
			localSongs.addAll(allLocalSongs);
		}
		else
		{
			for (LocalSong localSong : allLocalSongs) 
			{
				if (localSong.Title().toLowerCase(Locale.getDefault()).contains(charText)) 
				{
					localSongs.add(localSong);
				}
			}
		}
		notifyDataSetChanged();
    }
	
	public void clearFilter() 
    {
		localSongs.clear();
		localSongs.addAll(allLocalSongs);
		notifyDataSetChanged();
    }
	
	@Override
	public Filter getFilter() 
	{
		return null;
	}
}
