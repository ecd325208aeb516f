/*
 * Shows the artist_page layout and does nothing else.
 */
package com.belnoren.kpopkaraoke.pro.activities;

import android.app.Activity;
import android.os.Bundle;

import com.belnoren.kpopkaraoke.pro.R;

public class WhatsNewActivity extends Activity{


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artist_page);
		
	}
}
