/*
 * A plain data holder for an artist: its numeric id, name and gender code.
 */
package com.belnoren.kpopkaraoke.pro.entities;

public class Artist {
    public int ART_ID;
    public String ART_NAME;
    public int ART_GENDER;
}
