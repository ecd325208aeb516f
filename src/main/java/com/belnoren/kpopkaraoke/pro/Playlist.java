package com.belnoren.kpopkaraoke.pro;

/**
 * One row of the PLAYLISTS table: PLA_ID, PLA_NAME and PLA_DESCRIPTION.
 */
public class Playlist {
	int _id;
	String _name;
	String _description;

	// Empty constructor
	public Playlist() {

	}

	// constructor
	public Playlist(int id, String name, String description) {
		this._id = id;
		this._name = name;
		this._description = description;
	}

	// constructor, for a playlist not stored yet: the database assigns its id
	public Playlist(String name, String description) {
		this._name = name;
		this._description = description;
	}

	// getting ID
	public int getID() {
		return this._id;
	}

	// setting id
	public void setID(int id) {
		this._id = id;
	}

	// getting name
	public String getName() {
		return this._name;
	}

	// setting name
	public void setName(String name) {
		this._name = name;
	}

	// getting description
	public String getDescription() {
		return this._description;
	}

	// setting description
	public void setDescription(String description) {
		this._description = description;
	}
}
