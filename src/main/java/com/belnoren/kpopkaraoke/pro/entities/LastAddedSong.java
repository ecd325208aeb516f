/*
 * A plain record for a recently added song: ids, title, artist name and lyrics.
 */
package com.belnoren.kpopkaraoke.pro.entities;

public  class LastAddedSong{
    public int SNG_ID;
    public String SNG_TITLE;
    public String ART_NAME;
    public int SNG_ARTID;
    public String SNG_LYRICS;
}
