/*
 * Plain record that pairs a lyrics id with a local song id, plus a row id. GetSongAsynkTask finds
 * one by lyrics id and reads getSong() to learn which local track to open.
 */
package com.belnoren.kpopkaraoke.pro;

public class LinkedSong {
    int _id;
    int _lyrics;
    int _song;

    // Empty constructor
    public LinkedSong() {

    }

    // constructor
    public LinkedSong(int id, int id_lyrics, int id_song){
        this._id = id;
        this._lyrics = id_lyrics;
        this._song = id_song;
    }

    // constructor
    public LinkedSong(int id_lyrics, int id_song){
        // _id is left at its default 0.
        this._lyrics = id_lyrics;
        this._song = id_song;
    }

    // getting ID
    public int getID(){
        return this._id;
    }

    // setting id
    public void setID(int id){
        this._id = id;
    }

    // getting id_lyrics
    public int getLyrics(){
        return this._lyrics;
    }

    // setting id_lyrics
    public void setLyrics(int id_lyrics){
        this._lyrics = id_lyrics;
    }

    // getting id_song
    public int getSong(){
        return this._song;
    }

    // setting id_song
    public void setSong(int id_song){
        this._song = id_song;
    }
}
