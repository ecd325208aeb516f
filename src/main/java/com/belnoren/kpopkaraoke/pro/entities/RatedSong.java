/*
 * A song record with a score; SNG_SCORE is held as text here, not as a number.
 */
package com.belnoren.kpopkaraoke.pro.entities;

public  class RatedSong{
    public int SNG_ID;
    public String SNG_TITLE;
    public String ART_NAME;
    public int SNG_ARTID;
    public String SNG_LYRICS;
    public String SNG_SCORE;
}
