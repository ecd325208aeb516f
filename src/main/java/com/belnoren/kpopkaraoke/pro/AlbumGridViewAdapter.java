package com.belnoren.kpopkaraoke.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the device's albums. Each cell is inflated from the given layout (album_grid_item),
 * which holds an ImageView item_image for the album art and TextViews item_text (album name) and
 * artist.
 */
public class AlbumGridViewAdapter extends ArrayAdapter<AlbumGridItem> {
	Context context;
	int layoutResourceId;
	ArrayList<AlbumGridItem> data;
	LayoutInflater inflater;

	static class ViewHolder {
		TextView txtTitle;
		TextView txtArtist;
		ImageView imageItem;
	}

	public AlbumGridViewAdapter(Context context, int layoutResourceId,
			ArrayList<AlbumGridItem> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;

		if (row == null) {
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
			holder.txtArtist = (TextView) row.findViewById(R.id.artist);
			holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		AlbumGridItem item = data.get(position);
		holder.txtTitle.setText(item.getTitle());
		holder.txtArtist.setText(item.getArtist());

		// The image is the album art file path from MediaStore, null when the album has none.
		// Picasso cancels a load still pending for a recycled cell when a new one targets it.
		String path = item.getImage();
		if (path == null || path.length() == 0) {
			Picasso.with(context).cancelRequest(holder.imageItem);
			holder.imageItem.setImageResource(R.drawable.disc_256);
		} else {
			Picasso.with(context).load(new File(path))
					.placeholder(R.drawable.disc_256)
					.error(R.drawable.disc_256)
					.fit().centerCrop().into(holder.imageItem);
		}
		return row;
	}
}
