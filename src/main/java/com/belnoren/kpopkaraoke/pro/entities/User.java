/*
 * A plain record holding a user's numeric id and a device id string.
 */
package com.belnoren.kpopkaraoke.pro.entities;

public class User {
    public int USR_ID;
    public String USR_DEVICE_ID;
}
