package com.belnoren.kpopkaraoke.pro;

/**
 * One album of the device's media library: its MediaStore id, the path of its album art (null
 * when the album has none), its name and its artist.
 */
public class AlbumGridItem {
	String id;
	String image;
	String title;
	String artist;

	public AlbumGridItem(String id, String image, String title, String artist) {
		this.id = id;
		this.image = image;
		this.title = title;
		this.artist = artist;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}
}
