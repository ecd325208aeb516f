/*
 * A flat record that pairs an artist with one song: title, lyrics and credits in three text forms,
 * plus a score and counters.
 */
package com.belnoren.kpopkaraoke.pro.entities;

public class ArtistSong {

    public int ART_ID;
    public String ART_NAME;

    public int SNG_ID;
    public String SNG_TITLE;
    public String SNG_LYRICS;
    public String SNG_LYRICS_ENG;
    public String SNG_LYRICS_ROM;
    public String SNG_CREDITS;
    public String SNG_CREDITS_ENG;
    public String SNG_CREDITS_ROM;
    public int SNG_SCORE;
    public int SNG_THUMBUP;
    public int SNG_THUMBDOWN;
    public int SNG_VIEWS;
    public int SNG_VIDEOS;
    public int SNG_COMMENTS;
    /**
     * This is the song's own artist id field, kept apart from ART_ID above.
     */
    public int SNG_ARTID;
    public int FSN_ID;
    public int RAN_VAL;
}
