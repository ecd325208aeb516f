/*
 * Holds one local song's details as strings and lets it travel between Android components as a
 * Parcelable or through Java serialization. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order: id, artist, title, path, duration, cover. The playlist id is
 * not among them, so a song rebuilt from a Parcel has it null.
 */
package com.belnoren.kpopkaraoke.pro;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocalSong implements Serializable, Parcelable {

	/**
	 * Java serialization checks this value against the one stored with a serialized song, so
	 * changing it makes earlier serialized songs fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String _id;
	
	private String _playlistId;
	
	private String _artist;
	
	private String _title;
	
	private String _path;
	
	private String _duration;
	
	private String _cover;
	
	public LocalSong(){
		
	}
	
	/**
	 * Sets every field but the playlist id, which stays null until PlaylistId(String) is called.
	 */
	public LocalSong(String id, String artist, String title, String path, String duration, String cover){
		this._id = id;
		this._artist = artist;
		this._title = title;
		this._path = path;
		this._duration = duration;
		this._cover = cover;
	}
	
    public LocalSong(Parcel in) {
    	this._id = in.readString();
    	this._artist = in.readString();
    	this._title = in.readString();
    	this._path = in.readString();
    	this._duration = in.readString();
    	this._cover = in.readString();
    }
    
	/**
	 * Each property has a getter with no argument and a setter of the same name that takes the new
	 * value.
	 */
	public String Id() {
		return _id;
	}

	public void Id(String id) {
		this._id = id;
	}

	public String PlaylistId() {
		return _playlistId;
	}

	public void PlaylistId(String playlistId) {
		this._playlistId = playlistId;
	}
	
	public String Artist() {
		return _artist;
	}

	public void Artist(String artist) {
		this._artist = artist;
	}

	public String Title() {
		return _title;
	}

	public void Title(String title) {
		this._title = title;
	}

	public String Duration() {
		return _duration;
	}

	public void Duration(String duration) {
		this._duration = duration;
	}
	
	public String Path() {
		return _path;
	}

	public void Path(String path) {
		this._path = path;
	}
	
	public String Cover() {
		return _cover;
	}

	public void Cover(String cover) {
		this._cover = cover;
	}
	
	@Override
    public String toString(){
        return "LocalSong [id=" + _id + ", title=" + _title + ", artist=" + _artist + ", path=" + _path + ", duration=" + _duration + ", cover=" + _cover + "]";
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_id);
		dest.writeString(_artist);
		dest.writeString(_title);
		dest.writeString(_path);
		dest.writeString(_duration);
		dest.writeString(_cover);				
	}
	
	public static final Parcelable.Creator<LocalSong> CREATOR = new Parcelable.Creator<LocalSong>() {
		public LocalSong createFromParcel(Parcel in) {
		    return new LocalSong(in);
		} 
		
		public LocalSong[] newArray(int size){
		  return new LocalSong[size];
		} 
	};
}
