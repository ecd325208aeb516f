/*
 * A plain song record: ids, title, artist name, lyrics and an integer SNG_MAIN_LYRICS field.
 */
package com.belnoren.kpopkaraoke.pro.entities;

public class Song {
    public int SNG_ID;
    public String SNG_TITLE;
    public String ART_NAME;
    public int SNG_ARTID;
    public String SNG_LYRICS;
    public int SNG_MAIN_LYRICS;
}
