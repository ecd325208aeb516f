/*
 * Builds a title-less grid dialog of sections for one artist and moves to whichever cell is
 * tapped. onCreate fills gridArray with icon, tag and title items in a fixed order, skipping the
 * section that matches the host activity's class. It hands that same list to the adapter, so a
 * tapped position indexes straight back into it. The tap handler closes the dialog, then either
 * runs GetArtistSongsAsynkTask for the lyrics cell or starts the matching artist activity with the
 * artist's id, name and gender as extras.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.belnoren.kpopkaraoke.pro.CustomGridViewAdapter;
import com.belnoren.kpopkaraoke.pro.Item;
import com.belnoren.kpopkaraoke.pro.R;
import com.belnoren.kpopkaraoke.pro.activities.GetArtistSongsAsynkTask;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistBioActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistCalendarActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistForumsActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistGalleryActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistNewsActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistPageActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistSNSActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistShopActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistVideosActivity;
import com.belnoren.kpopkaraoke.pro.activities.artist.ArtistWebsiteActivity;

import java.util.ArrayList;

/**
 * Grid of artist sections to jump to. The section the host activity already shows is left out, so
 * the grid holds nine or ten entries depending on the type of activity.
 */
public class ArtistDetailsDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Host activity: its class decides which entry is left out, it supplies the resources, and it
	 * starts the next screen.
	 */
	public Activity activity;
	GridView gridView;
	/**
	 * The host's progress bar, handed on only to GetArtistSongsAsynkTask when lyrics is picked.
	 */
	ProgressBar progressBar;
	CustomGridViewAdapter customGridAdapter;
	/**
	 * Backs both the adapter and the click lookup; its insertion order is the on-screen order, so
	 * grid position n is element n here.
	 */
	ArrayList<Item> gridArray = new ArrayList<Item>();
	/**
	 * artistId, artistGender and artist are passed on unchanged, as the "id", "gender" and
	 * "artist" extras or as arguments to the songs task.
	 */
	int artistId;
	int artistGender;
	String artist;

	public ArtistDetailsDialog(Activity activity, ProgressBar progressBar,
			int id, String artistName, int artistGender) {
		super(activity);
		this.activity = activity;
		this.progressBar = progressBar;
		this.artistId = id;
		this.artistGender = artistGender;
		this.artist = artistName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.artist_detail_dialog);

		// All nine icons are decoded every time, including one whose entry may be skipped;
		// boardsIcon is shared by the lyrics and forums entries, so ten entries use nine bitmaps.
		Bitmap boardsIcon = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.boards);
		Bitmap videosIcon = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.videos);
		Bitmap shopIcon = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.shop);
		Bitmap bioIcon = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.bio);
		Bitmap galleryIcon = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.gallery);
		Bitmap siteIcon = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.site);
		Bitmap newsIcon = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.artist_news);
		Bitmap snsIcon = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.sns);
		Bitmap calendarIcon = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.calendar);

		// load grid
		gridView = (GridView) findViewById(R.id.gridView1);
		// Each check drops only the entry for the screen already showing, and instanceof also
		// matches subclasses of these activities. Each item carries an icon, a fixed tag that the
		// click handler matches on, and a localized title.
		if (!(activity instanceof ArtistPageActivity)) {
			gridArray.add(new Item(boardsIcon, "lyrics", activity.getResources()
					.getString(R.string.activity_title_artist_page)));
		}
		if (!(activity instanceof ArtistForumsActivity)) {
			gridArray.add(new Item(boardsIcon, "forums", activity.getResources()
					.getString(R.string.activity_title_artist_forums)));
		}
		if (!(activity instanceof ArtistVideosActivity)) {
			gridArray.add(new Item(videosIcon, "videos", activity.getResources()
					.getString(R.string.activity_title_artist_videos)));
		}
		if (!(activity instanceof ArtistShopActivity)) {
			gridArray.add(new Item(shopIcon, "shop", activity.getResources()
					.getString(R.string.activity_title_artist_shop)));
		}
		if (!(activity instanceof ArtistGalleryActivity)) {
			gridArray.add(new Item(galleryIcon, "gallery", activity
					.getResources().getString(R.string.activity_title_artist_gallery)));
		}
		if (!(activity instanceof ArtistBioActivity)) {
			gridArray.add(new Item(bioIcon, "bio", activity.getResources()
					.getString(R.string.activity_title_artist_bio)));
		}
		if (!(activity instanceof ArtistWebsiteActivity)) {
			gridArray.add(new Item(siteIcon, "website", activity.getResources()
					.getString(R.string.activity_title_artist_website)));
		}
		if (!(activity instanceof ArtistNewsActivity)) {
			gridArray.add(new Item(newsIcon, "news", activity.getResources()
					.getString(R.string.activity_title_artist_news)));
		}
		if (!(activity instanceof ArtistSNSActivity)) {
			gridArray.add(new Item(snsIcon, "sns", activity.getResources()
					.getString(R.string.activity_title_artist_sns)));
		}
		if (!(activity instanceof ArtistCalendarActivity)) {
			gridArray.add(new Item(calendarIcon, "calendar", activity
					.getResources().getString(R.string.activity_title_artist_calendar)));
		}
		// The adapter gets the very list that the click handler reads, so the grid and the lookup
		// always agree on positions.
		customGridAdapter = new CustomGridViewAdapter(activity,
				R.layout.song_grid_item, gridArray);
		gridView.setAdapter(customGridAdapter);

		// handle click
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				Intent intent = new Intent();
				// The dialog is closed before any navigation, so it is gone by the time the next
				// screen or the songs task starts.
				dismiss();
				// Maps the position back to its tag. On ArtistVideosActivity the list runs lyrics,
				// forums, shop, and so on, so position 2 yields "shop" rather than "videos".
				String tag = ArtistDetailsDialog.this.gridArray.get(position)
						.getTag();
				if (tag == "lyrics") {
					// Lyrics opens no activity here; the task gets the host activity, the artist
					// data and the progress bar, and is executed with a single null parameter.
					new GetArtistSongsAsynkTask(ArtistDetailsDialog.this.activity,
							ArtistDetailsDialog.this.artistId,
							ArtistDetailsDialog.this.artistGender,
							ArtistDetailsDialog.this.artist,
							ArtistDetailsDialog.this.progressBar)
							.execute((Void) null);
				} else if (tag == "forums") {

					// Every remaining branch follows one pattern: set the target class, add the
					// id, artist and gender extras, and start the intent from the host activity. A
					// new section therefore needs both an item above and a branch here with the
					// same tag string.
					intent.setClass(ArtistDetailsDialog.this.activity,
							ArtistForumsActivity.class);
					intent.putExtra("id", ArtistDetailsDialog.this.artistId);
					intent.putExtra("artist", ArtistDetailsDialog.this.artist);
					intent.putExtra("gender", ArtistDetailsDialog.this.artistGender);
					ArtistDetailsDialog.this.activity.startActivity(intent);
				} else if (tag == "videos") {
					intent.setClass(ArtistDetailsDialog.this.activity,
							ArtistVideosActivity.class);
					intent.putExtra("id", ArtistDetailsDialog.this.artistId);
					intent.putExtra("artist", ArtistDetailsDialog.this.artist);
					intent.putExtra("gender", ArtistDetailsDialog.this.artistGender);
					ArtistDetailsDialog.this.activity.startActivity(intent);
				} else if (tag == "shop") {

					intent.setClass(ArtistDetailsDialog.this.activity,
							ArtistShopActivity.class);
					intent.putExtra("id", ArtistDetailsDialog.this.artistId);
					intent.putExtra("artist", ArtistDetailsDialog.this.artist);
					intent.putExtra("gender", ArtistDetailsDialog.this.artistGender);
					ArtistDetailsDialog.this.activity.startActivity(intent);
				} else if (tag == "gallery") {
					intent.setClass(ArtistDetailsDialog.this.activity,
							ArtistGalleryActivity.class);
					intent.putExtra("id", ArtistDetailsDialog.this.artistId);
					intent.putExtra("artist", ArtistDetailsDialog.this.artist);
					intent.putExtra("gender", ArtistDetailsDialog.this.artistGender);
					ArtistDetailsDialog.this.activity.startActivity(intent);
				} else if (tag == "bio") {

					intent.setClass(ArtistDetailsDialog.this.activity,
							ArtistBioActivity.class);
					intent.putExtra("id", ArtistDetailsDialog.this.artistId);
					intent.putExtra("artist", ArtistDetailsDialog.this.artist);
					intent.putExtra("gender", ArtistDetailsDialog.this.artistGender);
					ArtistDetailsDialog.this.activity.startActivity(intent);
				} else if (tag == "website") {
					intent.setClass(ArtistDetailsDialog.this.activity,
							ArtistWebsiteActivity.class);
					intent.putExtra("id", ArtistDetailsDialog.this.artistId);
					intent.putExtra("artist", ArtistDetailsDialog.this.artist);
					intent.putExtra("gender", ArtistDetailsDialog.this.artistGender);
					ArtistDetailsDialog.this.activity.startActivity(intent);
				} else if (tag == "news") {

					intent.setClass(ArtistDetailsDialog.this.activity,
							ArtistNewsActivity.class);
					intent.putExtra("id", ArtistDetailsDialog.this.artistId);
					intent.putExtra("artist", ArtistDetailsDialog.this.artist);
					intent.putExtra("gender", ArtistDetailsDialog.this.artistGender);
					ArtistDetailsDialog.this.activity.startActivity(intent);
				} else if (tag == "sns") {
					intent.setClass(ArtistDetailsDialog.this.activity,
							ArtistSNSActivity.class);
					intent.putExtra("id", ArtistDetailsDialog.this.artistId);
					intent.putExtra("artist", ArtistDetailsDialog.this.artist);
					intent.putExtra("gender", ArtistDetailsDialog.this.artistGender);
					ArtistDetailsDialog.this.activity.startActivity(intent);
				} else if (tag == "calendar") {

					intent.setClass(ArtistDetailsDialog.this.activity,
							ArtistCalendarActivity.class);
					intent.putExtra("id", ArtistDetailsDialog.this.artistId);
					intent.putExtra("artist", ArtistDetailsDialog.this.artist);
					intent.putExtra("gender", ArtistDetailsDialog.this.artistGender);
					ArtistDetailsDialog.this.activity.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Closes the dialog for any view that has this object set as its click listener.
		dismiss();
	}
}
