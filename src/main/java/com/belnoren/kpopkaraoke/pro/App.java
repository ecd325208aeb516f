/*
 * Holds process-wide state that the screens share: the active song, the ad and player flags, a
 * playing flag, and the current and previous view names. When the process starts it launches
 * MediaPlayerService and seeds the active song.
 */
package com.belnoren.kpopkaraoke.pro;

import android.app.Application;
import android.content.Intent;
import android.os.StrictMode;

public class App extends Application {
	private LocalSong ActiveSong;
	private boolean showAds = true;
	private boolean playerFirstTime = false;
	private String previousView = "";
	private String currentView = "";
	
	private boolean isPlaying = false;
		
	public String PreviousView() {
		return this.previousView;
	}

	public void PreviousView(String value) {
		this.previousView = value;
	}
	
	public String CurrentView() {
		return this.currentView;
	}

	/**
	 * Setting the current view first shifts the old one into previous, so after CurrentView("A")
	 * then CurrentView("B"), PreviousView() returns "A"; PreviousView(value) overwrites it without
	 * shifting.
	 */
	public void CurrentView(String value) {
		this.previousView = this.currentView;
		this.currentView = value;
	}
	
	public boolean PlayerFirstTime() {
		return this.playerFirstTime;
	}

	public void PlayerFirstTime(boolean value) {
		this.playerFirstTime = value;
	}
	
	public boolean showAds() {
		return this.showAds;
	}

	public void showAds(boolean value) {
		this.showAds = value;
	}
	
	public LocalSong ActiveSong() {
		return this.ActiveSong;
	}

	public void ActiveSong(LocalSong value) {
		this.ActiveSong = value;
	}
	
	public boolean isPlaying() {
		return this.isPlaying;
	}

	public void isPlaying(boolean value) {
		this.isPlaying = value;
	}
	
	
	
	
    @Override
    public void onCreate() {
        super.onCreate();
        
		// The charts, news, top 50, request and song screens reach the network on the main
		// thread, so that is allowed here, before any screen opens, whichever one the process
		// starts with.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitAll().build());

		Intent svc=new Intent(getApplicationContext(), MediaPlayerService.class);
		startService(svc);
		
		// Six empty strings give callers a non-null active song before any song is chosen.
		ActiveSong = new LocalSong("", "", "", "", "", "");
       
    }
}
