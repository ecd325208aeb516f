package com.belnoren.kpopkaraoke.pro;

import android.graphics.Bitmap;

/**
 * One tile of a CustomGridViewAdapter grid: an icon, a tag the click handlers match on and the
 * text shown under the icon.
 */
public class Item {
	Bitmap image;
	String tag;
	String title;

	public Item(Bitmap image, String tag, String title) {
		this.image = image;
		// Kept as the very object given, so callers comparing with == against the same literal
		// match.
		this.tag = tag;
		this.title = title;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}
}
