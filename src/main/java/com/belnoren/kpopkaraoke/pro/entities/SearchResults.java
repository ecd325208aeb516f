/*
 * Holds search matches as two lists, one of artists and one of songs.
 */
package com.belnoren.kpopkaraoke.pro.entities;

import java.util.List;

public  class SearchResults{
    public List<Artist> artists;
    public List<Song> lyrics;
}
