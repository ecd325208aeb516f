/*
 * A plain record for a song request: id, text, creation date as a string, status code and user id.
 */
package com.belnoren.kpopkaraoke.pro.entities;

public class SongRequest {
    public int SREQ_ID;
    public String SREQ_TEXT;
    public String SREQ_DATE_CREATED;
    public int SREQ_STATUS;
    public int SREQ_USRID;
}
